// Stand-in for the analytics SDK (com.tendcloud.tenddata): the player's account, whose changes are
// recorded through TalkingDataGA.
package com.tendcloud.tenddata;

public class TDGAAccount {
	public enum AccountType {
		ANONYMOUS, REGISTERED, THIRD_PARTY
	}

	public enum Gender {
		MALE, FEMALE
	}

	private final String accountId;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	/**
	 * Each call returns a new instance, whose setters only pass their values to
	 * TalkingDataGA.record.
	 */
	public static TDGAAccount setAccount(String accountId) {
		TalkingDataGA.record("setAccount " + accountId);
		return new TDGAAccount(accountId);
	}

	private void record(String field, Object value) {
		TalkingDataGA.record("account " + accountId + " " + field + " " + value);
	}

	public void setAccountType(AccountType accountType) {
		record("type", accountType);
	}

	public void setAccountName(String accountName) {
		record("name", accountName);
	}

	public void setLevel(int level) {
		record("level", level);
	}

	public void setGender(Gender gender) {
		record("gender", gender);
	}

	public void setAge(int age) {
		record("age", age);
	}

	public void setGameServer(String gameServer) {
		record("server", gameServer);
	}
}
