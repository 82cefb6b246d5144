/*
 * Receives the outcome of a login: the channel's user on success, a message on failure.
 */
package com.sdk.base.interfaces;

import com.sdk.base.model.NPCUser;

public interface NPCUserListener {
    void onLoginSuccess(NPCUser user, Object data);

    void onLoginFailed(String msg, Object data);
}
