/*
 * A plain holder for one grab of a hongbao, passed in IHongbaoCallBack's grab list and in its
 * grabbed notice; toString prints every field, for logs.
 */
package com.gensee.hongbao;

/**
 * 一次领取红包的记录
 */
public class GrabInfo {
	// 领取的用户
	private long userId;
	/**
	 * Set separately from userId; nothing here checks that the two belong together.
	 */
	private String userName;
	// 领取的金额，单位为分
	private int money;
	// 领取时间
	private long time;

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

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public String toString() {
		// Includes userName, unlike HongbaoInfo.toString, which leaves out its names.
		return "GrabInfo [userId=" + userId + ", userName=" + userName + ", money=" + money + ", time=" + time + "]";
	}
}
