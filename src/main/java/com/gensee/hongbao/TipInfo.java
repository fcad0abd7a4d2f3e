/*
 * A plain holder for one tip, delivered by ITipInfoCallBack's top list and its coming notice;
 * toString prints all three fields.
 */
package com.gensee.hongbao;

/**
 * 打赏信息
 */
public class TipInfo {
	// 打赏的用户
	private long userId;
	private String userName;
	// 金额，单位为分
	private int amount;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getAmount() {
		// Same unit as the totalAmount that ITipInfoCallBack passes with each new tip.
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	@Override
	public String toString() {
		return "TipInfo [userId=" + userId + ", userName=" + userName + ", amount=" + amount + "]";
	}
}
