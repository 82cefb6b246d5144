/*
 * Receives the result of SdkInterface.Initialize: code 0 means the SDK is ready.
 */
package com.sdk.base.interfaces;

public interface NPCInitSDKListener {
    void onInitFinish(int code, Object data);
}
