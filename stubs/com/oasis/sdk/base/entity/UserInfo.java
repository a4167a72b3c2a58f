// Stand-in for the platform SDK (com.oasis.sdk): a signed-in user.
package com.oasis.sdk.base.entity;

public class UserInfo {
	public String uid;
	public String token;
	private String operation;

	public UserInfo(String uid, String token, String operation) {
		this.uid = uid;
		this.token = token;
		this.operation = operation;
	}

	public String getOperation() {
		return operation;
	}
}
