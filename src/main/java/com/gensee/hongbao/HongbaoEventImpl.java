/*
 * Receives red-packet and tip events through two event interfaces and relays each one to a
 * registered listener. Every handler first writes a debug log line, then calls the matching method
 * on its listener with the same arguments, on the calling thread. Red-packet events go to
 * mHongbaoCallBack and tip events go to mTipInfoCallBack. The two listeners are set independently,
 * and either can be left unset. An event that arrives while its listener is null is logged and
 * then dropped, not queued.
 */
package com.gensee.hongbao;

import com.gensee.callback.IHongbaoCallBack;
import com.gensee.callback.ITipInfoCallBack;
import com.gensee.routine.IRTEvent;
import com.gensee.utils.GenseeLog;

import java.util.Arrays;

/**
 * 红包相关回调事件类
 * 
 * 
 */
public class HongbaoEventImpl implements IRTEvent.IHongbaoEvent, IRTEvent.ITipInfoEvent {
	/**
	 * Only the tip handlers pass this tag to GenseeLog.d; the red-packet handlers use the
	 * one-argument form.
	 */
	private static final String TAG = "HongbaoEventImpl";
	/** 打赏回调接口 */
	private ITipInfoCallBack mTipInfoCallBack;
	/** 红包回调接口 */
	private IHongbaoCallBack mHongbaoCallBack;

	/**
	 * The new listener takes effect from the next event, and passing null stops forwarding while
	 * logging continues.
	 */
	public void setHongbaoCallBack(IHongbaoCallBack callback) {
		this.mHongbaoCallBack = callback;
	}

	/**
	 * 发红包之后的回调
	 * 
	 * @param result
	 *            0：成功 其他：错误码，参考ErrCode
	 */
	@Override
	public void onHongbaoCreate(int result, String id) {
		GenseeLog.d("onHongbaoCreate result = " + result + " id = " + id);
		// The field is read once per event, so a listener set after an event has arrived never
		// receives that event.
		if (mHongbaoCallBack != null) {
			mHongbaoCallBack.onHongbaoCreate(result, id);
		}
	}

	/**
	 * 抢红包之后的回调
	 * 
	 * 0:成功 其他：错误码，参考ErrCode
	 * 
	 * @param id
	 *            领取红包ID
	 * @param money
	 *            领取的金额单位为分
	 */
	@Override
	public void onHongbaoGrabHongbao(int result, String id, int money) {
		GenseeLog.d("onHongbaoGrabHongbao result = " + result + " id = " + id
				+ " money = " + money);
		if (mHongbaoCallBack != null) {
			mHongbaoCallBack.onHongbaoGrabHongbao(result, id, money);
		}
	}

	/**
	 * 获取当前机构的红包列表相关
	 * 
	 * @param infos
	 */
	@Override
	public void onHongbaoQueryHongbaoList(HongbaoInfo[] infos) {
		// Arrays.asList gives the array a readable list form in the log, and the same array
		// reference is then forwarded.
		GenseeLog.d("onHongbaoQueryHongbaoList infos = " + Arrays.asList(infos));
		if (mHongbaoCallBack != null) {
			mHongbaoCallBack.onHongbaoQueryHongbaoList(infos);
		}
	}

	/**
	 * 查看领取红包的列表
	 * 
	 * @param id
	 *            查看领取红包的列表（红包ID）
	 * @param infos
	 *            领取红包列表
	 */
	@Override
	public void onHongbaoQueryHongbaoGrabList(String id, GrabInfo[] infos) {
		GenseeLog.d("onHongbaoQueryHongbaoGrabList id = " + id + " infos = "
				+ Arrays.asList(infos));
		if (mHongbaoCallBack != null) {
			mHongbaoCallBack.onHongbaoQueryHongbaoGrabList(id, infos);
		}
	}

