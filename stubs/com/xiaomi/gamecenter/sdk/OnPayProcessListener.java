/*
 * Stand-in for the store SDK's payment callback (stubs/, see README).
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
