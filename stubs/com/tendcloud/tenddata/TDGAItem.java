// Stand-in for the analytics SDK (com.tendcloud.tenddata): item events, recorded through TalkingDataGA.
package com.tendcloud.tenddata;

public class TDGAItem {
	public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
		// Only written to the Android log, not sent to the analytics service.
		TalkingDataGA.record("onPurchase " + item + " " + itemNumber + " " + priceInVirtualCurrency);
	}

	public static void onUse(String item, int itemNumber) {
		TalkingDataGA.record("onUse " + item + " " + itemNumber);
	}
}
