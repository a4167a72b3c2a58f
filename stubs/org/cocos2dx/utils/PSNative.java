// Stand-in for the Cocos2d-x engine's Java side (org.cocos2dx.utils.PSNative): it keeps the activity.
package org.cocos2dx.utils;

import android.app.Activity;

public class PSNative {
	private static Activity mActivity = null;

	public static void init(Activity activity) {
		mActivity = activity;
	}
}
