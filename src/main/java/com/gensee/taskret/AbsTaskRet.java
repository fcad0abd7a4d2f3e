package com.gensee.taskret;

/**
 * The answer to a request whose result is an object, such as the document that docOpen creates.
 */
public abstract class AbsTaskRet {
	/**
	 * Called with the request's result object and a description of the answer.
	 */
	public abstract void onTaskRet(Object o, String desc);
}
