/*
 * Exercises the room's interactive modules in turn: chat, audio, votes, answer cards, questions
 * and answers, live on demand, red packets and tips. Each test sets a module callback built by
 * rec.proxy, which records each callback as a line of its name and arguments. It then joins and
 * awaits those lines. Requests go out through the RtSdk methods. Events from other users are
 * injected by calling the module's event object taken from RTRoom.getIns() directly.
 */
package com.gensee.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gensee.callback.IAudioCallBack;
import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IHongbaoCallBack;
import com.gensee.callback.ILodCallBack;
import com.gensee.callback.IQACallback;
import com.gensee.callback.ITipInfoCallBack;
import com.gensee.callback.IVoteCallBack;
import com.gensee.card.Card;
import com.gensee.hongbao.GrabInfo;
import com.gensee.hongbao.TipInfo;
import com.gensee.lod.LodEventImpl;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.ChatEventImpl;
import com.gensee.routine.IRTEvent;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.Routine;
import com.gensee.vote.VoteAnswer;
import com.gensee.vote.VoteEventImpl;
import com.gensee.vote.VoteGroup;
import com.gensee.vote.VoteQuestion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The room's interactive modules, app call to engine stand-in and back to the app's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest extends RoomTestBase {

	@Test
	public void chat() {
		// The callback is set before the join so that the module's join confirmation is recorded
		// and can be awaited.
		sdk.setChatCallback(rec.proxy(IChatCallBack.class));
		initAndJoin(HOST_INI);
		rec.await("onChatJoinConfirm true");
		assertTrue(sdk.chatWithPublic("hi", "", null));
		// With empty rich text the plain text is echoed in both places; the sender shows as
		// id:name.
		rec.await("onChatWithPublic 1001:alice hi hi");
		assertTrue(sdk.chatWithPersion("psst", "<b>psst</b>", 7, null));
		rec.await("onChatToPersion 7 psst <b>psst</b>");
		// A null text is refused at once.
		assertFalse(sdk.chatWithPublic(null, "", null));
		assertTrue(sdk.chatEable(1001, false, null));
		rec.await("onChatEnable false");

		ChatEventImpl chat = (ChatEventImpl) RTRoom.getIns().getChatEvent();
		// Bob's messages are fed straight to the chat event object; a null rich text arrives as
		// the plain text, as the second await shows.
		chat.OnChatWithPublic(user(7, "bob", 8), "hello", "<i>hello</i>");
		rec.await("onChatWithPublic 7:bob hello <i>hello</i>");
		chat.OnChatWithPersion(user(7, "bob", 8), "just you", null);
		rec.await("onChatWithPersion 7:bob just you just you");
	}

	@Test
	public void audio() {
		sdk.setAudioCallback(rec.proxy(IAudioCallBack.class));
		initAndJoin(HOST_INI);
		rec.await("onAudioJoinConfirm true");
		assertTrue(sdk.audioOpenMic(null));
		rec.await("onAudioMicOpened");
		assertTrue(sdk.audioCloseMic(null));
		rec.await("onAudioMicClosed");
		assertTrue(sdk.audioOpenSpeaker(null));
		rec.await("onAudioSpeakerOpened");
		assertTrue(sdk.audioCloseSpeaker(null));
		rec.await("onAudioSpeakerClosed");
		// Mute and VAD answers come through the task callback rather than the audio callback;
		// after the flag is set, the VAD query reports true and 1.
		assertTrue(sdk.audioMuteMic(true, rec.task("mute")));
		rec.await("task mute true");
		assertTrue(sdk.audioSetVadFlag(true, null));
		assertTrue(sdk.audioGetVadFlag(rec.task("vad")));
		assertEquals("task vad true 1", rec.await("task vad"));

		// the microphone opens with the first speaker seat that names this user, closes with the last
		sdk.roomSetData("user.rostrum", 1001, null);
		sdk.roomSetData("user.asker.1", 1001, null);
		rec.await("onAudioMicOpened");
		// Moving the rostrum to user 55 leaves asker.1 still naming 1001, so the microphone stays
		// open and no mic callback is recorded.
		sdk.roomSetData("user.rostrum", 55, null);
		rec.await("onRoomData user.rostrum=55");
		assertFalse(rec.has("onAudioMic"));
		// Clearing the last seat that names 1001 closes the microphone.
		sdk.roomSetData("user.asker.1", 55, null);
		rec.await("onAudioMicClosed");
		// Neither the bare user.asker key nor panelist.mic.enable naming 1001 opens the microphone
		// again.
		sdk.roomSetData("user.asker", 56, null);
		sdk.roomSetData("panelist.mic.enable", 1001, null);
		rec.await("onRoomData panelist.mic.enable");
		assertFalse(rec.has("onAudioMic"));
	}

	/**
	 * Builds a group with one question holding the given answers. A null question leaves the group
	 * with no question at all, and the empty strings drive the validation cases below.
	 */
	private static VoteGroup vote(String title, String question, String... answers) {
		VoteQuestion q = new VoteQuestion();
		q.setM_strText(question);
		for (String text : answers) {
			VoteAnswer a = new VoteAnswer();
			a.setM_strText(text);
			q.getM_answers().add(a);
		}
		VoteGroup g = new VoteGroup();
		g.setM_strText(title);
		if (question != null) {
			g.getM_questions().add(q);
		}
		return g;
	}

	@Test
	public void voteRulesAndEvents() {
		sdk.setVoteCallback(rec.proxy(IVoteCallBack.class));
		initAndJoin(HOST_INI);
		// The fourth call has both an empty question text and no answers, and it reports the
		// question text, so that check runs before the answer list check.
		assertEquals(RtSdk.VoteResult.VOTE_NAME_EMPTY, sdk.voteAdd(vote("", "q", "a"), null));
		assertEquals(RtSdk.VoteResult.QUESTION_LIST_EMPTY, sdk.voteAdd(vote("t", null), null));
		assertEquals(RtSdk.VoteResult.QUESTON_NAME_EMPTY, sdk.voteAdd(vote("t", ""), null));
		assertEquals(RtSdk.VoteResult.ANSWER_LIST_EMPTY, sdk.voteAdd(vote("t", "q"), null));
		assertEquals(RtSdk.VoteResult.ANSWER_CONTENT_EMPTY, sdk.voteAdd(vote("t", "q", "a", ""), null));

		// within three seconds of the join confirmation the vote is held, then replayed
		assertEquals(RtSdk.VoteResult.SUCCESS, sdk.voteAdd(vote("Lunch", "Which?", "rice", "noodles"), null));
		assertFalse(rec.has("onVoteAdd"));
		rec.await("onVoteAdd");
		// The vote kept by the room carries a generated id and owner 1001; the later requests
		// refer to it by that id.
		VoteGroup kept = (VoteGroup) rec.args.get("onVoteAdd")[0];
		String id = kept.getM_strId();
		assertEquals("Lunch", kept.getM_strText());
		assertEquals(1001, kept.getM_owner());

		sdk.votePublish(id, true, null);
		rec.await("onVotePublish");
		assertTrue(((VoteGroup) rec.args.get("onVotePublish")[0]).isM_bForce());
		// Submitting with no answer chosen is refused; choosing the second answer then counts one
		// voter for it.
		assertEquals(RtSdk.VoteResult.VOTE_NO_ANSWER_SELECTED, sdk.voteSubmit(kept, null));
		kept.getM_questions().get(0).getM_answers().get(1).setM_bChoose(true);
		assertEquals(RtSdk.VoteResult.SUCCESS, sdk.voteSubmit(kept, null));
		rec.await("onVoteSubmit");
		VoteGroup submitted = (VoteGroup) rec.args.get("onVoteSubmit")[0];
		assertEquals(1, submitted.getM_questions().get(0).getM_answers().get(1).getM_nResultUser());
		assertTrue(submitted.isVoteSubmmit());
		sdk.votePublishResult(id, null);
		rec.await("onVotePublishResult");
		sdk.voteDeadline(id, null);
		rec.await("onVoteDeadline");
		assertTrue(((VoteGroup) rec.args.get("onVoteDeadline")[0]).isM_bDeadline());
		sdk.voteAddThirdUrl("http://localhost/vote", null);
		rec.await("onVotePostUrl http://localhost/vote 1001");
		sdk.voteDel(id, null);
		rec.await("onVoteDel");
		// Deleting an id already removed reports false to the task.
		sdk.voteDel(id, rec.task("del"));
		rec.await("task del false");
	}

	@Test
	public void votesHeldAfterJoinReplayByState() {
		sdk.setVoteCallback(rec.proxy(IVoteCallBack.class));
		initAndJoin(ini(1002, "dan", 8));
		rec.await("onVoteJoinConfirm true");
		VoteEventImpl votes = (VoteEventImpl) RTRoom.getIns().getVoteEvent();
		// a second confirmation (a rejoin) replaces the open window: the votes come once
		votes.OnVoteJoinConfirm(true);
		rec.await("onVoteJoinConfirm true");
		VoteGroup open = vote("Open", "q", "a");
		open.setM_strId("v1");
		VoteGroup published = vote("Published", "q", "a");
		published.setM_strId("v2");
		published.setM_bPublish(true);
		VoteGroup closed = vote("Closed", "q", "a");
		closed.setM_strId("v3");
		closed.setM_bDeadline(true);
		// These four events fall inside the window and are held. On replay each vote comes once,
		// by its latest state: the open one as an add, the published one as a publish only, and
		// the closed one not at all for this user.
		votes.OnVoteAdd(open, 7);
		votes.OnVoteAdd(published, 7);
		votes.OnVotePublish(published, 7);
		votes.OnVoteDeadline(closed, 7);
		rec.await("onVoteAdd");
		assertEquals("v1", ((VoteGroup) rec.args.get("onVoteAdd")[0]).getM_strId());
		rec.await("onVotePublish");
		// a closed vote is replayed to a host or panelist only
		assertFalse(rec.has("onVoteDeadline"));
		assertFalse(rec.has("onVoteAdd"));

		// a vote held while other room events keep the pool busy past the window still comes
		votes.OnVoteJoinConfirm(true);
		rec.await("onVoteJoinConfirm true");
		VoteGroup late = vote("Late", "q", "a");
		late.setM_strId("v4");
		// A 200 ms task queued ahead of the add and a 3500 ms one after it keep the pool busy past
		// the three-second window, yet v4 is still delivered.
		RTRoom.getIns().postPool(() -> pause(200));
		votes.OnVoteAdd(late, 7);
		RTRoom.getIns().postPool(() -> pause(3500));
		rec.await("onVoteAdd");
		assertEquals("v4", ((VoteGroup) rec.args.get("onVoteAdd")[0]).getM_strId());
	}

	@Test
	public void card() {
		sdk.setVoteCallback(rec.proxy(IVoteCallBack.class));
		initAndJoin(HOST_INI);
		// The submit echoes the submitting user 1001 and the chosen options.
		sdk.cardSubmit(new int[] { 1, 3 }, null);
		rec.await("onCardSubmit 1001 [1, 3]");
		VoteEventImpl votes = (VoteEventImpl) RTRoom.getIns().getVoteEvent();
		Card card = new Card();
		card.setType(Card.CARD_SINGLE_OPTION);
		card.setAnswerItem(1, "yes");
		// Cards published, resolved and ended by the room reach the app through the vote callback.
		votes.onCardPublish(card);
		rec.await("onCardPublish Card [type=1");
		votes.onCardResultPublish(1, 4, new int[] { 3, 1 }, new int[] { 1, 2 });
		rec.await("onCardResultPublish 1 4 [3, 1] [1, 2]");
		votes.onCardEnd();
		rec.await("onCardEnd");
	}

	@Test
	public void questionsAndAnswers() {
		sdk.setQACallback(rec.proxy(IQACallback.class));
		initAndJoin(HOST_INI);
		rec.await("onQaJoinConfirm 0");
		// The new question comes back with a generated id and owner 1001. The answer then comes
		// back as a state change on the same question.
		assertTrue(sdk.qaAddQuestion("Why?", null));
		rec.await("onQaQuestion QaQuestion [id=");
		QaQuestion q = (QaQuestion) rec.args.get("onQaQuestion")[0];
		assertEquals("Why?", q.getText());
		assertEquals(1001, q.getOwnerId());
		String id = q.getId();
		assertTrue(sdk.qaAddAnswer(id, "Because.", null));
		rec.await("onQaQuestion");
		assertEquals(IRTEvent.IQAState.QA_STATE_ANSWER, rec.args.get("onQaQuestion")[1]);
		assertEquals(Arrays.asList("Because."), ((QaQuestion) rec.args.get("onQaQuestion")[0]).getAnswers());
		// The states are listed in the same order as the seven requests below. Each request yields
		// one onQaQuestion for this id, and the loop awaits them in turn.
		int[] states = { IRTEvent.IQAState.QA_STATE_PUBLISH, IRTEvent.IQAState.QA_STATE_CANCEL_PUBLISH,
				IRTEvent.IQAState.QA_STATE_PUSH, IRTEvent.IQAState.QA_STATE_ASSIGN,
				IRTEvent.IQAState.QA_STATE_VOICE_REPLY, IRTEvent.IQAState.QA_STATE_VOICE_REPLYING,
				IRTEvent.IQAState.QA_STATE_TEXT_REPLYING };
		assertTrue(sdk.qaPublish(id, true, null));
		assertTrue(sdk.qaPublish(id, false, null));
		assertTrue(sdk.qaPush2Panelist(id, null));
		assertTrue(sdk.qaAssign2Panelist(id, 7, null));
		assertTrue(sdk.qaSetReplyByVoice(id, true, null));
		assertTrue(sdk.qaNowReplyingByVoice(id, true, null));
		assertTrue(sdk.qaNowReplyingByText(id, 30, null));
		for (int state : states) {
			assertTrue(rec.await("onQaQuestion QaQuestion [id=" + id).endsWith("] " + state));
		}
		// An id the room does not know is refused.
		assertFalse(sdk.qaPublish("unknown", true, null));
		assertTrue(sdk.qaSetState(true, false, true, rec.task("state")));
		rec.await("task state true");
		// qaHistoryOff gives no callback; only the engine log shows that it reached the engine.
		sdk.qaHistoryOff(true);
		assertTrue(engineLog().contains("qaHistoryOff true"));
	}

	@Test
	public void liveOnDemand() {
		sdk.setLodCallBack(rec.proxy(ILodCallBack.class));
		initAndJoin(HOST_INI);
		// lodStop with an id the room has not seen still reports a stop for an item carrying that
		// id.
		assertTrue(sdk.lodStop("lod-9", null));
		rec.await("onLodStop LiveodItem [id=lod-9");
		LodEventImpl lod = (LodEventImpl) RTRoom.getIns().getLodEvent();
		LiveodItem item = new LiveodItem();
		item.setId("lod-1");
		lod.onLodStart(item);
		rec.await("onLodStart LiveodItem [id=lod-1");
		// A start with no item is dropped before the callback.
		lod.onLodStart(null);
		assertFalse(rec.has("onLodStart"));
		lod.onLodPause(item);
		rec.await("onLodPause");
		lod.onLodSkip(item);
		rec.await("onLodSkip");
		lod.onLodPlaying(item);
		rec.await("onLodPlaying");
		// Resource add and remove surface as onLodAdd and onLodRemove, and the remove carries only
		// the id.
		lod.onLodResourceAdd(item);
		rec.await("onLodAdd LiveodItem [id=lod-1");
		lod.onLodResourceRemove("lod-1");
		rec.await("onLodRemove lod-1");
		lod.onLodFailed("lod-2");
		rec.await("onLodFailed lod-2");
	}

	@Test
	public void hongbaoAndTip() {
		sdk.setHongbaoCallback(rec.proxy(IHongbaoCallBack.class));
		sdk.setTipInfoCallback(rec.proxy(ITipInfoCallBack.class));
		initAndJoin(HOST_INI);
		// 100 is split into 2 shares. The created id is the third word of the create line, and the
		// same id appears in the coming notify.
		assertTrue(sdk.hongbaoCreateRandom(100, 2, 60, false, "share", null));
		String shared = rec.await("onHongbaoCreate 0 ").split(" ")[2];
		rec.await("onHongbaoComingNotify HongbaoInfo [id=" + shared + ", money=100, count=2");
		assertTrue(sdk.hongbaoGrab(shared, null));
		// Alice's grab takes 50 of the 100 and the grabbed notify names her; her second grab
		// reports code 2 with 0.
		rec.await("onHongbaoGrabHongbao 0 " + shared + " 50");
		rec.await("onHongbaoGrabbedNotify " + shared + " GrabInfo [userId=1001");
		assertTrue(sdk.hongbaoGrab(shared, null));
		rec.await("onHongbaoGrabHongbao 2 " + shared + " 0");

		// This packet is for alice alone: she grabs all 30, and a second grab reports code 1 with
		// 0. An unknown id is refused at once.
		assertTrue(sdk.hongbaoCreateForSomeBody(30, 60, 1001, "alice", "for you", null));
		String mine = rec.await("onHongbaoCreate 0 ").split(" ")[2];
		sdk.hongbaoGrab(mine, null);
		rec.await("onHongbaoGrabHongbao 0 " + mine + " 30");
		sdk.hongbaoGrab(mine, null);
		rec.await("onHongbaoGrabHongbao 1 " + mine + " 0");
		assertFalse(sdk.hongbaoGrab("none", null));

		sdk.hongbaoQueryList(null);
		// #n is the length of the returned list: two packets created, one grab on the shared
		// packet worth 50, two grabs by alice, and a balance of 50 + 30 = 80.
		rec.await("onHongbaoQueryHongbaoList #2");
		sdk.hongbaoQueryGrabList(shared, null);
		rec.await("onHongbaoQueryHongbaoGrabList " + shared + " #1");
		assertEquals(50, ((GrabInfo[]) rec.args.get("onHongbaoQueryHongbaoGrabList")[1])[0].getMoney());
		sdk.hongbaoQuerySelfGrabList(null);
		rec.await("onHongbaoQuerySelfGrabList #2");
		sdk.hongbaoQueryBalance(null);
		rec.await("onHongbaoQueryBalance true 80");

		Routine others = (Routine) RTRoom.getIns().getRoutine();
		// Tips from other users are injected through the routine. The last number is the running
		// total: 200, then 200 + 500 = 700.
		others.otherTips(7, "bob", 200);
		rec.await("onTipComingNotify TipInfo [userId=7, userName=bob, amount=200] 200");
		others.otherTips(8, "carol", 500);
		rec.await("onTipComingNotify TipInfo [userId=8, userName=carol, amount=500] 700");
		sdk.tipQueryTotalAmount(null);
		rec.await("onTipQueryTotalAmount 0 700");
		// A top list of size 1 holds only the largest tip, carol's 500 from user 8.
		sdk.tipQueryTopList(1, null);
		rec.await("onTipQueryTopList 0 #1");
		assertEquals(8, ((TipInfo[]) rec.args.get("onTipQueryTopList")[1])[0].getUserId());
	}
}
