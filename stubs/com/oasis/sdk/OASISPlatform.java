// Stand-in for the platform SDK (com.oasis.sdk): its sign-in, billing and sharing services and its
// screens are not here. It signs in guests made on the device, opens orders that stay unpaid, shares
// what exists, and writes what it receives to the Android log under the tag "OASISPlatform".
package com.oasis.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.oasis.sdk.base.entity.UserInfo;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

public class OASISPlatform {
	private static final String TAG = "OASISPlatform";
	/** The game's callback objects, as set by the game; public so that a test can play the SDK's other calls. */
	public static OASISPlatformInterface platformInterface;
	public static OASISPlatformInterfaceForPayment paymentInterface;
	private static String gameServerId;

	private static void log(String message) {
		Log.i(TAG, message);
	}

	public static void init(Activity activity) {
		log("init");
	}

	public static void setLanguage(Activity activity, OASISPlatformConstant.Language language) {
		log("setLanguage " + language);
	}

	public static void setOASISPlatformInterfaceImpl(OASISPlatformInterface impl) {
		platformInterface = impl;
	}

	public static void setOASISPlatformInterfaceImplForPayment(OASISPlatformInterfaceForPayment impl) {
		paymentInterface = impl;
	}

	public static void trackOnStart(Activity activity) {
		log("trackOnStart");
	}

	public static void trackOnRestart(Activity activity) {
		log("trackOnRestart");
	}

	public static void trackOnResume(Activity activity) {
		log("trackOnResume");
	}

	public static void trackOnPause(Activity activity) {
		log("trackOnPause");
	}

	public static void trackOnStop(Activity activity) {
		log("trackOnStop");
	}

	public static void trackOnDestroy(Activity activity) {
		log("trackOnDestroy");
	}

	public static void destroy(Activity activity) {
		log("destroy");
	}

	public static void trackEvent(Activity activity, int eventType, String eventName,
			Map<String, String> parameters, Map<String, String> values) {
		log("trackEvent " + eventType + " " + eventName);
	}

	public static void setUserInfo(String serverId, String serverName, String serverType, String roleName, String roleId) {
		gameServerId = serverId;
		log("setUserInfo " + serverId + " " + serverName + " " + serverType + " " + roleName + " " + roleId);
	}

	public static void checkPermissions(Activity activity, int requestCode, String[] permissions,
			String[] notices, OASISPlatformConstant.Language language) {
		log("checkPermissions " + language + " " + Arrays.toString(notices));
		activity.requestPermissions(permissions, requestCode);
	}

	private static SharedPreferences prefs(Activity activity) {
		return activity.getSharedPreferences("oasis_sdk", Context.MODE_PRIVATE);
	}

	/** Signs in the device's guest, made on the first sign-in. */
	public static void login(Activity activity, int loginType) {
		String uid = prefs(activity).getString("uid", null);
		// The uid saved in the "oasis_sdk" preferences is reused, so login returns the same guest
		// until switchUser overwrites it; the token is new on every sign-in.
		signIn(uid != null ? uid : newGuest(activity), "1");
	}

	public static void switchUser(Activity activity) {
		signIn(newGuest(activity), "2");
	}

	private static String newGuest(Activity activity) {
		String uid = UUID.randomUUID().toString();
		prefs(activity).edit().putString("uid", uid).apply();
		return uid;
	}

	private static void signIn(String uid, String operation) {
		log("signIn " + uid + " operation " + operation);
		// Throws NullPointerException unless setOASISPlatformInterfaceImpl has been called first.
		platformInterface.reloadGame(new UserInfo(uid, UUID.randomUUID().toString(), operation));
	}

	public static void showMenu(Activity activity, int position, boolean visible) {
		log("showMenu " + position + " " + visible);
	}

	public static void showPersonalCenter(Activity activity) {
		log("showPersonalCenter");
	}

	public static void contactCustomerService(Activity activity) {
		log("contactCustomerService");
	}

	public static void showFeedback(Activity activity) {
		log("showFeedback");
	}

	public static String getSdkVersion() {
		// A fixed string, not the version of any SDK.
		return "stand-in 1.0";
	}

	/** Opens an order, asks the game for its extend value, and answers unpaid: no billing service is here. */
	public static void toGoogleBillPayPage(Activity activity, int requestCode, String productId, double price,
			int goldCount, CurrencyCode currency) {
		final String orderId = UUID.randomUUID().toString();
		log("order " + orderId + " " + productId + " " + price + " " + currency + " gold " + goldCount);
		// productId goes in as both goods id and name, gameServerId stays null until setUserInfo,
		// and the game's answer is only logged.
		paymentInterface.getExtendValue(gameServerId, orderId, productId, productId, new OasisCallback() {
			@Override
			public void success(String result) {
				log("extend " + orderId + " " + result);
			}
		});
		// Sent as cancelled at once, whether or not the game has answered.
		paymentInterface.paymentCallback("google", Activity.RESULT_CANCELED, "unpaid");
	}

	public static void uploadImage(Activity activity, String imagePath) {
		share("image " + imagePath, new File(imagePath).exists());
	}

	public static void shareByFacebook(Activity activity, String link, String picture, String name,
			String caption, String description) {
		share("link " + link + " " + name, !TextUtils.isEmpty(link));
	}

	private static void share(String what, boolean shared) {
		log("share " + what + " " + shared);
		if (shared) {
			// Success depends only on the file existing or the link being non-empty; the request
			// id is random.
			platformInterface.fbRequestCallback(0, Activity.RESULT_OK, UUID.randomUUID().toString());
		} else {
			platformInterface.fbRequestCallback(0, Activity.RESULT_CANCELED, null);
		}
	}

	public static void shareWithTextByTwitter(Activity activity, String content, String imagePath) {
		log("twitter " + content + " " + imagePath);
	}
}
