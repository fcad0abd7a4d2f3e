/*
 * Models one vote: its owner id, id, text, force/publish/result/deadline flags, a type string, its
 * VoteQuestion list and the ids of the users who submitted. VoteEventImpl reads the publish,
 * result and deadline flags to choose which callback a cached vote is replayed through. cloneData
 * copies each question through VoteQuestion.cloneData and also copies the users array. isEqual and
 * the two answer checks work over the question list.
 */
package com.gensee.vote;

import com.gensee.room.RTRoom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VoteGroup {

	/**
	 * Values for type; a new group defaults to the standard type.
	 */
	public static final class VoteGroupType {
		public static final String VOTE_GROUP_STANDAR = "STANDAR";
		public static final String VOTE_GROUP_OTHER = "OTHER";
	}

	private long m_owner; // 投票发起人ID
	private String m_strId; // 投票标识
	private String m_strText; // 投票描述
	private boolean m_bForce; // 是否强制
	private boolean m_bPublish; // 是否激活
	private boolean m_bPublishResult; // 是否公开投票结果
	private boolean m_bDeadline; // 是否截止
	private String type = VoteGroupType.VOTE_GROUP_STANDAR;

	public VoteGroup() {
		m_owner = 0; // 投票发起人ID
		m_bForce = false; // 是否强制
		m_bPublish = false; // 是否激活
		m_bPublishResult = false; // 是否公开投票结果
		m_bDeadline = false; // 是否截止		
		m_strId = ""; // 投票标识
			m_strText = ""; // 投票描述
	}

	
	/**
	 * Linear scan of the submitters for the room's current user id; an empty array gives false.
	 */
	public boolean isVoteSubmmit() {
		boolean bSubmmit = false;
		for(int i =0;i<m_users.length;i++){
			if(m_users[i] == RTRoom.getIns().getUserId()){
				bSubmmit = true;
				break;
			}
		}
		
		return bSubmmit;
	}

	private List<VoteQuestion> m_questions = new ArrayList<VoteQuestion>(); // 投票的问题数组

	
	/**
	 * Returns a new array each call, but the elements are the same question objects, not copies.
	 */
	public Object[] getArrayQuestions() {
		return m_questions.toArray();
	}

	/**
	 * Appends to the current list instead of replacing it; two calls with two questions each leave
	 * four.
	 */
	public void setArrayQuestions(VoteQuestion[] voteQuestions) {
		m_questions.addAll(Arrays.asList(voteQuestions));
	}

	private long[] m_users = new long[0]; //提交的用户数组
	
	/**
	 * Keeps the caller's array by reference, the same as setM_users.
	 */
	public void setArrayUsers(long[] submitUsers) {
		m_users=submitUsers;
	}
	
	/**
	 * 得到投票的副本
	 * @return
	 */
	public VoteGroup cloneData(){
		// The result shares no list or array with this group, since questions are copied one by
		// one and the users array is rebuilt element by element.
		VoteGroup returnData=new VoteGroup();
		returnData.m_bDeadline=m_bDeadline;
		returnData.m_bForce=m_bForce;
		returnData.m_bPublish=m_bPublish;
		returnData.m_bPublishResult=m_bPublishResult;
		returnData.m_owner=m_owner;
		for(int i=0;i<m_questions.size();i++){
			returnData.m_questions.add(m_questions.get(i).cloneData());
		}
		returnData.m_strId=m_strId;
		returnData.m_strText=m_strText;
		returnData.m_users=new long[m_users.length];
		for(int i=0;i<m_users.length;i++){
			returnData.m_users[i]=m_users[i];
		}
		returnData.type=type;
		
		return returnData;
	}

	/**
	 * First compares the scalar fields and the type. It then requires equal question counts and
	 * that this list contains every question of the other list, which relies on VoteQuestion's
	 * equals. Question order and the users array do not affect the result.
	 */
	public boolean isEqual(VoteGroup voteGroup) {
		boolean bRet;		
		bRet=(voteGroup.m_bDeadline==m_bDeadline)
				&& (voteGroup.m_bForce==m_bForce)
				&& (voteGroup.m_bPublish==m_bPublish)
				&& (voteGroup.m_bPublishResult==m_bPublishResult)
				&& (voteGroup.m_owner==m_owner)
				&& (voteGroup.m_strId.equals(m_strId))
				&& (voteGroup.m_strText.equals(m_strText))
				&& (voteGroup.type.equals(type));		
		if(bRet){
			if(m_questions.size()!= voteGroup.m_questions.size()){
				return false;
			}
			return m_questions.containsAll(voteGroup.m_questions);			
		}
		
		return bRet;		
	}
	
	/** 
	 * 判断是否有选中状态
	 * @return
	 */
	public boolean haveAnswer() {
		VoteQuestion voteQuestion;
		for (int i = 0; i < m_questions.size(); i++) {
			voteQuestion = m_questions.get(i);
			if (voteQuestion.haveAnswer()) {
				//哪怕有一个问题有选中状态即为TRUE
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否全部有选中状态
	 * @return
	 */
	public boolean haveAllAnswer() {
		VoteQuestion voteQuestion;
		for (int i = 0; i < m_questions.size(); i++) {
			voteQuestion = m_questions.get(i);
			if (!voteQuestion.haveAnswer()) {
				//哪怕有一个问题没有选中状态即为FALSE
				return false;
			}
		}
		return true;
	}

	public long getM_owner() {
		return m_owner;
	}

	public void setM_owner(long m_owner) {
		this.m_owner = m_owner;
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

	public boolean isM_bForce() {
		return m_bForce;
	}

	public void setM_bForce(boolean m_bForce) {
		this.m_bForce = m_bForce;
	}

	public boolean isM_bPublish() {
		return m_bPublish;
	}

	public void setM_bPublish(boolean m_bPublish) {
		this.m_bPublish = m_bPublish;
	}

	public boolean isM_bPublishResult() {
		return m_bPublishResult;
	}

	public void setM_bPublishResult(boolean m_bPublishResult) {
		this.m_bPublishResult = m_bPublishResult;
	}

	public boolean isM_bDeadline() {
		return m_bDeadline;
	}

	public void setM_bDeadline(boolean m_bDeadline) {
		this.m_bDeadline = m_bDeadline;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	

	/**
	 * @param m_questions the m_questions to set
	 */
	public void setM_questions(List<VoteQuestion> m_questions) {
		this.m_questions = m_questions;
	}

	/**
	 * @return the m_questions
	 */
	public List<VoteQuestion> getM_questions() {
		return m_questions;
	}

	/**
	 * @param m_users the m_users to set
	 */
	public void setM_users(long[] m_users) {
		this.m_users = m_users;
	}

	/**
	 * @return the m_users
	 */
	public long[] getM_users() {
		return m_users;
	}
}
