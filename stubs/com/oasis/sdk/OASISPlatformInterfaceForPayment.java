// Stand-in for the platform SDK (com.oasis.sdk): the game's callbacks for payment.
package com.oasis.sdk;

import java.util.Map;

public interface OASISPlatformInterfaceForPayment {
	void paymentCallback(String sdkName, int paymentCode, String errorMessage);

	void getExtendValue(String gameServerId, String gameOrderID, String goodsID, String goodsName,
			OasisCallback oasisCallback);

	void decideProductsVisibility(Map<String, Boolean> product_ids, OasisCallback callback);
}
