/*
 * The SDK's shared state: stackMap (its "args" entry holds Initialize's "key=value" entries), the
 * logged-in user and the game's login listener.
 */
package com.zenravio.sdk.manage;

import com.sdk.base.interfaces.NPCUserListener;
import com.sdk.base.model.NPCUser;
import com.zenravio.sdk.caui.Http_CA;

import java.util.HashMap;
import java.util.Map;

public class NPCSdkManager {
    /**
     * When true, the floating button keeps its icon instead of switching to the pull icons.
     */
    public static boolean keepLayoutIcon = false;
    private static NPCSdkManager instance;

    public final Map<String, Object> stackMap = new HashMap<>();
    /**
     * Null while nobody is logged in.
     */
    public NPCUser user;
    /**
     * The listener the game registered through Platform; null until it does.
     */
    public NPCUserListener userListener;

    public static synchronized NPCSdkManager getInstance() {
        if (instance == null) {
            instance = new NPCSdkManager();
        }
        return instance;
    }

    /**
     * The query string of the user-center page: the user's uid and session id, then appid, agent
     * and channel.
     */
    public String getUserCenterParams() {
        Http_CA.initparams((String[]) stackMap.get("args"));
        return "uid=" + user.getUid() + "&sessionId=" + user.getSessionId() + "&appid=" + Http_CA.params.get("appid")
                + "&agent=" + Http_CA.params.get("agent") + "&channel=" + Http_CA.params.get("channel");
    }
}
