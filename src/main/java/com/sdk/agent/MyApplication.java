/*
 * Initializes MiCommplatform once at process start with a static MiAppInfo holding the app key and
 * id, and looks up string resources by name.
 */
package com.sdk.agent;

import android.app.Application;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class MyApplication extends Application {
    public static MiAppInfo appInfo;
    /**
     * Resolves the resource id by name at run time; an unknown name yields id 0, which getString
     * rejects with Resources.NotFoundException.
     */
    public String getString(String name, String type) {
        return getString(getResources().getIdentifier(name, type, getPackageName()));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appInfo = new MiAppInfo();
        appInfo.setAppKey("YOUR_MI_APP_KEY");
        appInfo.setAppId("YOUR_MI_APP_ID");
        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {

            @Override
            public void finishInitProcess(List<String> list, int code) {
                // Logs the same line whatever list and code are passed in.
                Log.i("init", "init succ");
            }

            @Override
            public void onMiSplashEnd() {
            }
        });
    }
}
