package com.galvitia.blacktemple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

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
	static List<String> logs(String tag) {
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
}
