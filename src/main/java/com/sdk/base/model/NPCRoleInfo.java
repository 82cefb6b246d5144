/*
 * The game role that submitGameInfo reports and that a payment is made for.
 */
package com.sdk.base.model;

/**
 * Immutable: every field is final and there are no setters, so submitGameInfo replaces the whole
 * role rather than changing one value.
 */
public class NPCRoleInfo {
    private final String roleId;
    private final String roleName;
    /**
     * roleLevel and balance arrive from Platform through toInt, so the game must send them as
     * decimal integers.
     */
    private final int roleLevel;
    private final int balance;
    private final String vip;
    /**
     * Platform's submitGameInfo passes null here.
     */
    private final String club;
    private final String serverName;

    /**
     * The parameter order differs from Platform's args: vip comes before serverName here.
     */
    public NPCRoleInfo(String roleId, String roleName, int roleLevel, int balance, String vip, String club, String serverName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.balance = balance;
        this.vip = vip;
        this.club = club;
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getBalance() {
        return balance;
    }

    public String getVip() {
        return vip;
    }

    public String getClub() {
        return club;
    }

    public String getServerName() {
        return serverName;
    }
}
