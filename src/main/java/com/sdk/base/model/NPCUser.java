/*
 * A logged-in user: the channel's uid and the session id (or account name and password) it gave.
 */
package com.sdk.base.model;

public class NPCUser {
    private final String uid;
    private final String sessionId;

    public NPCUser(String uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }
}
