package com.galvitia.blacktemple;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.oasis.sdk.OASISPlatform;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import util.NotifyService;

@RunWith(RobolectricTestRunner.class)
public class BlackTempleTest {
	private ActivityController<BlackTemple> controller;
	private BlackTemple activity;

	@Before
	public void launch() {
		BlackTemple.luaFuncHnadle = -1;
		controller = Robolectric.buildActivity(BlackTemple.class).setup();
		activity = controller.get();
	}

	/** What a log tag received, oldest first. */
	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	static List<String> events() {
		return logs("LuaBridge");
	}

	@Test
	public void startShowsEngineViewSetsUpSdkAndReportsLifecycle() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(content.getChildAt(1) instanceof LinearLayout);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(activity, Cocos2dxActivity.getContext());
		activity.initBroadcast();
		controller.pause().stop().destroy();
		assertEquals(List.of("init", "setLanguage EN", "trackOnStart", "trackOnResume", "trackOnPause",
				"trackOnStop", "trackOnDestroy", "destroy"), logs("OASISPlatform"));
		assertEquals("listener", shadowOf(activity).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void eventsReachTheGameOnlyOnceAHandleIsSet() {
		BlackTemple.commonPostEvent("early", "");
		activity.setCallBackFun(7);
		BlackTemple.commonPostEvent("name", "params");
		BlackTemple.commonPostEvent("name", null);
		assertEquals(List.of("7 name#params"), events());
	}

	@Test
	public void backKeyIsPostedToTheGame() {
		activity.setCallBackFun(1);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(List.of("1 KEYCODE_BACK#"), events());
	}

	/** What the platform SDK received whose text starts with prefix. */
	static List<String> sdk(String prefix) {
		List<String> messages = new ArrayList<String>();
		for (String message : logs("OASISPlatform")) {
			if (message.startsWith(prefix)) {
				messages.add(message);
			}
		}
		return messages;
	}

	@Test
	public void languageIsSavedByIdAndAppliedToTheSdk() {
		assertEquals(0, activity.getLanguageId());
		activity.saveLanguageById(15);
		assertEquals("FR", activity.getSharedPreferences("dataConfig", 0).getString("lastLanguage", ""));
		activity.saveLanguageById(20);
		assertEquals(15, activity.getLanguageId());
		Robolectric.buildActivity(BlackTemple.class).setup();
		assertEquals(List.of("setLanguage EN", "setLanguage FR", "setLanguage FR", "setLanguage FR"), sdk("setLanguage"));
	}

	@Test
	public void permissionResultSetsTheSdkUpAgainOrAsksWithNotices() {
		activity.onActivityResult(1103, Activity.RESULT_OK, null);
		assertEquals(2, sdk("init").size());
		activity.saveLanguageById(13);
		activity.onActivityResult(1103, Activity.RESULT_CANCELED, null);
		assertEquals(List.of("checkPermissions EN [" + activity.AllNotices[13] + ", " + activity.AllNotices[13] + "]"),
				sdk("checkPermissions"));
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(1103, request.requestCode);
		assertArrayEquals(activity.permissions, request.requestedPermissions);
	}

	@Test
	public void loginSignsTheDeviceGuestInAndShowsTheMenu() throws Exception {
		activity.setCallBackFun(1);
		activity.login();
		activity.login();
		OASISPlatform.platformInterface.reloadGame(null);
		List<String> events = events();
		assertTrue(events.get(0).startsWith("1 loginSuccess#"));
		JSONObject first = new JSONObject(events.get(0).split("#")[1]);
		JSONObject second = new JSONObject(events.get(1).split("#")[1]);
		assertEquals(first.getString("uid"), second.getString("uid"));
		assertNotEquals(first.getString("token"), second.getString("token"));
		assertEquals("1 loginErro#{}", events.get(2));
		assertEquals(2, sdk("showMenu 1 true").size());
	}

	@Test
	public void switchUserSignsAnotherUserInAndScreensOpen() throws Exception {
		activity.setCallBackFun(1);
		activity.login();
		activity.switchUser();
		assertTrue(events().get(1).startsWith("1 changeLoginSuccess#"));
		assertNotEquals(new JSONObject(events().get(0).split("#")[1]).getString("uid"),
				new JSONObject(events().get(1).split("#")[1]).getString("uid"));
		activity.userCenter();
		activity.serviceCenter();
		activity.showFeedBack();
		assertEquals(3, sdk("showPersonalCenter").size() + sdk("contactCustomerService").size() + sdk("showFeedback").size());
	}

	@Test
	public void trackingSendsKnownEventTypesAndCompleteUserInfo() {
		for (int type = -1; type <= 3; type++) {
			activity.sendEventAction(type, "e" + type);
		}
		activity.sendUserInfo("{gameServerid:'s1',gameServerName:'One',gameServerType:'t',role_name:'Ann',role_id:'9'}");
		activity.sendUserInfo("{gameServerid:'s2',gameServerName:'Two',gameServerType:'t',role_name:'Bob'}");
		assertEquals(List.of("trackEvent 0 e0", "trackEvent 1 e1", "trackEvent 2 e2"), sdk("trackEvent"));
		assertEquals(List.of("setUserInfo s1 One t Ann 9"), sdk("setUserInfo"));
	}

	@Test
	public void paymentOpensAnOrderWithTheExtendValue() {
		activity.sendSDKPayAction("{goodsID:'gem',goodsPrice:0.99,goldCount:60,currency:'CNY',extend:'x1'}");
		activity.sendSDKPayAction("{goodsID:'gem',goodsPrice:2,goldCount:9,currency:'EUR',extend:'x2'}");
		activity.sendSDKPayAction("{goodsID:'gem',goodsPrice:2,goldCount:9,currency:'USD'}");
		List<String> orders = sdk("order ");
		assertEquals(2, orders.size());
		assertTrue(orders.get(0).endsWith(" gem 0.99 CNY gold 60"));
		assertTrue(orders.get(1).endsWith(" gem 2.0 USD gold 9"));
		String orderId = orders.get(1).split(" ")[1];
		assertEquals("extend " + orderId + " x2", sdk("extend").get(1));
	}

	@Test
	public void sharedPostsComeBackAsShareSuccess() throws Exception {
		activity.setCallBackFun(1);
		File image = new File(activity.getFilesDir(), "shot.png");
		new FileOutputStream(image).close();
		activity.shareImageWithFaceBook(image.getPath());
		activity.shareImageWithFaceBook(new File(activity.getFilesDir(), "none.png").getPath());
		activity.shareLinkWithFaceBook("https://example.com/", null, "name", null, null);
		activity.shareWithTwitter("hello", image.getPath());
		assertEquals(List.of("1 ShareSuccess#", "1 ShareSuccess#"), events());
		assertEquals(List.of("twitter hello " + image.getPath()), sdk("twitter"));
	}

	@Test
	public void fixedAnswersAndQuit() {
		assertEquals("-1", activity.getChannelid());
		assertEquals("-1", activity.getGameDeviceID());
		assertTrue(activity.canSwitchUser() && activity.canLogout());
		assertEquals(OASISPlatform.getSdkVersion(), activity.getSdkVersion());
		OASISPlatform.platformInterface.quitApplication(0, "");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void localNotificationsShowAtTheirTimeUnlessRemoved() {
		activity.pushLocalNotify(0, 1, "first", "60");
		activity.pushLocalNotify(0, 2, "second", "120");
		activity.pushLocalNotify(0, 3, "removed", "90");
		activity.removeLocalNotify(3);
		NotifyService service = Robolectric.buildService(NotifyService.class).create().get();
		startAll(service);
		activity.initBroadcast();
		activity.sendBroadcast(new Intent("listener"));
		shadowOf(Looper.getMainLooper()).idle();
		startAll(service);
		ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertEquals(0, notifications.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("first", notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
		assertFalse(shadowOf(service).isStoppedBySelf());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("second", notifications.getNotification(2).extras.getString(Notification.EXTRA_TEXT));
		assertEquals(2, notifications.size());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	/** Android's part: hands each intent that started the service to it. */
	private void startAll(NotifyService service) {
		Intent intent;
		while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
			service.onStartCommand(intent, 0, 1);
		}
	}

	@Test
	public void isServiceWorkedMatchesRunningServiceClassName() {
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(activity, NotifyService.class);
		shadowOf(activity.getSystemService(ActivityManager.class)).setServices(List.of(running));
		assertTrue(BlackTemple.isServiceWorked(activity, "util.NotifyService"));
		assertFalse(BlackTemple.isServiceWorked(activity, "util.TDManager"));
	}
}
