/*
 * Leaves the views of a LoginActivity. The phone-code login view is the only one, so popping it
 * finishes the activity.
 */
package com.zenravio.sdk;

import com.zenravio.sdk.ui.LoginActivity;

public class ViewManager {
    private static ViewManager instance;
    private LoginActivity loginActivity;

    public static synchronized ViewManager getInstance(LoginActivity loginActivity) {
        if (instance == null) {
            instance = new ViewManager();
        }
        instance.loginActivity = loginActivity;
        return instance;
    }

    public void popView() {
        loginActivity.finish();
    }
}
