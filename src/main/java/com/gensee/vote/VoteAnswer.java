/*
 * Holds one answer choice of a vote question: its id, text, whether it is marked correct, whether
 * it is chosen, a result count and the ids of the users who picked it. The constructor and field
 * initializer give every field a non-null or zero start value. cloneData builds a copy with its
 * own users array, and equals compares every field except that array.
 */
package com.gensee.vote;

public class VoteAnswer {

	private String m_strId; 
	private String m_strText; 
	private boolean m_bCorrect; 
	private boolean m_bChoose; 
	private int m_nResultUser; 
	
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

	public boolean isM_bCorrect() {
		return m_bCorrect;
	}

	public void setM_bCorrect(boolean m_bCorrect) {
		this.m_bCorrect = m_bCorrect;
	}

	public boolean isM_bChoose() {
		return m_bChoose;
	}

	public void setM_bChoose(boolean m_bChoose) {
		this.m_bChoose = m_bChoose;
	}

	public int getM_nResultUser() {
		return m_nResultUser;
	}

	public void setM_nResultUser(int m_nResultUser) {
		this.m_nResultUser = m_nResultUser;
	}

	public long[] getM_users() {
		return m_users;
	}

	public void setM_users(long[] m_users) {
		this.m_users = m_users;
	}

	/**
	 * Both strings start non-null, so equals and cloneData can use them on a fresh answer.
	 */
	public VoteAnswer() {
		m_strId = "";
			m_strText = "";
		m_bCorrect = false;
			m_bChoose = false;
		m_nResultUser = 0;
	}

	/**
	 * Starts as an empty array, so getUsersSize returns 0 until a users array is set; field
	 * initializers run before the constructor body.
	 */
	private long[] m_users = new long[0]; 

	
	/**
	 * Stores the caller's array itself, exactly as setM_users does, so later changes the caller
	 * makes to it show up here.
	 */
	public void setArrayUsers(long[] submitUsers) {
		m_users=submitUsers;
	}
	
	public int getUsersSize(){
		return m_users.length;
	}
	
	/**
	 * The copy has its own array of the users who picked this answer.
	 */
	public VoteAnswer cloneData(){
		VoteAnswer returnData=new VoteAnswer();
		returnData.m_strId=m_strId;
		returnData.m_strText=m_strText;
		returnData.m_bCorrect=m_bCorrect;
		returnData.m_bChoose=m_bChoose;
		returnData.m_nResultUser=m_nResultUser;
		returnData.m_users=m_users.clone();
		return returnData;
	}

	/**
	 * The users array is not compared, so two answers that differ only in who picked them are
	 * equal.
	 */
	@Override
	public boolean equals(Object o) {
		VoteAnswer other = (VoteAnswer) o;
		return m_strId.equals(other.m_strId)
				&& m_strText.equals(other.m_strText)
				&& m_bCorrect==other.m_bCorrect
				&& m_bChoose==other.m_bChoose
				&& m_nResultUser==other.m_nResultUser;
	}
}
