/*
 * A plain holder for the login answer, filled by AbsRoomSite.parse from the JSON and passed to
 * onLoginEnd. Each setter only stores its argument. siteId, userId and mainIdc must be present in
 * the answer. Every other string field comes from optString, so a missing key reads as an empty
 * string, a missing role reads as 0, and pingArray stays null when the answer has none.
 */
package com.gensee.entity;

/**
 * The web site's answer to a login: what the room's ini text is made of.
 */
public class LoginResEntity {
	private String clientApi;
	/**
	 * Required: parse reads it with getLong, so a missing or non-numeric value fails the login
	 * with ERR_DATA.
	 */
	private long siteId;
	private String webcastId;
	/**
	 * Required in the same way as siteId.
	 */
	private long userId;
	private String albServer;
	private String albBakServer;
	private String ipowner;
	private String servicetype;
	private String nickName;
	/**
	 * 0 when the answer has no role key.
	 */
	private int role;
	private String webUrl;
	/**
	 * Kept as the answer's text; it is not converted to a boolean.
	 */
	private String isNeedVisitALB;
	private String userData;
	/**
	 * Also kept as text, like isNeedVisitALB.
	 */
	private String choosePriorNetwork;
	/**
	 * Never null after parse, because the mainIdc object is required.
	 */
	private MainIdc mainIdc;
	/**
	 * Null when the answer has no pingArray; otherwise it has one entry per array element, in the
	 * same order.
	 */
	private java.util.List<PingEntity> pingArray;

	public String getClientApi() {
		return clientApi;
	}

	public void setClientApi(String clientApi) {
		this.clientApi = clientApi;
	}

	public long getSiteId() {
		return siteId;
	}

	public void setSiteId(long siteId) {
		this.siteId = siteId;
	}

	public String getWebcastId() {
		return webcastId;
	}

	public void setWebcastId(String webcastId) {
		this.webcastId = webcastId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getAlbServer() {
		return albServer;
	}

	public void setAlbServer(String albServer) {
		this.albServer = albServer;
	}

	public String getAlbBakServer() {
		return albBakServer;
	}

	public void setAlbBakServer(String albBakServer) {
		this.albBakServer = albBakServer;
	}

	public String getIpowner() {
		return ipowner;
	}

	public void setIpowner(String ipowner) {
		this.ipowner = ipowner;
	}

	public String getServicetype() {
		return servicetype;
	}

	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getIsNeedVisitALB() {
		return isNeedVisitALB;
	}

	public void setIsNeedVisitALB(String isNeedVisitALB) {
		this.isNeedVisitALB = isNeedVisitALB;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}

	public String getChoosePriorNetwork() {
		return choosePriorNetwork;
	}

	public void setChoosePriorNetwork(String choosePriorNetwork) {
		this.choosePriorNetwork = choosePriorNetwork;
	}

	public MainIdc getMainIdc() {
		return mainIdc;
	}

	public void setMainIdc(MainIdc mainIdc) {
		this.mainIdc = mainIdc;
	}

	public java.util.List<PingEntity> getPingArray() {
		return pingArray;
	}

	public void setPingArray(java.util.List<PingEntity> pingArray) {
		this.pingArray = pingArray;
	}
}
