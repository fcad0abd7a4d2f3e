package com.gensee.card;

import java.util.ArrayList;
import java.util.List;

/**
 * 随堂测验卡片
 * 
 */
public class Card {
    /** 单选 */
	public static final int CARD_SINGLE_OPTION = 1;
	/** 多选 */
	public static final int CARD_MULTI_OPTION = 2;

	// 类型
	private int type;
	// 选项id列表
	private List<Integer> itemids = new ArrayList<Integer>();
	// 选项内容列表
	private List<String> itemTexts = new ArrayList<String>();
	// 超时时间
	private int timeout;

	/**
	 * 无参构造
	 */
	public Card() {
		// Zero matches neither CARD_SINGLE_OPTION nor CARD_MULTI_OPTION, so a new card has no
		// question type until setType is called.
		type = 0;
		timeout = 0;
	}

	/**
	 * 获取类型
	 * @return
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置类型 
	 * @param type 类型
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 设置选项
	 * @param answerId 选项id
	 * @param answerText 选项内容
	 */
	public void setAnswerItem(int answerId, String answerText) {
		// The two lists are kept the same length and order; an empty card yields two zero-length
		// arrays.
		itemids.add(answerId);
		itemTexts.add(answerText);
	}

	/**
	 * 获取超时时间
	 * @return
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * 设置超时时间
	 * @param timeout
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * 获取选项id列表,并转换为数组
	 * @return
	 */
	public int[] getItemIds() {
		// Ids and texts are appended together by setAnswerItem, so index i here matches index i of
		// getItemTexts; a fresh array is built on each call, so writing to it leaves the card
		// unchanged.
		int[] ids = new int[itemids.size()];
		int i = 0;
		for (int id : itemids) {
			ids[i] = id;
			i++;
		}
		return ids;
	}

	/**
	 * 获取选项内容列表，并转换为数组
	 * @return
	 */
	public String[] getItemTexts() {
		String[] texts = new String[itemTexts.size()];
		int i = 0;
		for (String text : itemTexts) {
			texts[i] = text;
			i++;
		}
		return texts;
	}

	@Override
	public String toString() {
		return "Card [type=" + type + ", itemids=" + itemids
				+ ", itemTexts=" + itemTexts + ", timeout=" + timeout
				+ "]";
	}
}
