/*
 * The contract between the game's Platform and one channel's SDK adapter. Platform fills activity,
 * platform and userListener, then calls onCreate. submitGameInfo keeps the role that Pay uses.
 */
package com.sdk.base.interfaces;

import android.app.Activity;

import com.sdk.PackInitializeConfig;
import com.sdk.base.model.NPCPayInfo;
import com.sdk.base.model.NPCRoleInfo;

import platform.Platform;

public abstract class SdkInterface {
    public Activity activity;
    public Platform platform;
    public NPCUserListener userListener;
    /**
     * The role last sent by submitGameInfo; null until the game submits one.
     */
    public NPCRoleInfo roleInfo;

    public void onCreate() {
    }

    public void onResume() {
    }

    public void submitGameInfo(int type, NPCRoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public abstract String[] getGlobalVarStr(PackInitializeConfig config, String agent, String channel);

    public abstract void Initialize(boolean isLandscape, boolean closeOrientation, NPCInitSDKListener npcInitSDKListener);

    public abstract void login();

    public abstract void exit(NPCExitListener npcExitListener);

    public abstract void pay(NPCPayInfo payInfo, NPCPayResultListener resultListener);

    public abstract void doAction(String action, Object[] args);
}
