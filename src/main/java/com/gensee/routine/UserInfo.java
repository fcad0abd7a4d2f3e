/*
 * Holds one participant's state as plain fields and answers questions about it through bit tests
 * and equality checks on fixed codes. role and status are bitmasks built from the nested RoleType
 * and OtherType flags. pri is a 64-bit permission mask, and bits 0 through 31 each back one can_
 * method. clientType holds a single UserType code. Identity rests on id alone: equals and hashCode
 * ignore every other field, and copyUser overwrites every field except id, so an object keeps its
 * identity while taking another's values.
 */
package com.gensee.routine;

/**
 * 用户信息
 * 
 * 
 */
public class UserInfo {

    /**
     * 学员id
     */
    private long id;

    /**
     * 学员name
     */
    private String name;

    /**
     * 用户角色
     */
    private int role;

    /**
     * 用户权限
     */
    private long pri;

    /**
     * 媒体状态
     */
    private int status;

    /**
     * attendee端类型
     */
    private int clientType;

    /**
     * 由业务层设置的用户扩展数据
     */
    private String strUserData;

    /**
     * for lod
     */
    public static final long LOD_USER_ID = 0x7F00000000000000l;

    /**
     * 用户排序号，大于0为主持人或者演讲人，越大越靠前
     */
    private long order = 0;

    /**
     * userinfo对象初始化方法
     */
    public UserInfo() {
        // The defaults make a new user a PC client attendee with no privileges, no media status
        // flags and order 0. name and strUserData stay null until set or copied.
        clientType = UserType.USER_CLIENT;
        role = RoleType.ROLE_ATTENDEE;
        pri = 0;
        id = 0;
        status = 0;
        order = 0;
    }

    public long getId() {
        return id;
    }

    /**
     * id is the only field that equals and hashCode read. Changing it on an object already held in
     * a HashSet, or used as a HashMap key, leaves that entry filed under the old hash.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRole() {
        return role;
    }

    /**
     * Stores the value as given, with no check. Callers pass an OR of RoleType flags, such as
     * ROLE_HOST | ROLE_ATTENDEE = 9, and every Is-role query and IsRoleGreater read those bits.
     */
    public void setRole(int role) {
        this.role = role;
    }

    public long getPri() {
        return pri;
    }

