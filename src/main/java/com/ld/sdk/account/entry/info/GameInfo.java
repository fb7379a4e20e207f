/*
 * Plain record of the player's in-game role: server, role identity, level, money, party, VIP level
 * and power, tied to a uid.
 */
package com.ld.sdk.account.entry.info;

public class GameInfo {
    public int vipLevel;
    public int powerNum;
    public String partyName;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleType;
    public String money;
    public String level;
    public String uid;
}
