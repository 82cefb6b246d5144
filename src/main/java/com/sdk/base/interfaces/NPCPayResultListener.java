/*
 * Receives the result of SdkInterface.pay: code 0 means the order was paid.
 */
package com.sdk.base.interfaces;

public interface NPCPayResultListener {
    void onPayResult(int code, Object data);
}
