/*
 * One payment request: the paying role, the total in cents and the game's order id (ext).
 */
package com.sdk.base.model;

public class NPCPayInfo {
    private final NPCRoleInfo roleInfo;
    private final int total;
    private final String ext;

    public NPCPayInfo(NPCRoleInfo roleInfo, int total, String ext) {
        this.roleInfo = roleInfo;
        this.total = total;
        this.ext = ext;
    }

    public NPCRoleInfo getRoleInfo() {
        return roleInfo;
    }

    public int getTotal() {
        return total;
    }

    public String getExt() {
        return ext;
    }
}
