/*
 * Robolectric tests that run BlackTemple through its lifecycle and read what it did from the
 * Android log. Events posted to the game appear under LuaBridge as "handle name#params", and calls
 * that reach the platform SDK appear under OASISPlatform, filtered by prefix with sdk. Shadows
 * supply the rest: started services, requested permissions, notifications and activities started
 * for a result. launch gives each test a freshly set-up activity with no callback handle, so a
 * test calls setCallBackFun before it can see events.
 */
package com.galvitia.blacktemple;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.oasis.sdk.OASISPlatform;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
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
		// The handle is a static field, so it is reset before each launch; while it is -1 the
		// activity posts nothing, as eventsReachTheGameOnlyOnceAHandleIsSet checks.
		BlackTemple.luaFuncHnadle = -1;
		// setup takes the activity through create, start, resume and becoming visible, so the
		// start-up SDK calls are already logged.
		controller = Robolectric.buildActivity(BlackTemple.class).setup();
		activity = controller.get();
	}

	/** What a log tag received, oldest first. */
	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		// ShadowLog keeps every Log call of the test, and getLogsForTag gives those of one tag in
		// the order they were made.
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
		// The engine's GL view is the first child of the content view; the layout that later holds
		// the web overlay is the second.
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(content.getChildAt(1) instanceof LinearLayout);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(activity, Cocos2dxActivity.getContext());
		activity.initBroadcast();
		// Pause, stop and destroy add the last four entries; trackOnRestart never appears because
		// the activity is not started again.
		controller.pause().stop().destroy();
		assertEquals(List.of("init", "setLanguage EN", "trackOnStart", "trackOnResume", "trackOnPause",
				"trackOnStop", "trackOnDestroy", "destroy"), logs("OASISPlatform"));
		assertEquals("listener", shadowOf(activity).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void eventsReachTheGameOnlyOnceAHandleIsSet() {
		// Posted while the handle is still -1, so it is dropped; the event with null params is
		// dropped too, which leaves one entry.
		BlackTemple.commonPostEvent("early", "");
		activity.setCallBackFun(7);
		BlackTemple.commonPostEvent("name", "params");
		BlackTemple.commonPostEvent("name", null);
		assertEquals(List.of("7 name#params"), events());
	}

	@Test
	public void backKeyIsPostedToTheGame() {
		activity.setCallBackFun(1);
		// onKeyDown must consume the back key by returning true, and post KEYCODE_BACK with empty
		// params.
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
		// A fresh install has language id 0, which is applied as EN at start-up.
		assertEquals(0, activity.getLanguageId());
		// Id 15 is stored as FR in the dataConfig preferences under lastLanguage; id 20 is
		// refused, so the stored id stays 15.
		activity.saveLanguageById(15);
		assertEquals("FR", activity.getSharedPreferences("dataConfig", 0).getString("lastLanguage", ""));
		activity.saveLanguageById(20);
		assertEquals(15, activity.getLanguageId());
		Robolectric.buildActivity(BlackTemple.class).setup();
		// EN comes from the first launch; the later entries come from the saves and from the
		// second activity, which starts in the stored FR.
		assertEquals(List.of("setLanguage EN", "setLanguage FR", "setLanguage FR", "setLanguage FR"), sdk("setLanguage"));
	}

	@Test
	public void permissionResultSetsTheSdkUpAgainOrAsksWithNotices() {
		// Request code 1103 with RESULT_OK must run the SDK setup a second time, which gives a
		// second init.
		activity.onActivityResult(1103, Activity.RESULT_OK, null);
		assertEquals(2, sdk("init").size());
		activity.saveLanguageById(13);
		// A refusal must ask again through the SDK, passing the notice for the saved id 13 twice
		// while the language argument stays EN.
		activity.onActivityResult(1103, Activity.RESULT_CANCELED, null);
		assertEquals(List.of("checkPermissions EN [" + activity.AllNotices[13] + ", " + activity.AllNotices[13] + "]"),
				sdk("checkPermissions"));
		// The stub's checkPermissions calls requestPermissions, so the shadow records the request.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(1103, request.requestCode);
		assertArrayEquals(activity.permissions, request.requestedPermissions);
	}

	@Test
	public void loginSignsTheDeviceGuestInAndShowsTheMenu() throws Exception {
		activity.setCallBackFun(1);
		activity.login();
		// The second login reuses the guest uid that the stub saved on the first but gets a new
		// token; the null user must then give loginErro with an empty object, and only the two
		// successes show the menu.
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
		// switchUser makes a new guest, so its uid differs from the login's and the event is
		// changeLoginSuccess.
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
		// Types -1 to 3 are sent, but only 0, 1 and 2 may reach the SDK; the second user info
		// lacks role_id and must not reach it.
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
		// EUR is not in the SDK's CurrencyCode, so this request opens no order.
		activity.sendSDKPayAction("{goodsID:'gem',goodsPrice:2,goldCount:9,currency:'EUR',extend:'x2'}");
		activity.sendSDKPayAction("{goodsID:'gem',goodsPrice:2,goldCount:9,currency:'USD'}");
		List<String> orders = sdk("order ");
		assertEquals(2, orders.size());
		assertTrue(orders.get(0).endsWith(" gem 0.99 CNY gold 60"));
		assertTrue(orders.get(1).endsWith(" gem 2.0 USD gold 9"));
		String orderId = orders.get(1).split(" ")[1];
		// The USD order's extend value is x2, the last one given, since its own request carried
		// none; sdk("extend").get(0) belongs to the CNY order.
		assertEquals("extend " + orderId + " x2", sdk("extend").get(1));
	}

	@Test
	public void sharedPostsComeBackAsShareSuccess() throws Exception {
		activity.setCallBackFun(1);
		File image = new File(activity.getFilesDir(), "shot.png");
		// An empty file is enough: the stub shares an image only if its file exists and reports a
		// missing one as cancelled, which posts nothing.
		new FileOutputStream(image).close();
		activity.shareImageWithFaceBook(image.getPath());
		activity.shareImageWithFaceBook(new File(activity.getFilesDir(), "none.png").getPath());
		// A non-empty link counts as shared; the Twitter share is only logged and posts no event.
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
		// The SDK's quit callback must finish the activity.
		OASISPlatform.platformInterface.quitApplication(0, "");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void localNotificationsShowAtTheirTimeUnlessRemoved() {
		// Id 1 is first set for 30 s and then replaced by the 60 s request; id 3 is cancelled
		// before it is due.
		activity.pushLocalNotify(0, 1, "replaced", "30");
		activity.pushLocalNotify(0, 1, "first", "60");
		activity.pushLocalNotify(0, 2, "second", "120");
		activity.pushLocalNotify(0, 3, "removed", "90");
		activity.removeLocalNotify(3);
		// Robolectric does not deliver startService intents to a service, so startAll hands the
		// queued ones to this single instance.
		NotifyService service = Robolectric.buildService(NotifyService.class).create().get();
		startAll(service);
		activity.initBroadcast();
		// Whatever the listener broadcast makes the activity start is handed to the service as
		// well, once the looper has run the receiver.
		activity.sendBroadcast(new Intent("listener"));
		shadowOf(Looper.getMainLooper()).idle();
		startAll(service);
		ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));
		// After 59 s nothing is due, because id 1's 30 s request was replaced.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertEquals(0, notifications.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("first", notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
		assertFalse(shadowOf(service).isStoppedBySelf());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("second", notifications.getNotification(2).extras.getString(Notification.EXTRA_TEXT));
		// 120 s in, id 2 has fired; there are two notifications in all, since id 3 never showed
		// and id 1 showed once.
		assertEquals(2, notifications.size());
		// pending is now empty, so the last Runnable stopped the service.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	/** Android's part: hands each intent that started the service to it. */
	private void startAll(NotifyService service) {
		Intent intent;
		// getNextStartedService removes each intent it returns, so the loop ends when the queue is
		// empty and a later call sees only new intents.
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

	@Test
	public void webPageOverlayShowsLoadsAndGoes() {
		activity.displayWebView(10, 20, 300, 200);
		// Index 1 is the layout seen at start-up, and the WebView is its first child.
		LinearLayout webLayout = (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
		WebView webView = (WebView) webLayout.getChildAt(0);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
		// The four arguments become the left and top margins, the width and the height.
		assertArrayEquals(new int[] {10, 20, 300, 200}, new int[] {params.leftMargin, params.topMargin, params.width, params.height});
		activity.updateURL("https://example.com/");
		assertEquals("https://example.com/", shadowOf(webView).getLastLoadedUrl());
		activity.removeWebView();
		activity.removeWebView();
		assertEquals(0, webLayout.getChildCount());
	}

	@Test
	public void vibratesForTheGivenTime() {
		activity.doVibrator(300);
		assertEquals(300, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
	}

	@Test
	public void metaValueComesFromTheManifest() {
		assertEquals("blacktemple-app", activity.onGetMetaValue("TD_APP_ID"));
		assertNull(activity.onGetMetaValue("missing"));
	}

	/** A PNG of the given size, made as a picture would be. */
	private File image(String name, int width, int height) throws Exception {
		File file = new File(activity.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Android's MediaStore, which Robolectric lacks, holding one image as a file in the cache dir. */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Each media row is the file media<id> in the cache dir; every insert returns id 1, so all
		 * saved images land in media1.
		 */
		private File file(Uri uri) {
			return new File(getContext().getCacheDir(), "media" + uri.getLastPathSegment());
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, 1);
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {file(uri).getPath()});
			return cursor;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 1;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}

	@Test
	public void saveImageToAlbumAsksPermissionThenSaves() throws Exception {
		// Registered under the MediaStore authority, so resolver calls on MediaStore URIs reach
		// this provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		activity.setCallBackFun(1);
		File picture = image("shot.png", 64, 48);
		activity.saveImageToAlbum(picture.getPath());
		// Without the storage permission the first save only asks for it, with request code 1, and
		// posts nothing.
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(List.of(), events());
		shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.saveImageToAlbum(picture.getPath());
		// With the permission granted, an existing file gives SaveSuccess and a missing one gives
		// SaveFail.
		activity.saveImageToAlbum(new File(activity.getCacheDir(), "none.png").getPath());
		assertEquals(List.of("1 SaveSuccess#", "1 SaveFail#"), events());
	}

	@Test
	public void pickedPhotoIsScaledCompressedAndSaved() throws Exception {
		activity.setCallBackFun(1);
		activity.openPhoto(200, 100, 4);
		activity.openPhoto(0, 0, 0);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Hands back a 900 by 300 image as the picked photo, as a file Uri.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("big.png", 900, 300))));
		JSONArray paths = new JSONArray(events().get(0).split("#")[1]);
		File saved = new File(paths.getString(0));
		assertEquals(activity.getFilesDir(), saved.getParentFile());
		assertTrue(saved.length() <= 4 * 1024);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved.getPath(), options);
		assertEquals("image/jpeg", options.outMimeType);
		// The 900 by 300 picture comes back as 112 by 37, which keeps about its 3:1 shape.
		assertArrayEquals(new int[] {112, 37}, new int[] {options.outWidth, options.outHeight});
	}

	@Test
	public void deviceFiguresComeFromTheSystemFiles() throws Exception {
		String memTotal = new BufferedReader(new FileReader("/proc/meminfo")).readLine();
		// The first line of /proc/meminfo is MemTotal in kB; its digits divided by 1024 * 1024
		// give GB, so 16384000 kB is 15.625.
		assertEquals(Float.parseFloat(memTotal.replaceAll("\\D+", "")) / (1024 * 1024f), activity.getTotalMemory(), 0.001f);
		assertEquals(0f, activity.getMaxCpuFreq(), 0f);
	}
}
