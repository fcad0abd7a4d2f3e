package com.gensee.net;

/**
 * Web actions and their error codes.
 */
public abstract class AbsRtAction {

	/**
	 * Every code here is negative, from -100 down to -106; onErr receives exactly one of them per
	 * failure.
	 */
	public interface ErrCode {
		/** the site could not be reached */
		int ERR_NET = -100;
		/** the site's answer could not be read */
		int ERR_DATA = -101;
		/** no such room */
		int ERR_NUMBER_UNEXIST = -102;
		/** a login input is missing */
		int ERR_PARAM = -103;
		/** the site refused the login */
		int ERR_LOGIN = -104;
		/** the answer was empty */
		int ERR_EMPTY = -105;
		/** no ini text could be made of the answer */
		int ERR_INI = -106;

		void onErr(int errCode);
	}
}
