/*
 * Turns a login result into ini-style configuration text and passes it to a Callback. When
 * onLoginEnd fires, converToIni writes the main key=value lines and then an [IDC] section with one
 * numbered group per ping entry. The text is sent to onInited, and an empty result is sent to
 * onErr as -106 instead. Errors reported through onErr are relayed to the same callback.
 */
package com.gensee.net;

import android.content.Context;

import com.gensee.entity.LoginResEntity;
import com.gensee.entity.MainIdc;
import com.gensee.entity.PingEntity;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;
import com.gensee.utils.upload.LogProperty;

import java.util.List;

/**
 * 获取LoginRes，并转换为ini配置
 * 
 * 
 * 
 */
public class RtComp extends AbsRoomSite {
	/**
	 * This field can be replaced through setCallback, and while it is null both results and errors
	 * are dropped.
	 */
	private Callback mCallback;

	public RtComp(Context context, Callback callback) {
		super(context);
		this.mCallback = callback;
	}

	public void setCallback(Callback callback) {
		this.mCallback = callback;
	}

	@Override
	protected void onErr(int errCode) {
		if (null != mCallback) {
			mCallback.onErr(errCode);
		}
	}

	@Override
	protected void onLoginEnd(LoginResEntity loginResEntity) {
		// The default log description is set on the LogProperty singleton even when no callback is
		// registered.
		LogProperty.getIns().setDefDesc("RtSDk");
		GenseeLog.d("AbsHttpAction", "onLoginEnd");
		if (null != mCallback) {
			// The ini text is built only when a callback is set to receive it.
			String ini = converToIni(loginResEntity);
			if ("".equals(ini)) {
				mCallback.onErr(-106);
			} else {
				mCallback.onInited(ini);
			}
		}
	}

	private String converToIni(LoginResEntity resEntity) {
		StringBuilder sb = new StringBuilder();
		String albBak = resEntity.getAlbBakServer();
		String confId = resEntity.getWebcastId();
		MainIdc mainIdc = resEntity.getMainIdc();
		String userData = resEntity.getUserData();
		userData = userData == null ? "" : userData;
		// StringBuilder.append writes a null value as the text null. Only ALBAddress2, ConfID and
		// UserInfo are mapped to an empty value when missing. InvisibleUser and IsBranding are
		// always written with no value.
		sb.append("ALBAddress=").append(resEntity.getAlbServer()).append('\n')
				.append("ALBAddress2=")
				.append(StringUtil.isEmpty(albBak) ? "" : albBak).append('\n')
				.append("IPBelong=").append(resEntity.getIpowner())
				.append('\n')
				.append("ConfID=")
				.append(StringUtil.isEmpty(confId) ? "" : confId).append('\n')
				.append("ServiceType=").append(resEntity.getServicetype())
				.append('\n').append("GlobalUserID=").append(resEntity.getUserId())
				.append('\n').append("OwnerSiteID=").append(resEntity.getSiteId())
				.append('\n').append("UserName=").append(resEntity.getNickName())
				.append('\n').append("UserRole=").append(resEntity.getRole())
				.append('\n').append("UserPri=0").append('\n')
				.append("webApiUrl=").append(resEntity.getWebUrl()).append("\n")
				.append("needPing=")
				.append(isTrue(resEntity.getIsNeedVisitALB()) ? 1 : 0)
				.append('\n').append("idcId=").append(mainIdc.getId())
				.append('\n').append("IDCId_Top=").append(mainIdc.getCode())
				.append('\n').append("UserInfo=").append(userData)
				.append('\n').append("eventUrl=").append(resEntity.getWebUrl())
				.append('\n').append("InvisibleUser=").append('\n')
				.append("IsBranding=").append('\n');
		String diagnoseUploadUrl = mainIdc.getDiagnoseUploadUrl();
		if (null != diagnoseUploadUrl) {
			sb.append("DiagnoseUploadUrl=").append(diagnoseUploadUrl)
					.append('\n');
		}
		String classType = resEntity.getServicetype();
		// Service type "0" gives CastLine, and any other value, null included, gives TrainLine. As
		// a result the null check below always passes and ClassType is always written.
		if ("0".equals(classType)) {
			classType = "CastLine";
		} else {
			classType = "TrainLine";
		}
		if (null != classType) {
			sb.append("ClassType=").append(classType).append('\n');

		}
		sb.append("[IDC]");
		sb.append('\n');
		List<PingEntity> idcs = resEntity.getPingArray();
		// Without a ping list the [IDC] header is still written, with no keys under it.
		if (null != idcs) {
			String priorNetwork = resEntity.getChoosePriorNetwork();
			int size = idcs.size();
			sb.append("pingRequired=")
					.append("true".equals(mainIdc.getPingRequired()) ? "1"
							: "0");
			sb.append('\n');
			sb.append("count=").append(size);
			sb.append('\n');
			sb.append("pingThreshold=").append(mainIdc.getPingThreshold());
			sb.append('\n');
			PingEntity idc = null;
			String pingUrl = null, code = null, desc = null, type = null;
			// Keys are numbered from the loop index, so a null entry leaves a gap. For example,
			// entries [a, null, c] write count=3 and the keys url1 and url3, with no url2.
			for (int i = 0; i < size; i++) {
				idc = idcs.get(i);
				if (null != idc) {
					pingUrl = idc.getPingUrl();
					code = idc.getCode();
					type = idc.getSupported();
					desc = idc.getDescription();
					// The url is left blank whenever choosePriorNetwork is true, a missing type
					// defaults to 3, and a missing code is written as empty.
					sb.append("url").append(i + 1).append("=")
							.append(pingUrl != null && !isTrue(priorNetwork) ? pingUrl : "").append("\n")
							.append("id").append(i + 1).append("=")
							.append(code == null ? "" : code).append("\n")
							.append("type").append(i + 1).append("=")
							.append(type == null ? 3 : type).append("\n")
							.append("name").append(i + 1).append("=").append(desc)
							.append("\n");
				}
			}
		}
		return sb.toString();
	}

	private boolean isTrue(String value) {
		// The check ignores case, so "TRUE" gives true, while null, an empty string or any other
		// text gives false.
		return !StringUtil.isEmpty(value) ? Boolean.valueOf(value
				.toLowerCase()) : false;
	}


	/**
	 * onInited receives the finished ini text, and error codes arrive through the onErr method
	 * inherited from AbsRtAction.ErrCode.
	 */
	public static interface Callback extends AbsRtAction.ErrCode {
		void onInited(String ini);

	}
}
