package com.gensee.taskret;

/**
 * The answer to one request: whether it was taken, an id and a description.
 */
public interface OnTaskRet {
	/**
	 * ret tells whether the request was taken; id and desc come with it.
	 */
	void onTaskRet(boolean ret, int id, String desc);
}
