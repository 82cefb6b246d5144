/*
 * Hosts the phone and SMS-code login view. It shows a wait popup while a request runs and turns
 * failed replies into toasts. Once the login server accepts the code, it records the user, tells
 * the game's login listener, shows the floating button and finishes.
 */
package com.zenravio.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sdk.base.model.NPCUser;
import com.zenravio.sdk.floatset.SettingFloat;
import com.zenravio.sdk.manage.NPCSdkManager;
import com.zenravio.sdk.utils.LogUtil;
import com.zenravio.sdk.utils.ToastUtil;
import com.zenravio.sdk.view.NpcVerficationLoginView;

import org.json.JSONObject;

public class LoginActivity extends Activity {
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new NpcVerficationLoginView(this));
    }

    public void show_popwindow(View view) {
        close_popwindow();
        popupWindow = new PopupWindow(new ProgressBar(this), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    public void close_popwindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void runInThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /**
     * Toasts the reply's msg, or a network-error tip when there is no reply or it has no msg.
     */
    public void dealError(int id, int state, String arg) {
        String tip = "网络异常，请稍后再试";
        try {
            tip = new JSONObject(arg).getString("msg");
        } catch (Exception e) {
            LogUtil.debug(NpcVerficationLoginView.TAG, "message " + id + " failed with state " + state);
        }
        ToastUtil.show(this, tip, Toast.LENGTH_SHORT);
    }

    /**
     * @param info  {false, username, password, "isVerifyLogin", mobile}
     * @param reply the login server's reply
     */
    public void loginSuccessSocket(Object[] info, String reply) {
        NPCUser user = new NPCUser((String) info[1], (String) info[2]);
        NPCSdkManager manager = NPCSdkManager.getInstance();
        manager.user = user;
        if (manager.userListener != null) {
            manager.userListener.onLoginSuccess(user, reply);
        }
        SettingFloat.getInstance(this).show();
        finish();
    }
}
