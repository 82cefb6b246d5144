/*
 * The SDK's addresses and resource look-up. The user-center host is the system property
 * usercenter.host, this machine by default.
 */
package com.zenravio.sdk.moudles;

import android.content.Context;

import com.sdk.agent.MyApplication;

public class CAConstants {
    public static final String URL_userCenter = "http://" + System.getProperty("usercenter.host", "127.0.0.1:8080") + "/userCenter";

    public static String getString(Context context, String name, String type) {
        return ((MyApplication) context.getApplicationContext()).getString(name, type);
    }
}
