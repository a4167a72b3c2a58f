// Stand-in for the Cocos2d-x engine's Java side (org.cocos2dx.lib.Cocos2dxLuaJavaBridge): the game's
// Lua side is not here, so each call is written to the Android log under the tag "LuaBridge".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	/**
	 * Only logs, unlike the engine's native call, which runs the Lua function.
	 */
	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i("LuaBridge", luaFunctionId + " " + value);
	}
}
