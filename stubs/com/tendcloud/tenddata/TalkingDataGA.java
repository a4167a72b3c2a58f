// Stand-in for the analytics SDK (com.tendcloud.tenddata): no analytics service is here. Once
// started, it records each event with its values in the Android log under the tag "TalkingDataGA".
package com.tendcloud.tenddata;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class TalkingDataGA {
	private static boolean started = false;

	public static void init(Context context, String appId, String channelId) {
		started = true;
		record("init " + appId + " " + channelId);
	}

	/**
	 * Events go only to the Android log, never to the analytics service, and are dropped until
	 * init has run.
	 */
	static void record(String event) {
		if (started) {
			Log.i("TalkingDataGA", event);
		}
	}

	/** An id made once on the device and kept. */
	public static String getDeviceId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("tenddata", Context.MODE_PRIVATE);
		String deviceId = prefs.getString("deviceId", null);
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
			prefs.edit().putString("deviceId", deviceId).apply();
		}
		return deviceId;
	}
}
