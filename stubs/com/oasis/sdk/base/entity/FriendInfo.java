// Stand-in for the platform SDK (com.oasis.sdk): one Facebook friend.
package com.oasis.sdk.base.entity;

public class FriendInfo {
	public String id;
	public String name;
	public String picture;
}
