/* Stand-in for the game's native library (libgame.so) of the Cocos2d-x engine: it holds nothing,
 * so that BlackTemple's System.loadLibrary("game") finds a library to load. */
