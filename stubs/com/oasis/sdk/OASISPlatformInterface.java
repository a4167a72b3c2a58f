// Stand-in for the platform SDK (com.oasis.sdk): the game's callbacks for sign-in, sharing and quitting.
package com.oasis.sdk;

import com.oasis.sdk.base.entity.FBPageInfo;
import com.oasis.sdk.base.entity.UserInfo;

public interface OASISPlatformInterface {
	void reloadGame(UserInfo user);

	void quitApplication(int type, String message);

	void connectCallbak(String platform, int code, String message);

	void paymentCallback(String sdkName, int paymentCode, String errorMessage);

	void fbRequestCallback(int requestAction, int resultCode, String fbRequestId);

	void fbFriendsListCallback(int type, int resultCode, FBPageInfo friendInfo);

	void getExtendValue(String gameServerId, String gameOrderID, String goodsID, String goodsName,
			OasisCallback oasisCallback);
}
