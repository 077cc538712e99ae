/*
 * Mutable bean for one role-data submission from the game: the event type, role identity and
 * creation time, zone and server, and progress values such as vip, balance, level, power, faction,
 * profession, gender and friend count. Only some fields have getters. toString prints every field
 * for logs.
 */
package com.ck.sdk.bean;

/**
 * 游戏提交的角色数据
 * callType 0、3、2、1 对应事件 315、101、1001、1101（见CKUser.setEvent）
 */
public class UserExtraData {
    /**
     * A plain int with no range check; a value outside the mapped ones is stored exactly as given.
     */
    private int callType;
    private String roleID;
    private String roleName;
    private long roleCTime;     //角色创建时间
    private String zoneId;
    private String zoneName;
    private String serverID;
    private String serverName;
    private int vip;
    /**
     * A long, so large balances do not overflow the way an int would above 2147483647.
     */
    private long remainingSum;  //余额
    /**
     * The level is kept as text, unlike vip and power, so a caller passes "30" rather than 30.
     */
    private String roleLevel;
    private long power;         //战力
    /**
     * The faction id is an int, while professionid is a String; both are stored exactly as given.
     */
    private int partyid;        //帮派
    private String partyname;
    private String professionid;    //职业
    private String profession;
    private String gender;
    private int friendCount;

    /**
     * Fields without a getter, such as vip or gender, can be read back only through toString.
     */
    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setRemainingSum(long remainingSum) {
        this.remainingSum = remainingSum;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public void setPartyid(int partyid) {
        this.partyid = partyid;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public void setProfessionid(String professionid) {
        this.professionid = professionid;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order. Strings are quoted and print 'null' when unset;
        // unset numbers print 0.
        return "UserExtraData{" +
                "callType=" + callType +
                ", roleID='" + roleID + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleCTime=" + roleCTime +
                ", zoneId='" + zoneId + '\'' +
                ", zoneName='" + zoneName + '\'' +
                ", serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", vip=" + vip +
                ", remainingSum=" + remainingSum +
                ", roleLevel='" + roleLevel + '\'' +
                ", power=" + power +
                ", partyid=" + partyid +
                ", partyname='" + partyname + '\'' +
                ", professionid='" + professionid + '\'' +
                ", profession='" + profession + '\'' +
                ", gender='" + gender + '\'' +
                ", friendCount=" + friendCount +
                '}';
    }
}
