/*
 * Tip events for the app: query results for the total amount and the top list, each with a result
 * code, and each new tip together with a total amount.
 */
package com.gensee.callback;

import com.gensee.hongbao.TipInfo;

public interface ITipInfoCallBack {
	void onTipQueryTotalAmount(int result, int total);

	void onTipQueryTopList(int result, TipInfo[] tips);

	void onTipComingNotify(TipInfo tip, int totalAmount);
}
