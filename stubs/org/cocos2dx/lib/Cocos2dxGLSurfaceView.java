// Stand-in for the Cocos2d-x engine's Java side (org.cocos2dx.lib.Cocos2dxGLSurfaceView): the
// engine's view, with no renderer started.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}
