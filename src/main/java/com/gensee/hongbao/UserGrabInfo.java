/*
 * A plain holder for one hongbao this user grabbed, delivered as an array by
 * onHongbaoQuerySelfGrabList. Unlike GrabInfo, it names the hongbao and its creator instead of the
 * grabbing user.
 */
package com.gensee.hongbao;

/**
 * 自己领取的一个红包
 */
public class UserGrabInfo {
	// 红包id
	private String hongbaoId;
	// 发红包的用户
	private long creator;
	/**
	 * Left out of toString.
	 */
	private String creatorName;
	// 领取的金额，单位为分
	private int money;
	// 领取时间
	private long time;

	public String getHongbaoId() {
		return hongbaoId;
	}

	public void setHongbaoId(String hongbaoId) {
		this.hongbaoId = hongbaoId;
	}

	public long getCreator() {
		return creator;
	}

	public void setCreator(long creator) {
		this.creator = creator;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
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
		// Prints every field except creatorName.
		return "UserGrabInfo [hongbaoId=" + hongbaoId + ", creator=" + creator + ", money=" + money + ", time="
				+ time + "]";
	}
}
