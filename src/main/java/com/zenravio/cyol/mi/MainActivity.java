/*
 * Provides a test screen that builds one button per SDK action and sends that action's name and
 * arguments to a Platform when the button is tapped. Activity lifecycle events and activity
 * results are also forwarded to the same Platform as named actions. Results come back through
 * putAction, which only logs them. The Platform is created after the buttons, but clicks arrive
 * only once onCreate has returned, so it is set by then.
 */
package com.zenravio.cyol.mi;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.Arrays;

import platform.Actionable;
import platform.Platform;

public class MainActivity extends Activity implements Actionable {
    /**
     * The button labels, action names and argument entries are matched by index, so a button's
     * label, action name and argument entry share one position.
     */
    String[] btnNames = new String[]{"初始化", "登陆", "登出", "submit", "初始化crash", "showUrl", "支付", "机器信息","崩溃"};
    String[] actNames = new String[]{"Initialize", "Login", "Logout", "submitGameInfo", "ListenCrash", "ShowMiniWeb", "Pay", "MachineState", "TryDead"};
    /**
     * A null entry means the action is sent without arguments.
     */
    Object[] args = new Object[]{null, null, null
            , new Object[]{"0000100000000001", "看灰机飞过", 1, 0, 1, "本地服务器二", null}
            , new Object[]{"appidxxx", "channelyyy", null, "true"}
            , new Object[]{"http://www.baidu.com/"}
            , new Object[]{"url", "1", "1", "500", "1", "zh", "1", "龙纹三国金币购买", "@@1"},
            null};
    Platform platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout ll = new LinearLayout(this);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        lp.topMargin=10;
        HorizontalScrollView row = new HorizontalScrollView(this);
        row.addView(ll);
        setContentView(row, lp);
        for (int i = 0; i < btnNames.length; i++) {
            Button btn = new Button(this);
            btn.setText(btnNames[i]);
            // A final copy of the loop index lets each listener know which action it belongs to.
            final int idx = i;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("TryDead".equalsIgnoreCase(actNames[idx])) {
                        // deliberate crash for testing crash reporting
                        int i = 105 / 0;
                    }
                    // The entry is cast to Object[] so it is passed as the argument array itself,
                    // not wrapped as a single element.
                    platform.doAction(actNames[idx], (Object[]) args[idx]);
                }
            });
            ll.addView(btn);
        }
        platform = new Platform(this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The three result values are packed into one array, in the order requestCode, resultCode,
        // data.
        if (platform != null) platform.doAction("Result", new Object[]{requestCode, resultCode, data});
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lifecycle events are forwarded only when a Platform exists.
        if (platform != null) platform.doAction("Pause", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (platform != null) platform.doAction("Resume", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (platform != null) platform.doAction("Destroy", null);
    }

    @Override
    public void putAction(Object[] actionParams) {
        // Arrays.toString prints a null array as the text null.
        Log.i("SdkInvoker", Arrays.toString(actionParams));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu be shown, though no items are added to it.
        return true;
    }
}
