// Stand-in for the Cocos2d-x engine's Java side (org.cocos2dx.lib.Cocos2dxActivity): no engine runs
// here. It shows the subclass's engine view and runs "GL thread" tasks on the main thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		setContentView(onCreateView());
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();

	/**
	 * Runs the task on the UI thread, unlike the engine, which queues it on the GL surface view's
	 * render thread.
	 */
	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