	/**
	 * 查询自身领取红包列表
	 * 
	 * @param grabs
	 *            领取红包列表
	 */
	@Override
	public void onHongbaoQuerySelfGrabList(UserGrabInfo[] grabs) {
		GenseeLog.d("onHongbaoQuerySelfGrabList grabs = "
				+ Arrays.asList(grabs));

		if (mHongbaoCallBack != null) {
			mHongbaoCallBack.onHongbaoQuerySelfGrabList(grabs);
		}
	}

	/**
	 * 得到自身余额
	 * 
	 * @param ok
	 *            获取余额是否成功
	 * @param balance
	 *            获取的余额
	 */
	@Override
	public void onHongbaoQueryBalance(boolean ok, int balance) {
		GenseeLog.d("onHongbaoQueryBalance ok = " + ok + " balance = "
				+ balance);
		if (mHongbaoCallBack != null) {
			mHongbaoCallBack.onHongbaoQueryBalance(ok, balance);
		}
	}

	/**
	 * 红包到来的回调通知
	 * 
	 * @param bhInfo
	 *            红包基本信息
	 */
	@Override
	public void onHongbaoComingNotify(HongbaoInfo bhInfo) {
		// The log line calls toString on the info object before the listener check, so it runs
		// even when no listener is set.
		GenseeLog.d("onHongbaoComingNotify bhInfo = " + bhInfo.toString());
		if (mHongbaoCallBack != null) {
			mHongbaoCallBack.onHongbaoComingNotify(bhInfo);
		}
	}

	/**
	 * 红包被抢之后的通知
	 * 
	 * @param id
	 *            红包ID
	 * @param grabInfo
	 *            领取红包信息
	 */
	@Override
	public void onHongbaoGrabbedNotify(String id, GrabInfo grabInfo,
			int hongbaoType) {
		GenseeLog.d("onHongbaoGrabbedNotify id = " + id + " grabInfo = "
				+ grabInfo.toString() + " hongbaoType = " + hongbaoType);
		if (mHongbaoCallBack != null) {
			mHongbaoCallBack.onHongbaoGrabbedNotify(id, grabInfo, hongbaoType);
		}
	}

	/**
	 * 设置打赏回调接口
	 * 
	 * @param tipInfoCallBack
	 *            回调接口
	 */
	public void setOnTipInfoCallBack(ITipInfoCallBack tipInfoCallBack) {
		// This listener is independent of the red-packet one, so setting one never affects events
		// routed to the other.
		mTipInfoCallBack = tipInfoCallBack;
	}

	/**
	 * 查询授权的总金额的回调通知
	 * 
	 * @param result
	 *            0：成功 其他：错误码，参考ErrCode
	 * @param dwAmount
	 */
	@Override
	public void onTipQueryTotalAmount(int result, int dwAmount) {
		// Only the event name is logged here; the result code and amount are passed to the
		// listener but left out of the log.
		GenseeLog.d(TAG, "onTipQueryTotalAmount");
		if (mTipInfoCallBack != null) {
			mTipInfoCallBack.onTipQueryTotalAmount(result, dwAmount);
		}
	}

	/**
	 * 查询排行榜的回调通知
	 * 
	 * @param result
	 *            0：成功 其他：错误码，参考ErrCode
	 * @param tips
	 */
	@Override
	public void onTipQueryTopList(int result, TipInfo[] tips) {
		// Only the number of tips is logged, and a null array is logged as 0 instead of being
		// listed.
		GenseeLog.d(TAG, "onTipQueryTopList result = " + result + " tips = "
				+ (tips == null ? 0 : tips.length));
		if (mTipInfoCallBack != null) {
			mTipInfoCallBack.onTipQueryTopList(result, tips);
		}
	}

	/**
	 * 打赏到来的回调通知
	 * 
	 * @param tip
	 *            打赏对象
	 * @param totalAmount
	 *            总计的打赏金额
	 */
	@Override
	public void onTipComingNotify(TipInfo tip, int totalAmount) {
		GenseeLog.d(TAG, "onTipComingNotify tip = " + tip + " totalAmount = "
				+ totalAmount);
		if (mTipInfoCallBack != null) {
			mTipInfoCallBack.onTipComingNotify(tip, totalAmount);
		}
	}
}
