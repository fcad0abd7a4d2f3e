/*
 * Runs a site login away from the calling thread. login checks the required fields, then a new
 * thread posts a URL-encoded form to the site's /webapi/login and reads the JSON answer. Each
 * failure is mapped to an AbsRtAction.ErrCode for onErr. On success it saves the login details and
 * passes the parsed LoginResEntity to onLoginEnd. Subclasses supply both callbacks, which run on
 * that worker thread.
 */
package com.gensee.net;

import android.content.Context;

import com.gensee.common.RTConstant;
import com.gensee.entity.LoginResEntity;
import com.gensee.entity.MainIdc;
import com.gensee.entity.PingEntity;
import com.gensee.utils.FileUtil;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Logs in to a room through the web site's API: the answer, parsed into a LoginResEntity, goes
 * to onLoginEnd; a failure to onErr with a code of AbsRtAction.ErrCode.
 */
public abstract class AbsRoomSite {
	private static final String TAG = "AbsRoomSite";
	/** Where the last successful login is kept (apart from the room settings, which release clears). */
	public static final String LOGIN_PREF = "gensee_rtsdk_login";
	/**
	 * Used only to open the LOGIN_PREF preferences after a successful login.
	 */
	protected final Context context;

	public AbsRoomSite(Context context) {
		this.context = context;
	}

	protected abstract void onErr(int errCode);

	protected abstract void onLoginEnd(LoginResEntity loginResEntity);

	/**
	 * Logs in to room number on the site at domain (its address, with or without "http://") as
	 * nickName; account and password may be empty for a guest, joinPwd when the room has none.
	 * Runs on its own thread. On success the account, domain and number are saved under
	 * RTConstant.ShareKey in the LOGIN_PREF preferences.
	 */
	public void login(final String domain, final String number, final String nickName, final String account,
			final String password, final String joinPwd) {
		// Only domain, number and nickName are required. When one is missing, onErr runs at once
		// on the caller's thread and no thread is started.
		if (StringUtil.isEmpty(domain) || StringUtil.isEmpty(number) || StringUtil.isEmpty(nickName)) {
			onErr(AbsRtAction.ErrCode.ERR_PARAM);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String site = domain.contains("://") ? domain : "http://" + domain;
				String answer;
				try {
					// enc sends a null account, password or joinPwd as an empty value; all five
					// fields go in one form body.
					answer = post(site + "/webapi/login", "number=" + enc(number) + "&nickname=" + enc(nickName)
							+ "&account=" + enc(account) + "&password=" + enc(password) + "&joinPwd=" + enc(joinPwd));
				} catch (IOException e) {
					// Any IOException, including a status other than 200 thrown by post or an
					// encoding failure, is reported as ERR_NET.
					GenseeLog.w(TAG, "login " + e);
					onErr(AbsRtAction.ErrCode.ERR_NET);
					return;
				}
				if (StringUtil.isEmpty(answer)) {
					onErr(AbsRtAction.ErrCode.ERR_EMPTY);
					return;
				}
				LoginResEntity entity;
				try {
					JSONObject json = new JSONObject(answer);
					// Any result other than "ok", including a missing one, fails. A reason of
					// "number" maps to ERR_NUMBER_UNEXIST, and every other reason maps to
					// ERR_LOGIN.
					if (!"ok".equals(json.optString("result"))) {
						onErr("number".equals(json.optString("reason")) ? AbsRtAction.ErrCode.ERR_NUMBER_UNEXIST
								: AbsRtAction.ErrCode.ERR_LOGIN);
						return;
					}
					// parse throws when siteId, userId or mainIdc is missing or has the wrong
					// type, and that ends as ERR_DATA.
					entity = parse(json);
				} catch (JSONException e) {
					GenseeLog.w(TAG, "login answer " + e);
					onErr(AbsRtAction.ErrCode.ERR_DATA);
					return;
				}
				// Saved only after parse succeeds, so a failed login keeps the earlier values.
				// password and joinPwd are not saved, and a null account is stored as an empty
				// string.
				context.getSharedPreferences(LOGIN_PREF, Context.MODE_PRIVATE).edit()
						.putString(RTConstant.ShareKey.ACCOUT, account == null ? "" : account)
						.putString(RTConstant.ShareKey.DOMAIN, domain).putString(RTConstant.ShareKey.NUMBER, number)
						.commit();
				// Called only after the commit returns, so onLoginEnd can already read the saved
				// values.
				onLoginEnd(entity);
			}
		}, TAG).start();
	}

	/**
	 * Form encoding in UTF-8, with spaces as '+'. URLEncoder's UnsupportedEncodingException is an
	 * IOException, which is why this method declares IOException.
	 */
	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}

	/**
	 * Posts form as the body and returns the answer as UTF-8 text. Any status other than 200
	 * throws, and the finally block disconnects on every path.
	 */
	private static String post(String url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Ten seconds each for connecting and for reading; a timeout surfaces as an
			// IOException, which login reports as ERR_NET.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// A status such as 500 throws with the code in the message, so login reports
				// ERR_NET, not ERR_DATA.
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				FileUtil.copy(in, body);
				// Trimmed, so whitespace around the JSON does not reach the parser.
				return body.toString("UTF-8").trim();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Only siteId, userId and mainIdc are read with get methods and must be present. Every other
	 * key uses opt methods, so a missing string is empty and a missing role is 0.
	 */
	private static LoginResEntity parse(JSONObject json) throws JSONException {
		LoginResEntity e = new LoginResEntity();
		e.setClientApi(json.optString("clientApi"));
		e.setSiteId(json.getLong("siteId"));
		e.setWebcastId(json.optString("webcastId"));
		e.setUserId(json.getLong("userId"));
		e.setAlbServer(json.optString("albServer"));
		e.setAlbBakServer(json.optString("albBakServer"));
		e.setIpowner(json.optString("ipowner"));
		e.setServicetype(json.optString("servicetype"));
		e.setNickName(json.optString("nickName"));
		e.setRole(json.optInt("role"));
		e.setWebUrl(json.optString("webUrl"));
		e.setIsNeedVisitALB(json.optString("isNeedVisitALB"));
		e.setUserData(json.optString("userData"));
		e.setChoosePriorNetwork(json.optString("choosePriorNetwork"));
		JSONObject idc = json.getJSONObject("mainIdc");
		MainIdc mainIdc = new MainIdc();
		mainIdc.setId(idc.optString("id"));
		mainIdc.setCode(idc.optString("code"));
		// Uses has and getString, so a missing diagnoseUploadUrl stays null instead of becoming an
		// empty string like the other fields.
		mainIdc.setDiagnoseUploadUrl(idc.has("diagnoseUploadUrl") ? idc.getString("diagnoseUploadUrl") : null);
		mainIdc.setPingRequired(idc.optString("pingRequired"));
		mainIdc.setPingThreshold(idc.optString("pingThreshold"));
		e.setMainIdc(mainIdc);
		// pingArray is optional. When it is present, each element must be an object, or
		// getJSONObject throws and the login fails with ERR_DATA.
		JSONArray pings = json.optJSONArray("pingArray");
		if (pings != null) {
			List<PingEntity> list = new ArrayList<PingEntity>();
			for (int i = 0; i < pings.length(); i++) {
				JSONObject p = pings.getJSONObject(i);
				PingEntity ping = new PingEntity();
				ping.setPingUrl(p.optString("pingUrl"));
				ping.setCode(p.optString("code"));
				ping.setSupported(p.optString("supported"));
				ping.setDescription(p.optString("description"));
				list.add(ping);
			}
			e.setPingArray(list);
		}
		return e;
	}
}
