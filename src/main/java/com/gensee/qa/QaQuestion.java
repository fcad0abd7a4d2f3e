/*
 * Stores one question's fields for a Q&A session and its answers as plain strings. QaEventImpl
 * passes instances to the app's callback.
 */
package com.gensee.qa;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答中的一个问题
 */
public class QaQuestion {
	// 问题id
	private String id;
	// 问题内容
	private String text;
	// 提问者
	private long ownerId;
	/**
	 * Name that goes with ownerId.
	 */
	private String ownerName;
	// 回答列表
	private List<String> answers = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	/**
	 * Returns the live list, created empty with the question and never replaced, so callers add
	 * answers to it directly.
	 */
	public List<String> getAnswers() {
		return answers;
	}

	@Override
	public String toString() {
		return "QaQuestion [id=" + id + ", text=" + text + ", ownerId=" + ownerId + ", ownerName=" + ownerName
				+ ", answers=" + answers + "]";
	}
}
