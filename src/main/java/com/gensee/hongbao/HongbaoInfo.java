/*
 * A plain holder for one hongbao's state, delivered by IHongbaoCallBack's list query and its
 * coming notice. money and count describe the whole hongbao, and remainMoney and remainCount
 * describe what is still left to grab, in the same unit as money. The setters only store their
 * values, so none of these limits is checked here.
 */
package com.gensee.hongbao;

/**
 * 红包信息
 */
public class HongbaoInfo {
	// 红包id
	private String id;
	// 金额，单位为分
	private int money;
	// 个数
	private int count;
	// 剩余金额
	private int remainMoney;
	// 剩余个数
	private int remainCount;
	// 有效时间
	private int timeLimit;
	// true：随机金额
	private boolean random;
	// 发红包的用户
	private long creator;
	/**
	 * The display name for creator; it is not part of toString.
	 */
	private String creatorName;
	// 指定领取的用户，0为任何人
	private long receiver;
	/**
	 * The display name for receiver; like creatorName, it is left out of toString.
	 */
	private String receiverName;
	// 留言
	private String comment;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getRemainMoney() {
		return remainMoney;
	}

	public void setRemainMoney(int remainMoney) {
		// Not checked against money: nothing here keeps remainMoney at or below money.
		this.remainMoney = remainMoney;
	}

	public int getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(int remainCount) {
		// Not checked against count either.
		this.remainCount = remainCount;
	}

	public int getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(int timeLimit) {
		this.timeLimit = timeLimit;
	}

	public boolean isRandom() {
		return random;
	}

	public void setRandom(boolean random) {
		this.random = random;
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

	public long getReceiver() {
		return receiver;
	}

	public void setReceiver(long receiver) {
		this.receiver = receiver;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public String toString() {
		// Leaves out timeLimit, creatorName and receiverName; every other field is printed.
		return "HongbaoInfo [id=" + id + ", money=" + money + ", count=" + count + ", remainMoney=" + remainMoney
				+ ", remainCount=" + remainCount + ", random=" + random + ", creator=" + creator + ", receiver="
				+ receiver + ", comment=" + comment + "]";
	}
}
