/*
 * Hongbao events for the app. It receives the results of create, grab and query requests, each as
 * a result code, an ok flag or the queried arrays. It also receives room notices when a hongbao
 * comes or someone grabs one. Amounts are ints, as in HongbaoInfo and GrabInfo.
 */
package com.gensee.callback;

import com.gensee.hongbao.GrabInfo;
import com.gensee.hongbao.HongbaoInfo;
import com.gensee.hongbao.UserGrabInfo;

public interface IHongbaoCallBack {
	void onHongbaoCreate(int result, String hongbaoId);

	void onHongbaoGrabHongbao(int result, String hongbaoId, int amount);

	void onHongbaoQueryHongbaoList(HongbaoInfo[] hongbaos);

	void onHongbaoQueryHongbaoGrabList(String hongbaoId, GrabInfo[] grabs);

	void onHongbaoQuerySelfGrabList(UserGrabInfo[] grabs);

	void onHongbaoQueryBalance(boolean ok, int balance);

	void onHongbaoComingNotify(HongbaoInfo hongbao);

	void onHongbaoGrabbedNotify(String hongbaoId, GrabInfo grab, int amount);
}
