/*
 * Runs one short session in Robolectric, a login and a back key press with handle 1, and prints
 * the whole log instead of asserting anything.
 */
package com.galvitia.blacktemple;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android (Robolectric) launches BlackTemple, and this plays the game's part. The log,
 * with what the activity posts to the game (tag LuaBridge), is printed.
 * Run: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void run() {
		// Set before the launch, so the start-up log lines print too.
		ShadowLog.stream = System.out;
		BlackTemple activity = Robolectric.buildActivity(BlackTemple.class).setup().get();
		activity.setCallBackFun(1);
		activity.login();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
