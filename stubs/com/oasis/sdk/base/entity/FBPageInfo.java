// Stand-in for the platform SDK (com.oasis.sdk): a page of Facebook friends.
package com.oasis.sdk.base.entity;

import java.util.List;

public class FBPageInfo {
	public List<FriendInfo> data;
}
