/*
 * The request parameters (appid, agent, channel, model) that every login-server message carries,
 * read from the "key=value" entries that Initialize keeps in NPCSdkManager's stackMap.
 */
package com.zenravio.sdk.caui;

import com.sdk.PackInitializeConfig;

import java.util.HashMap;
import java.util.Map;

public class Http_CA {
    public static final Map<String, String> params = new HashMap<>();

    /**
     * Null before the game has initialized the SDK; the parameters then stay as they are.
     */
    public static void initparams(String[] args) {
        if (args != null) {
            PackInitializeConfig.addArgs(params, args);
        }
    }
}
