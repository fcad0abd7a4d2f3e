/*
 * Vote and card events for the app. Vote events cover a VoteGroup being added, deleted, published,
 * given results, submitted and reaching its deadline, plus a posted URL with its user. Card events
 * cover publishing, result counts per item, a user's submitted item ids and the card's end.
 */
package com.gensee.callback;

import com.gensee.card.Card;
import com.gensee.vote.VoteGroup;

public interface IVoteCallBack {
	void onVoteJoinConfirm(boolean result);

	void onVoteAdd(VoteGroup group);

	void onVoteDel(VoteGroup group);

	void onVotePublish(VoteGroup group);

	void onVotePublishResult(VoteGroup group);

	void onVoteSubmit(VoteGroup group);

	void onVoteDeadline(VoteGroup group);

	void onVotePostUrl(String url, long userId);

	void onCardPublish(Card card);

	void onCardResultPublish(int type, int total, int[] itemSubmits, int[] itemOptions);

	void onCardSubmit(long userId, int[] itemIds);

	void onCardEnd();
}
