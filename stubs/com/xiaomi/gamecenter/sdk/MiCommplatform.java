/*
 * Stand-in for the store's SDK, a sign-in and billing service that can't be had here (stubs/, see
 * README). Init reports at once; a login always succeeds with an account made here; a payment is
 * logged and never paid.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

public class MiCommplatform {
    /**
     * The code a payment always gets here: nothing is ever charged.
     */
    static final int UNPAID = -18003;
    private static MiCommplatform instance = new MiCommplatform();
    private final String uid = String.valueOf(1000000000L + new Random().nextInt(1000000000));

    public static MiCommplatform getInstance() {
        return instance;
    }

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        listener.finishInitProcess(new ArrayList<String>(), 0);
    }

    public void onUserAgreed(Activity activity) {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(0, new MiAccountInfo(uid, UUID.randomUUID().toString()));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        Log.i("MiCommplatform", "miUniPay " + buyInfo);
        listener.finishPayProcess(UNPAID);
    }
}
