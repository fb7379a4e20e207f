/*
 * Mutable holder for a game role's identity, level, server and VIP level.
 */
package com.ld.sdk.account.report;

public class RoleInfo {

    public String roleId, roleName, roleLevel;
    public String serverId, serverName;
    public int vipLevel;

}
