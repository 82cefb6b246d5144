/*
 * The game's bridge to the SDK. It creates the channel's adapter, Agent_impl, hands it the
 * activity, itself and the login listener, and runs the game's named actions on it. Results go to
 * the Actionable as an array that starts with the action's name; names it does not know go to the
 * adapter's doAction.
 */
package platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.sdk.PackInitializeConfig;
import com.sdk.agent.Agent_impl;
import com.sdk.base.interfaces.NPCExitListener;
import com.sdk.base.interfaces.NPCInitSDKListener;
import com.sdk.base.interfaces.NPCPayResultListener;
import com.sdk.base.interfaces.NPCUserListener;
import com.sdk.base.interfaces.SdkInterface;
import com.sdk.base.model.NPCPayInfo;
import com.sdk.base.model.NPCRoleInfo;
import com.sdk.base.model.NPCUser;
import com.zenravio.caui.R;
import com.zenravio.sdk.floatset.SettingFloat;
import com.zenravio.sdk.floatset.ui.FloatWebActivity;
import com.zenravio.sdk.manage.NPCSdkManager;

public class Platform {
    private final Activity activity;
    private final Actionable actionable;
    /**
     * Created as a field initializer, so the adapter already exists when the constructor body
     * hands it the activity, this Platform and the listener.
     */
    private final SdkInterface sdk = new Agent_impl();

    /**
     * Every login result reaches the game through this one listener. A success yields the
     * three-element array {"Login", uid, sessionId} and a failure the two-element {"Login", msg},
     * so the game can tell them apart by length.
     */
    private final NPCUserListener userListener = new NPCUserListener() {
        @Override
        public void onLoginSuccess(NPCUser user, Object data) {
            // The user is recorded before the result goes out, so getUserCenterParams can already
            // read it.
            NPCSdkManager.getInstance().user = user;
            SettingFloat.getInstance(activity).show();
            actionable.putAction(new Object[]{"Login", user.getUid(), user.getSessionId()});
        }

        @Override
        public void onLoginFailed(String msg, Object data) {
            actionable.putAction(new Object[]{"Login", msg});
        }
    };

    public Platform(Activity activity, Actionable actionable) {
        this.activity = activity;
        this.actionable = actionable;
        sdk.activity = activity;
        sdk.platform = this;
        // One listener object goes to both the adapter and NPCSdkManager, so
        // LoginActivity.loginSuccessSocket, which reads the manager's field, reaches this same
        // listener; onCreate runs last, after all three adapter fields are filled.
        sdk.userListener = NPCSdkManager.getInstance().userListener = userListener;
        sdk.onCreate();
    }

    /**
     * The platform's own "key=value" entries that Initialize adds to the SDK's arguments.
     */
    public String[] getGlobalvar() {
        // For example {"appid=1001", "model=<device model>"}, which become the last two entries of
        // stackMap's args.
        return new String[]{"appid=" + activity.getString(R.string.appid), "model=" + Build.MODEL};
    }

    public void doAction(final String action, Object[] args) {
        switch (action) {
            case "Initialize":
                // The argument array is stored before Initialize runs, so Http_CA.initparams and
                // getUserCenterParams can read it later; the test expects agent=mi, channel=mi,
                // appid=1001, model=... in that order.
                NPCSdkManager.getInstance().stackMap.put("args", sdk.getGlobalVarStr(new PackInitializeConfig(),
                        activity.getString(R.string.agent), activity.getString(R.string.channel)));
                // Orientation is read from the configuration at call time, and closeOrientation is
                // always passed as false.
                boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                sdk.Initialize(landscape, false, new NPCInitSDKListener() {
                    @Override
                    public void onInitFinish(int code, Object data) {
                        // The result is {"Initialize", code}; the final action parameter supplies
                        // the name.
                        actionable.putAction(new Object[]{action, code});
                    }
                });
                break;
            case "Login":
                sdk.login();
                break;
            case "Logout":
                // Logout touches only local state: the adapter is not called, the user is cleared,
                // the floating button is removed and {"Logout"} is reported at once.
                NPCSdkManager.getInstance().user = null;
                SettingFloat.getInstance(activity).remove();
                actionable.putAction(new Object[]{action});
                break;
            // Type (args[4]) is passed on its own and the role gets a null club; each value that
            // goes through toInt must print as a decimal int.
            case "submitGameInfo":
                // args: roleId, roleName, roleLevel, balance, type, serverName, vip
                sdk.submitGameInfo(toInt(args[4]), new NPCRoleInfo((String) args[0], (String) args[1],
                        toInt(args[2]), toInt(args[3]), (String) args[6], null, (String) args[5]));
                break;
            case "ListenCrash":
                listenCrash(action, (String) args[0], (String) args[1]);
                break;
            case "ShowMiniWeb":
                FloatWebActivity.intentActivity(activity, (String) args[0], (String) args[0]);
                break;
            // The role is whatever submitGameInfo last kept, or null if none was submitted yet;
            // {"Pay", code} is forwarded with the code exactly as the adapter reports it.
            case "Pay":
                // args[3] is the total in cents, args[8] the game's order id.
                sdk.pay(new NPCPayInfo(sdk.roleInfo, toInt(args[3]), (String) args[8]), new NPCPayResultListener() {
                    @Override
                    public void onPayResult(int code, Object data) {
                        actionable.putAction(new Object[]{action, code});
                    }
                });
                break;
            case "MachineState":
                // This is answered synchronously from Build, without the adapter.
                actionable.putAction(new Object[]{action, Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE});
                break;
            case "Resume":
                sdk.onResume();
                break;
            case "Exit":
                // The adapter calls this listener when the channel has no exit dialog of its own.
                // The positive button then finishes the activity, and the negative button, having
                // a null listener, only dismisses.
                sdk.exit(new NPCExitListener() {
                    @Override
                    public void onNo3rdExiterProvide() {
                        new AlertDialog.Builder(activity).setMessage("确定退出游戏吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.finish();
                                    }
                                })
                                .setNegativeButton("取消", null).show();
                    }
                });
                break;
            default:
                // Any other name goes to the adapter unchanged, and Platform itself sends no
                // result for it.
                sdk.doAction(action, args);
        }
    }

    /**
     * Logs an uncaught crash with appid and channel and reports it, then hands it to the handler
     * that was there before.
     */
    private void listenCrash(final String action, final String appid, final String channel) {
        // The previous handler is read before the new one is installed. Calling ListenCrash twice
        // therefore wraps the first wrapper, and a crash is then reported twice.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e("SdkInvoker", "crash appid=" + appid + " channel=" + channel, e);
                // The Throwable itself is the fourth element of the result.
                actionable.putAction(new Object[]{action, appid, channel, e});
                // Without an earlier handler, handling stops here after the crash is reported.
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    private static int toInt(Object value) {
        // An Integer and a numeric String work alike: 5 and "5" both give 5. null becomes "null"
        // and, like "5.0", throws NumberFormatException.
        return Integer.parseInt(String.valueOf(value));
    }
}
