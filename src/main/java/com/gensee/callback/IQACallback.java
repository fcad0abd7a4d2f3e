package com.gensee.callback;

import com.gensee.qa.QaQuestion;

/**
 * The Q&A events that reach the app.
 */
public interface IQACallback {
	/**
	 * An int result, unlike the boolean join confirms of the other modules.
	 */
	void onQaJoinConfirm(int result);

	void onQaSettingUpdate(boolean ask, boolean voice, boolean isPrivate);

	void onQaQuestion(QaQuestion question, int state);
}
