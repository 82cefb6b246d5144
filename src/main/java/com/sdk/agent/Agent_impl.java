/*
 * Adapts the MiCommplatform game SDK to the SdkInterface contract. Login, payment and exit
 * requests from the common layer go to MiCommplatform, and its callbacks are mapped back onto the
 * inherited listeners. onCreate records user agreement with MiCommplatform and starts a handler
 * loop that reapplies a fixed system-UI flag every second. Initialization reports success at once,
 * and getGlobalVarStr merges agent, channel and the platform's global variables into the config.
 */
package com.sdk.agent;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.sdk.PackInitializeConfig;
import com.sdk.base.interfaces.NPCExitListener;
import com.sdk.base.interfaces.NPCInitSDKListener;
import com.sdk.base.interfaces.NPCPayResultListener;
import com.sdk.base.interfaces.SdkInterface;
import com.sdk.base.model.NPCPayInfo;
import com.sdk.base.model.NPCRoleInfo;
import com.sdk.base.model.NPCUser;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Arrays;

public class Agent_impl extends SdkInterface {
    /**
     * Created in onCreate; checkNavigationBar uses it, so that runnable must not run before
     * onCreate.
     */
    Handler handler;
    @Override
    public String[] getGlobalVarStr(PackInitializeConfig config, String agent, String channel) {
        // agent and channel are stored first, then the platform's variables are added, and the
        // whole config comes back as a string array.
        config.setAgent(agent);
        config.setChannel(channel);
        String[] tmp = platform.getGlobalvar();//get platform's global var
        Log.d("SdkInvoker", "addGlobalVars:" + Arrays.toString(tmp));
        config.addArgsFromArray(tmp);
        return config.toArray();
    }
    public void hideNavigationBar() {
        // Only on API 19 and above; on older versions the system bars are left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int old = activity.getWindow().getDecorView().getSystemUiVisibility();
            // Written only when the decor view's current flags differ, so a matching state causes
            // no system-UI update.
            int new_flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            if (old != new_flags) {
                activity.getWindow().getDecorView().setSystemUiVisibility(new_flags);
            }
            Log.i("SdkInvoker", "getstate:" + old + ",flags:" + new_flags);
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        // Starts the self-repeating check one second after creation.
        handler.postDelayed(checkNavigationBar, 1000);
        MiCommplatform.getInstance().onUserAgreed(activity);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    public Runnable checkNavigationBar = new Runnable() {
        @Override
        public void run() {
            // Reposts itself before doing any work, so the check repeats every second until the
            // game's Destroy action removes it.
            handler.postDelayed(this, 1000);
            hideNavigationBar();
        }
    };

    @Override
    public void submitGameInfo(int type, NPCRoleInfo roleInfo) {
        super.submitGameInfo(type, roleInfo);
    }

    @Override
    public void Initialize(boolean isLandscape, boolean closeOrientation, NPCInitSDKListener npcInitSDKListener) {
        // Reports completion with code 0 at once; MiCommplatform itself is initialized in
        // MyApplication.onCreate.
        npcInitSDKListener.onInitFinish(0, null);
    }

    @Override
    public void login() {
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            /**
             * 登录之后处理回调
             *
             * @param code 状态码
             * @param accountInfo 账号信息
             */
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                Log.i("SdkInvoker", "arg0::" + code + "arg1::" + accountInfo);
                // Only code 0 counts as success, with the uid and session id becoming the NPCUser;
                // any other code calls onLoginFailed with an empty message.
                if (code == 0) {
                    String uid = accountInfo.getUid();
                    String sessionId = accountInfo.getSessionId();
                    userListener.onLoginSuccess(new NPCUser(uid, sessionId), null);
                    return;
                }
                userListener.onLoginFailed("", null);
                Log.i("SdkInvoker", "log failed " + code);
            }
        });
    }

    @Override
    public void exit(NPCExitListener npcExitListener) {
        //未接入第三方退出，使用SDK自带退出框
        npcExitListener.onNo3rdExiterProvide();
    }

    @Override
    public void pay(final NPCPayInfo payInfo, final NPCPayResultListener resultListener) {
        final NPCRoleInfo roleInfo = payInfo.getRoleInfo();
        // Integer division by 100: a total of 650 gives 6, and 99 gives 0.
        final int total = payInfo.getTotal() / 100;// 小米1：1 RMB
        // payInfo's ext value is used as the MiCommplatform order id.
        final String order = payInfo.getExt();
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(order);

        miBuyInfo.setCpUserInfo("");
        miBuyInfo.setAmount(total);
        Bundle mBundle = new Bundle();
        mBundle.putString("balance", roleInfo.getBalance() + "");//用户余额
        mBundle.putString("vip", roleInfo.getVip());// 用户vip等级
        mBundle.putString("lv", roleInfo.getRoleLevel() + "");// 角色等级
        mBundle.putString("partyName", roleInfo.getClub());// 工会,社团
        mBundle.putString("roleName", roleInfo.getRoleName());// 用户游戏角色名字
        mBundle.putString("roleId", roleInfo.getRoleId());// 用户游戏角色id
        mBundle.putString("serverName", roleInfo.getServerName());
        miBuyInfo.setExtraInfo(mBundle);
        MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
            /**
             * code 为错误码
             * -18006 代表操作正在进行中，请稍后。
             * -18003 表示购买失败
             * -18004 表示取消
             * 0 代表操作成功
             */
            @Override
            public void finishPayProcess(int code) {

                // Success, cancel, -18003 and any other code reach resultListener with that code;
                // in-progress is only logged, as the order already running reports its own result.
                switch (code) {
                    case 0:
                        resultListener.onPayResult(0,null);
                        Log.i("SdkInvoker", "buy suc");
                        break;
                    case -18004:
                        resultListener.onPayResult(code, null);
                        Log.i("SdkInvoker","取消购买");
                        break;
                    case -18006:
                        Log.i("SdkInvoker","操作正在进行中");
                        break;
                    case -18003:
                    default:
                        resultListener.onPayResult(code, null);
                        Log.i("SdkInvoker","购买失败");
                        break;
                }
            }
        });
    }

    @Override
    public void doAction(String action, Object[] args) {
        if ("Destroy".equals(action)) {
            handler.removeCallbacks(checkNavigationBar);
        }
    }
}
