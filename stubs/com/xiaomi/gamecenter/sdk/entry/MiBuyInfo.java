/*
 * Stand-in for the store SDK's order (stubs/, see README): what the game asks to charge.
 */
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Bundle;

public class MiBuyInfo {
    private String cpOrderId;
    private String cpUserInfo;
    private int amount;
    private Bundle extraInfo;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        return "order=" + cpOrderId + " amount=" + amount + " userInfo=" + cpUserInfo + " extra=" + extraInfo;
    }
}