    /**
     * Replaces the whole permission mask, and each can_ method tests a single bit. For example,
     * pri = 0x81 (bits 0 and 7) makes can_doc_create and can_chat_public true and every other can_
     * method false.
     */
    public void setPri(long pri) {
        this.pri = pri;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Overwrites every media flag at once. Nothing here sets or clears a single OtherType bit, so
     * a caller changing one flag must first combine it with the current value.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getClientType() {
        return clientType;
    }

    /**
     * The Is...Client and can_be_ methods compare this value by equality against single UserType
     * codes, so it is never treated as a mask.
     */
    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getStrUserData() {
        return strUserData;
    }

    public void setStrUserData(String strUserData) {
        this.strUserData = strUserData;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    @Override
    public String toString() {
        // Lists every field, including strUserData. String concatenation prints a null name or
        // strUserData as the text null rather than throwing.
        return "UserInfo [id=" + id + ", name=" + name + ", role=" + role
                + ", pri=" + pri + ", status=" + status + ", clientType="
                + clientType + ", strUserData=" + strUserData + ", order="
                + order + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit id into an int by XORing its high and low halves. With id = 5 the high
        // half is 0, so the term is 5 and the hash is 31 * 1 + 5 = 36.
        result = prime * result + (int) (id ^ (id >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact classes rather than using instanceof, so an instance of any subclass
        // never equals a plain UserInfo, even with the same id.
        if (getClass() != obj.getClass())
            return false;
        UserInfo other = (UserInfo) obj;
        // Only id decides equality, matching hashCode. Two objects with the same id but a
        // different name, role or status are equal.
        if (id == other.id)
            return true;
        return false;
    }

    /**
     * 判断这个用户是不是pc端用户
     * 
     * 
     * @return true pc端用户； false 非pc端用户
     */
    public boolean IsPcClient() {
        if (clientType == UserType.USER_CLIENT) {
            return true;
        }
        return false;
    }

    /**
     * 
     * 
     * @return true mac端用户； false 非mac端用户
     */
    public boolean IsMacClient() {
        if (clientType == UserType.USER_CLIENT_MAC) {
            return true;
        }
        return false;
    }

    /**
     * 判断这个用户是不是web端用户
     * 
     * 
     * @return true web端用户； false 非web端用户
     */
    public boolean IsWebClient() {
        // Player SDK codes 16 and 17 count as web clients here. USER_WEB_HTTP (2) and the mobile
        // web codes 3 to 6 do not; each of those has its own check below.
        if (clientType == UserType.USER_WEB
                || clientType == UserType.USER_IOS_PLAYERSDK
                || clientType == UserType.USER_ANDROID_PLAYERSDK) {
            return true;
        }
        return false;
    }

    public boolean IsWebHttpClient() {
        if (clientType == UserType.USER_WEB_HTTP) {
            return true;
        }
        return false;
    }

    public boolean IsIPadWebClient() {
        if (clientType == UserType.USER_IPAD_WEB) {
            return true;
        }
        return false;
    }

    public boolean IsIPhoneWebClient() {
        if (clientType == UserType.USER_IPHONE_WEB) {
            return true;
        }
        return false;
    }

    public boolean IsAndroidPadWebClient() {
        if (clientType == UserType.USER_ANDRIODPAD_WEB) {
            return true;
        }
        return false;
    }

    public boolean IsAndroidPhoneWebClient() {
        if (clientType == UserType.USER_ANDRIODPHONE_WEB) {
            return true;
        }
        return false;
    }

    public boolean IsIPadClient() {
        if (clientType == UserType.USER_CLIENT_IPAD) {
            return true;
        }
        return false;
    }

    public boolean IsAndroidPadClient() {
        if (clientType == UserType.USER_CLIENT_ANDRIOD_PAD) {
            return true;
        }
        return false;
    }

    public boolean IsAndroidPhoneClient() {
        if (clientType == UserType.USER_CLIENT_ANDRIOD_PHONE) {
            return true;
        }
        return false;
    }

    public boolean IsMobileClient() {
        if (clientType == UserType.USER_MOBILE) {
            return true;
        }
        return false;
    }

    public boolean IsIPhoneClient() {
        if (clientType == UserType.USER_CLIENT_IPHONE) {
            return true;
        }
        return false;
    }

    /**
     * 依次比较主持、演示、嘉宾位，第一个不同的位决定高低
     * 
     * @param otherUserRole 另一个用户的角色
     * @return true 本用户角色更高； false 否
     */
    public boolean IsRoleGreater(int otherUserRole) {
        // Walks bits 0, 1 and 2 (ROLE_HOST, ROLE_PRESENT, ROLE_PANELIST), starting from the host
        // bit, so the first bit where the two roles differ decides the result. Example: this role
        // is PRESENT (2) and the other is PANELIST (4). Bit 0 is 0 for both; bit 1 is 1 against 0,
        // so the method returns true. Bits 3 and up (attendee, web attendee, lod) are never
        // examined.
        for (int i = 0; i < 3; i++) {
            int nMe = role >> i;
            nMe &= 1;
            int nOther = otherUserRole >> i;
            nOther &= 1;

            if (nMe != nOther) {
                return (nMe > nOther);
            } else {
                continue;
            }
        }

        // Reached when the two roles agree on all three bits, as with two plain attendees (8
        // against 8) or identical roles. Equal roles therefore never rank greater.
        return false;
    }

    /**
     * 判断该用户是否为主持
     * 
     * @return true 是主持； false 非主持
     */
    public boolean IsHost() {
        // Each role check tests one flag and ignores the rest. A role of 9 (ROLE_HOST |
        // ROLE_ATTENDEE) answers true to both IsHost and IsAttendee.
        if ((role & RoleType.ROLE_HOST) == RoleType.ROLE_HOST) {
            return true;
        }
        return false;
    }

    /**
     * 判断该用户是否为演示
     * 
     * @return true 是演示； false 非演示
     */
    public boolean IsPresentor() {
        if ((role & RoleType.ROLE_PRESENT) == RoleType.ROLE_PRESENT) {
            return true;
        }
        return false;
    }

    /**
     * 判断该用户是否为嘉宾
     * 
     * @return true 是嘉宾； false 非嘉宾
     */
    public boolean IsPanelist() {
        if ((role & RoleType.ROLE_PANELIST) == RoleType.ROLE_PANELIST) {
            return true;
        }
        return false;
    }

    /**
     * 判断该用户是否为学员
     * 
     * @return true 是学员； false 非学员
     */
    public boolean IsAttendee() {
        // ROLE_ATTENDEE is the role the constructor sets, so a new object answers true here until
        // setRole or copyUser replaces the role.
        if ((role & RoleType.ROLE_ATTENDEE) == RoleType.ROLE_ATTENDEE) {
            return true;
        }
        return false;
    }

    /**
     * 判断该用户是否为web学员
     * 
     * @return true 是web学员； false 否
     */
    public boolean IsAttendeeWeb() {
        // Independent of ROLE_ATTENDEE: a role of 0x10 alone passes this check but is false for
        // IsAttendee.
        if ((role & RoleType.ROLE_ATTENDEE_WEB) == RoleType.ROLE_ATTENDEE_WEB) {
            return true;
        }
        return false;
    }

    /**
     * 判断该用户是否为点播用户
     * 
     * @return true 点播用户； false 否
     */
    public boolean IsLodUser() {
        if ((role & RoleType.ROLE_LOD) == RoleType.ROLE_LOD) {
            return true;
        }
        return false;
    }

    /**
     * 判断该用户是否有音视频设备
     * 
     * @return true 有； false 否
     */
    public boolean hasAVDevice() {
        // True when either device bit is set; both are not required, and the open state is not
        // considered.
        if (hasAudioDevice() || hasVideoDevice()) {
            return true;
        }
        return false;
    }

    /**
     * 判断该用户的音频、视频是否已打开
     * 
     * @return true 是的; false 否定的
     */
    public boolean isAVOpen() {
        // Reads only the open bits. A user can report open here while also having RT_MUTE_AUDIO
        // set; muting is checked separately by IsAudioMute.
        if (IsAudioOpen() || IsVideoOpen()) {
            return true;
        }
        return false;
    }

    /**
     * 判断该用户是否有mic
     * 
     * @return true 是的; false 否定的
     */
    public boolean hasAudioDevice() {
        if ((status & OtherType.RT_HAVE_AUDIO) == OtherType.RT_HAVE_AUDIO) {
            return true;
        }
        return false;
    }

    /**
     * 判断该用户是否有摄像头
     * 
     * @return true 是的; false 否定的
     */
    public boolean hasVideoDevice() {
        if ((status & OtherType.RT_HAVE_VIDEO) == OtherType.RT_HAVE_VIDEO) {
            return true;
        }
        return false;
    }

    /**
     * 判断主持或者演示是否打开了音频
     * 
     * @return true 是的; false 否定的
     */
    public boolean IsAudioOpen() {
        if ((status & OtherType.RT_OPEN_AUDIO) == OtherType.RT_OPEN_AUDIO) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否静音
     * 
     * @return true 是的; false 否定的
     */
    public boolean IsAudioMute() {
        // RT_MUTE_AUDIO is bit 4 and is tested on its own. Nothing here ties it to RT_OPEN_AUDIO
        // (bit 2).
        if ((status & OtherType.RT_MUTE_AUDIO) == OtherType.RT_MUTE_AUDIO) {
            return true;
        }
        return false;
    }

    /**
     * 判断主持或者演示是否打开了视频
     * 
     * @return true 是的; false 否定的
     */
    public boolean IsVideoOpen() {
        if ((status & OtherType.RT_OPEN_VIDEO) == OtherType.RT_OPEN_VIDEO) {
            return true;
        }
        return false;
    }

    /**
     * 判断视频是否被激活
     * 
     * @return
     */
    public boolean IsVideoActived() {
        // RT_ACTIVED_VIDEO is bit 13 of status, separate from RT_OPEN_VIDEO (bit 3), so each can
        // be set without the other.
        if ((status & OtherType.RT_ACTIVED_VIDEO) == OtherType.RT_ACTIVED_VIDEO) {
            return true;
        }
        return false;
    }

    /**
     * 判断用户是否申请了语音和视频
     * 
     * @return
     */
    public boolean IsRequestUpgrade() {
        // Uses RT_REQUEST_UPGRADE (bit 6). The web-only voice request is bit 14 and is read by
        // IsRequestVoice.
        if ((status & OtherType.RT_REQUEST_UPGRADE) == OtherType.RT_REQUEST_UPGRADE) {
            return true;
        }
        return false;
    }

    /**
     * 判断用户是否被禁言
     * 
     * @return
     */
    public boolean IsChatMute() {
        if ((status & OtherType.RT_MUTE_CHAT) == OtherType.RT_MUTE_CHAT) {
            return true;
        }
        return false;
    }

    /**
     * 极速互动—举手
     * 
     * @return
     */
    public boolean IsHandup() {
        // RT_HANDUP is the highest named flag, bit 15, value 0x8000.
        if ((status & OtherType.RT_HANDUP) == OtherType.RT_HANDUP) {
            return true;
        }
        return false;
    }

    /**
     * 判断用户是否多媒体点到了
     * 
     * @return
     */
    public boolean IsRollcall_1() {
        // The two roll-call flags are separate bits (9 and 10), so both can be set at once.
        if ((status & OtherType.RT_ROLLCALL1) == OtherType.RT_ROLLCALL1) {
            return true;
        }
        return false;
    }

    /**
     * 判断用户是否语音点到了
     * 
     * @return
     */
    public boolean IsRollcall_2() {
        if ((status & OtherType.RT_ROLLCALL2) == OtherType.RT_ROLLCALL2) {
            return true;
        }
        return false;
    }

    /**
     * 判断用户是否被邀请了网络语音
     * 
     * @return
     */
    public boolean IsWebAudioInvite() {
        // The invitation flag (bit 11) and the active web audio flag (bit 12) are independent, so
        // a user may have either, both or neither.
        if ((status & OtherType.RT_WEB_AUDIO_INVITING) == OtherType.RT_WEB_AUDIO_INVITING) {
            return true;
        }
        return false;
    }

    /**
     * 判断用户是否正在使用网络语音
     * 
     * @return
     */
    public boolean IsWebAudio() {
        if ((status & OtherType.RT_WEB_AUDIO) == OtherType.RT_WEB_AUDIO) {
            return true;
        }
        return false;
    }

    /**
     * 判断用户是否申请了语音
     * 
     * @return
     */
    public boolean IsRequestVoice() {
        if ((status & OtherType.RT_REQUEST_WEBVOICE) == OtherType.RT_REQUEST_WEBVOICE) {
            return true;
        }
        return false;
    }

    /**
     * 判断此用户是否可以进行问答窗口提问
     * 
     * @return true 可以； false 不可以
     */
    public boolean can_be_asker() {
        // Accepts the PC, Mac and plain web codes plus the four native mobile client codes. The
        // player SDKs, web HTTP, the mobile web codes and USER_MOBILE are refused, so this list
        // differs from IsWebClient combined with the native checks.
        if (clientType == UserType.USER_CLIENT
                || clientType == UserType.USER_WEB
                || clientType == UserType.USER_CLIENT_IPAD
                || clientType == UserType.USER_CLIENT_IPHONE
                || clientType == UserType.USER_CLIENT_ANDRIOD_PAD
                || clientType == UserType.USER_CLIENT_ANDRIOD_PHONE
                || clientType == UserType.USER_CLIENT_MAC) {
            return true;
        }
        return false;
    }

    /**
     * 判断此用户是否可以演示
     * 
     * @return true 可以； false 不可以
     */
    public boolean can_be_rostrum() {
        // Same list as can_be_asker minus USER_WEB, so a plain web user passes can_be_asker but
        // fails this check.
        if (clientType == UserType.USER_CLIENT
                || clientType == UserType.USER_CLIENT_IPAD
                || clientType == UserType.USER_CLIENT_IPHONE
                || clientType == UserType.USER_CLIENT_ANDRIOD_PAD
                || clientType == UserType.USER_CLIENT_ANDRIOD_PHONE
                || clientType == UserType.USER_CLIENT_MAC) {
            return true;
        }
        return false;
    }

    /**
     * 是否具有初始化/创建/删除/关闭文档的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_doc_create() {
        // Each can_ method tests one bit of pri, from bit 0 here up to bit 31 in can_voice_chat.
        // The mask is built from a long literal (the L suffix), so the shifted value stays a
        // positive long. Example: pri = 1 makes only this method true.
        if ((pri & (0x00000001L << 0)) == (0x00000001L << 0)) {
            return true;
        }
        return false;
    }

    /**
     * 是否具有批注权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_doc_anno() {
        if ((pri & (0x00000001L << 1)) == (0x00000001L << 1)) {
            return true;
        }
        return false;
    }

    /**
     * 是否具有同步翻页、取消同步翻页的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_doc_sync_page() {
        if ((pri & (0x00000001L << 2)) == (0x00000001L << 2)) {
            return true;
        }
        return false;
    }

    /**
     * 是否具有自己打开、关闭视频的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_video_open_self() {
        if ((pri & (0x00000001L << 3)) == (0x00000001L << 3)) {
            return true;
        }
        return false;
    }

    /**
     * 是否具有视频主视频切换的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_video_set_main() {
        if ((pri & (0x00000001L << 4)) == (0x00000001L << 4)) {
            return true;
        }
        return false;
    }

    /**
     * 是否具有自己打开、关闭音频的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_audio_open_self() {
        if ((pri & (0x00000001L << 5)) == (0x00000001L << 5)) {
            return true;
        }
        return false;
    }

    /**
     * 应用共享开启/关闭
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_as_open() {
        if ((pri & (0x00000001L << 6)) == (0x00000001L << 6)) {
            return true;
        }
        return false;
    }

    /**
     * 是否具有公聊的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_chat_public() {
        if ((pri & (0x00000001L << 7)) == (0x00000001L << 7)) {
            return true;
        }
        return false;
    }

    /**
     * 是否具有与主持、演示聊天的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_chat_private() {
        if ((pri & (0x00000001L << 8)) == (0x00000001L << 8)) {
            return true;
        }
        return false;
    }

    /**
     * 是否具有创建/删除投票的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_vote_create_del() {
        if ((pri & (0x00000001L << 9)) == (0x00000001L << 9)) {
            return true;
        }
        return false;
    }

    /**
     * 是否具有发布投票的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_vote_publish() {
        if ((pri & (0x00000001L << 10)) == (0x00000001L << 10)) {
            return true;
        }
        return false;
    }

    /**
     * 是否具有发布“投票结果”的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_vote_publish_result() {
        if ((pri & (0x00000001L << 11)) == (0x00000001L << 11)) {
            return true;
        }
        return false;
    }

    /**
     * 是否具有参与投票的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_vote_vote() {
        if ((pri & (0x00000001L << 12)) == (0x00000001L << 12)) {
            return true;
        }
        return false;
    }

    /**
     * 是否具有弹出投票的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_vote_publish_popup() {
        if ((pri & (0x00000001L << 13)) == (0x00000001L << 13)) {
            return true;
        }
        return false;
    }

    /**
     * 是否具有回答问题的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_qa_reply() {
        if ((pri & (0x00000001L << 14)) == (0x00000001L << 14)) {
            return true;
        }
        return false;
    }

    /**
     * 是否具有问答—提问的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_qa_publish() {
        if ((pri & (0x00000001L << 15)) == (0x00000001L << 15)) {
            return true;
        }
        return false;
    }

    /**
     * 是否具有开始/结束录制对方/自己的标记
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_lvod_begin_end() {
        if ((pri & (0x00000001L << 16)) == (0x00000001L << 16)) {
            return true;
        }
        return false;
    }

    /**
     * 是否查看资料简介
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_user_show_overview() {
        if ((pri & (0x00000001L << 17)) == (0x00000001L << 17)) {
            return true;
        }
        return false;
    }

    /**
     * 是否具有操作其他用户音频、视频的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_user_ctrl_other_media() {
        if ((pri & (0x00000001L << 18)) == (0x00000001L << 18)) {
            return true;
        }
        return false;
    }

    /**
     * 是否具有授予或剥夺观众权限的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_user_grant_role() {
        if ((pri & (0x00000001L << 19)) == (0x00000001L << 19)) {
            return true;
        }
        return false;
    }

    /**
     * 是否具有允许web观众升级为客户端观众的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_user_allow_upgrade_from_web() {
        if ((pri & (0x00000001L << 20)) == (0x00000001L << 20)) {
            return true;
        }
        return false;
    }

    /**
     * 是否具有踢出用户的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_user_kickout() {
        if ((pri & (0x00000001L << 21)) == (0x00000001L << 21)) {
            return true;
        }
        return false;
    }

    /**
     * 是否具有全局控制--广播消息和全体禁言的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_global_ctrl_broadcast() {
        if ((pri & (0x00000001L << 22)) == (0x00000001L << 22)) {
            return true;
        }
        return false;
    }

    /**
     * 是否具有开始、停止录制的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_global_ctrl_record() {
        if ((pri & (0x00000001L << 23)) == (0x00000001L << 23)) {
            return true;
        }
        return false;
    }

    /**
     * 是否具有切换web观众布局的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_global_switch_layout_on_web() {
        if ((pri & (0x00000001L << 24)) == (0x00000001L << 24)) {
            return true;
        }
        return false;
    }

    /**
     * 是否具有直播文字的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_global_livetext() {
        if ((pri & (0x00000001L << 25)) == (0x00000001L << 25)) {
            return true;
        }
        return false;
    }

    /**
     * 是否有发布公告的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_global_message() {
        if ((pri & (0x00000001L << 26)) == (0x00000001L << 26)) {
            return true;
        }
        return false;
    }

    /**
     * 是否有抽奖的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_global_lottery() {
        if ((pri & (0x00000001L << 27)) == (0x00000001L << 27)) {
            return true;
        }
        return false;
    }

    /**
     * 是否有观看视频画墙的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_video_watch_wall() {
        if ((pri & (0x00000001L << 28)) == (0x00000001L << 28)) {
            return true;
        }
        return false;
    }

    /**
     * 是否有权限进入问答,处理用户提的问题
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_qa_dispatch_question() {
        if ((pri & (0x00000001L << 29)) == (0x00000001L << 29)) {
            return true;
        }
        return false;
    }

    /**
     * 是否有翻页的权限
     * 
     * @return true 是的; false 否定的
     */
    public boolean can_doc_change_page() {
        // Page turning is bit 30, separate from synchronised paging at bit 2, so either can be
        // granted without the other.
        if ((pri & (0x00000001L << 30)) == (0x00000001L << 30)) {
            return true;
        }
        return false;
    }

    /**
     * 语音聊天
     * 
     * @return
     */
    public boolean can_voice_chat() {
        // 1L << 31 is 0x80000000 as a positive long. The same shift on an int would be negative
        // and would sign-extend to 0xFFFFFFFF80000000 when widened, so the test would then also
        // need bits 32 to 63 of pri set.
        if ((pri & (0x00000001L << 31)) == (0x00000001L << 31)) {
            return true;
        }
        return false;
    }

    /**
     * 复制用户信息
     * 
     * @param userInfo
     */
    public void copyUser(UserInfo userInfo) {
        // A null name on either side still ends up copied. A null local name is replaced directly,
        // and a non-null local name compared with a null incoming one gives equals false, so the
        // local name always ends equal to userInfo.name. userInfo itself must not be null, or
        // reading its fields throws NullPointerException.
        if (name == null || !name.equals(userInfo.name)) {
            name = userInfo.name;
        }
        // Each guard only skips an assignment that would store the same value. After the method
        // every field but id matches userInfo; id is left alone, so equals and hashCode give the
        // same results as before.
        if (role != userInfo.role) {
            role = userInfo.role;
        }
        if (pri != userInfo.pri) {
            pri = userInfo.pri;
        }
        if (status != userInfo.status) {
            status = userInfo.status;
        }
        if (clientType != userInfo.clientType) {
            clientType = userInfo.clientType;
        }
        // Same null handling as name: the result always equals userInfo.strUserData, null
        // included.
        if (strUserData == null || !strUserData.equals(userInfo.strUserData)) {
            strUserData = userInfo.strUserData;
        }
        if (order != userInfo.order) {
            order = userInfo.order;
        }
    }

    public boolean isStudentRole() {
        // Only the host and panelist bits count. A role of ROLE_PRESENT (2) alone, or a lod user,
        // is treated as a student, while 9 (host plus attendee) is not.
        return !(IsHost() || IsPanelist());
    }

    /**
     * 用户身份<br>
     * 由多个枚举值通过按位或的方式，组合成一个int值<br>
     */
    public static final class RoleType {
        /**
         * ROLE_HOST: 主持
         */
        public static final int ROLE_HOST = 0x00000001;

        /**
         * ROLE_PRESENT: 演示
         */
        public static final int ROLE_PRESENT = 0x00000002;

        /**
         * ROLE_PANELIST: 嘉宾（ 只有嘉宾的有指定用户id才会有这个权限，与id权限无关，id权限无用）
         */
        public static final int ROLE_PANELIST = 0x00000004;

        /**
         * ROLE_ATTENDEE 学员
         */
        public static final int ROLE_ATTENDEE = 0x00000008;

        /**
         * ROLE_ATTENDEE_WEB： Web学员（Web学员，无论是什么权限，在客户端都表现为观众 ）
         */
        public static final int ROLE_ATTENDEE_WEB = 0x00000010;

        /**
         * ROLE_LOD： 点播用户
         */
        public static final int ROLE_LOD = 0x00000020;
    }

    /**
     * 媒体状态<br>
     * 由多个枚举值通过按位或的方式，组合成一个int值<br>
     */
    public static final class OtherType {
        /**
         * RT_HAVE_AUDIO: 有MIC设备
         */
        public static final int RT_HAVE_AUDIO = (0x00000001 << 0);

        /**
         * RT_HAVE_VIDEO: 有camera设备
         */
        public static final int RT_HAVE_VIDEO = (0x00000001 << 1);

        /**
         * RT_OPEN_AUDIO: 打开MIC
         */
        public static final int RT_OPEN_AUDIO = (0x00000001 << 2);

        /**
         * RT_OPEN_VIDEO: 已经放映视频
         */
        public static final int RT_OPEN_VIDEO = (0x00000001 << 3);

        /**
         * RT_MUTE_AUDIO: 静音
         */
        public static final int RT_MUTE_AUDIO = (0x00000001 << 4);

        /**
         * RT_MUTE_VIDEO: 静画
         */
        public static final int RT_MUTE_VIDEO = (0x00000001 << 5);

        /**
         * RT_REQUEST_UPGRADE: 申请上麦
         */
        public static final int RT_REQUEST_UPGRADE = (0x00000001 << 6);

        /**
         * RT_MUTE_CHAT: 禁聊
         */
        public static final int RT_MUTE_CHAT = (0x00000001 << 7);

        /**
         * RT_ATTENTION: 关注
         */
        public static final int RT_ATTENTION = (0x00000001 << 8);

        /**
         * RT_ROLLCALL1: 被多媒体点名
         */
        public static final int RT_ROLLCALL1 = (0x00000001 << 9);

        /**
         * RT_ROLLCALL2: 被语音点名
         */
        public static final int RT_ROLLCALL2 = (0x00000001 << 10);

        /**
         * RT_WEB_AUDIO_INVITING 被邀请网络语音
         */
        public static final int RT_WEB_AUDIO_INVITING = (0x00000001 << 11);

        /**
         * RT_WEB_AUDIO 使用网络语音
         */
        public static final int RT_WEB_AUDIO = (0x00000001 << 12);

        /**
         * Bit 13 of status, value 0x2000, read by IsVideoActived.
         */
        public static final int RT_ACTIVED_VIDEO = (0x00000001 << 13);

        /**
         * 申请语音，用来表示用户是否申请开麦
         * 只用在WEB端，RT_REQUEST_UPGRADE是web和客户端都用 {@link #RT_REQUEST_UPGRADE}
         */
        public static final int RT_REQUEST_WEBVOICE = (0x00000001 << 14);

        /**
         * 用户是否举手
         */
        public static final int RT_HANDUP = (0x00000001 << 15);

        /**
         * Covers bits 16 to 31 of the int status, above every single-bit flag here (bits 0 to 15).
         * As an int this literal is negative, so widening it to long sign-extends it.
         */
        public static final int RT_APPLY_MASK = 0xffff0000;

    }

    /**
     * Client kinds are plain codes, not bit flags. clientType holds one of them, and every check
     * compares it with == rather than masking.
     */
    public static final class UserType {
        public static final int USER_CLIENT = 0;
        public static final int USER_WEB = 1;
        public static final int USER_WEB_HTTP = 2;
        public static final int USER_IPAD_WEB = 3;
        public static final int USER_IPHONE_WEB = 4;
        public static final int USER_ANDRIODPAD_WEB = 5;
        public static final int USER_ANDRIODPHONE_WEB = 6;
        public static final int USER_CLIENT_IPAD = 7;
        public static final int USER_CLIENT_IPHONE = 8;
        public static final int USER_CLIENT_ANDRIOD_PAD = 9;
        public static final int USER_CLIENT_ANDRIOD_PHONE = 10;
        public static final int USER_CLIENT_MAC = 11;
        /**
         * Codes 12 to 15 are accepted by no Is...Client or can_be_ method in this class, so every
         * such check returns false for them.
         */
        public static final int USER_CLIENT_TEL = 12;
        public static final int USER_CLIENT_FLASH = 13;
        public static final int USER_CLIENT_MOBILE_SDK = 14;
        public static final int USER_CLIENT_PC_SDK = 15;
        public static final int USER_IOS_PLAYERSDK = 16;
        public static final int USER_ANDROID_PLAYERSDK = 17;
        /**
         * 237 stands apart from the 0 to 17 run of the other codes; only IsMobileClient accepts
         * it.
         */
        public static final int USER_MOBILE = 237;
    }

}
