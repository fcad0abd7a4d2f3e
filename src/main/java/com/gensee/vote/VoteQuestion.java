/*
 * Holds one vote question's id, text and answer list, with a deep copy of the answers and equality
 * over all three fields.
 */
package com.gensee.vote;

import java.util.ArrayList;
import java.util.List;

/**
 * One question of a vote, with its text and answer options.
 */
public class VoteQuestion {

	private String m_strId; 
	private String m_strText; 
	/**
	 * Starts as an empty list; setM_answers stores the given list itself, so the caller and this
	 * question then share it.
	 */
	private List<VoteAnswer> m_answers = new ArrayList<VoteAnswer>(); 

	public VoteQuestion() {
		m_strId = "";
		m_strText = "";
	}

	public String getM_strId() {
		return m_strId;
	}

	public void setM_strId(String m_strId) {
		this.m_strId = m_strId;
	}

	public String getM_strText() {
		return m_strText;
	}

	public void setM_strText(String m_strText) {
		this.m_strText = m_strText;
	}

	public List<VoteAnswer> getM_answers() {
		return m_answers;
	}

	public void setM_answers(List<VoteAnswer> m_answers) {
		this.m_answers = m_answers;
	}

	/**
	 * True when any answer of this question is chosen.
	 */
	public boolean haveAnswer() {
		// Stops at the first chosen answer; an empty list gives false.
		for (int i = 0; i < m_answers.size(); i++) {
			if (m_answers.get(i).isM_bChoose()) {
				return true;
			}
		}
		return false;
	}

	public VoteQuestion cloneData() {
		VoteQuestion returnData = new VoteQuestion();
		returnData.m_strId = m_strId;
		returnData.m_strText = m_strText;
		// Each answer is copied through its own cloneData into the clone's new list, so the two
		// questions never share a list.
		for (int i = 0; i < m_answers.size(); i++) {
			returnData.m_answers.add(m_answers.get(i).cloneData());
		}
		return returnData;
	}

	@Override
	public boolean equals(Object o) {
		VoteQuestion other = (VoteQuestion) o;
		// Answers are compared with List.equals: the same size and pairwise equal in the same
		// order, using VoteAnswer's equals.
		return m_strId.equals(other.m_strId)
				&& m_strText.equals(other.m_strText)
				&& m_answers.equals(other.m_answers);
	}
}
