// 替身（stubs/）：渠道 SDK 的角色信息，只含 MainActivity 用到的成员。
package com.quicksdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameRoleInfo {
    private final Map<String, String> mFields = new LinkedHashMap<>();

    public void setServerID(String value) { mFields.put("serverID", value); }
    public void setServerName(String value) { mFields.put("serverName", value); }
    public void setGameRoleName(String value) { mFields.put("gameRoleName", value); }
    public void setGameRoleID(String value) { mFields.put("gameRoleID", value); }
    public void setRoleCreateTime(String value) { mFields.put("roleCreateTime", value); }
    public void setGameUserLevel(String value) { mFields.put("gameUserLevel", value); }
    public void setVipLevel(String value) { mFields.put("vipLevel", value); }
    public void setGameBalance(String value) { mFields.put("gameBalance", value); }
    public void setPartyName(String value) { mFields.put("partyName", value); }
    public void setPartyId(String value) { mFields.put("partyId", value); }
    public void setGameRoleGender(String value) { mFields.put("gameRoleGender", value); }
    public void setGameRolePower(String value) { mFields.put("gameRolePower", value); }
    public void setPartyRoleId(String value) { mFields.put("partyRoleId", value); }
    public void setPartyRoleName(String value) { mFields.put("partyRoleName", value); }
    public void setProfessionId(String value) { mFields.put("professionId", value); }
    public void setProfession(String value) { mFields.put("profession", value); }
    public void setFriendlist(String value) { mFields.put("friendlist", value); }

    public String getRoleCreateTime() {
        return mFields.get("roleCreateTime");
    }

    @Override
    public String toString() {
        return "GameRoleInfo" + mFields;
    }
}
