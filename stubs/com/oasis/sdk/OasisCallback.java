// Stand-in for the platform SDK (com.oasis.sdk): how the game answers the SDK's questions.
package com.oasis.sdk;

public interface OasisCallback {
	void success(String result);
}
