/*
 * Drives a phone-number and SMS-code login screen hosted in LoginActivity. Text watchers keep
 * phoneNum and phoneCode in step with the two inputs and restyle the login button. The send-code
 * button sends a validated request as message 4000, and a code-200 reply starts a 60-second
 * countdown that blocks further requests. The login button sends the number and code as message
 * 4001; a good reply's attach token feeds a second request, message 2012, whose credentials go to
 * loginActivity.loginSuccessSocket. Every request shows the activity's popup first and closes it in
 * its callback.
 */
package com.zenravio.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenravio.caui.R;
import com.zenravio.sdk.ViewManager;
import com.zenravio.sdk.caui.Http_CA;
import com.zenravio.sdk.manage.NPCSdkManager;
import com.zenravio.sdk.moudles.CAConstants;
import com.zenravio.sdk.ui.LoginActivity;
import com.zenravio.sdk.utils.LogUtil;
import com.zenravio.sdk.utils.RegUtil;
import com.zenravio.sdk.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import platform.network.MessageCallback;
import platform.network.MessageManager;

public class NpcVerficationLoginView extends FrameLayout implements View.OnClickListener {
    public static final String TAG = "SdkInvoker";
    private LoginActivity loginActivity;
    //輸入框圖標
    ImageView image_phone, image_code;
    //輸入框
    EditText editText_phoneNum, editText_phoneCode;
    //發送驗證碼按鈕
    Button button_reqCode;
    //手機登入按鈕
    private Button verifyLogin;
    //手機號碼, 驗證碼
    private String phoneNum = "";
    /**
     * Both start empty rather than null so checkButtonState can call length() from init before
     * anything is typed.
     */
    private String phoneCode = "";
    /**
     * Only a flag read by do_phoneLogin: the login button stays clickable when this is false, and
     * checkButtonState merely changes its look.
     */
    private boolean enterButtonEnable = false;
    private ViewManager manager;

    ImageView image_verify_back;

    public NpcVerficationLoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NpcVerficationLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NpcVerficationLoginView(Context context) {
        super(context);
        init();
    }

    public void init() {
        // The cast means the view works only when created with a LoginActivity context; all
        // popups, toasts and error handling go through this activity.
        this.loginActivity = (LoginActivity) getContext();
        this.manager = ViewManager.getInstance(loginActivity);
        // Inflates straight into this FrameLayout, so the findViewById calls below search the
        // inflated layout's children.
        LayoutInflater.from(getContext()).inflate(R.layout.npc_sdk_include_verfication_login, this);
        verifyLogin = findViewById(R.id.button_verlogin_enter);
        editText_phoneNum = findViewById(R.id.editText_verlogin_name);
        editText_phoneCode = findViewById(R.id.editText_verlogin_pwd);
        image_phone = findViewById(R.id.image_verlogin_user);
        image_code = findViewById(R.id.image_verlogin_lock);
        button_reqCode = findViewById(R.id.button_verlogin_reqcode);
        image_verify_back = findViewById(R.id.imageView_verify_back);
        button_reqCode.setOnClickListener(this);
        verifyLogin.setOnClickListener(this);
        image_verify_back.setOnClickListener(this);
        initEditTextListener();
        // Both strings are still empty at this point, so the button always starts in its disabled
        // style.
        checkButtonState();
    }


    //登入按鈕狀態
    public void initEditTextListener() {
        editText_phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the box itself so phoneNum always mirrors it; the icon swaps between the
                // filled and empty variants.
                phoneNum = editText_phoneNum.getText().toString();
                if (phoneNum.length() > 0) {
                    image_phone.setImageResource(R.mipmap.phonenumber_2_icon);
                } else {
                    image_phone.setImageResource(R.mipmap.phone_number_icon);
                }
                // Re-evaluated on every edit, so clearing either box sets enterButtonEnable back
                // to false.
                checkButtonState();
            }
        });
        editText_phoneCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneCode = editText_phoneCode.getText().toString();
                if (phoneCode.length() > 0) {
                    image_code.setImageResource(R.mipmap.verification_1_icon);
                } else {
                    image_code.setImageResource(R.mipmap.verification_2_icon);
                }
                checkButtonState();
            }
        });
    }


    public void checkButtonState() {
        // Checks only that both are non-empty; the number format is checked later in do_getCode
        // and do_phoneLogin, so phoneNum "123" with any code still enables the button.
        if (phoneCode.length() > 0 && phoneNum.length() > 0) {
            verifyLogin.setBackgroundResource(R.drawable.npc_sdk_sdk_bg_btn_enter);
            verifyLogin.setTextColor(Color.parseColor("#FFFFFF"));
            enterButtonEnable = true;
        } else {
            verifyLogin.setBackgroundResource(R.drawable.npc_sdk_sdk_bg_btn_enter_disable);
            verifyLogin.setTextColor(Color.parseColor("#FDFDFD"));
            enterButtonEnable = false;
        }
    }

    //点击发送验证码
    private void do_getCode(View view) {
        Log.i(TAG, "click area clickArea_code");
        // codeCooling stays above zero while countdownRunnable is ticking, so taps during the
        // countdown are ignored without a message.
        if (codeCooling > 0) {
            return;
        }
        //发送验证码
        String tip = CAConstants.getString(loginActivity, "sdk_tip_mReg_phone", "string");
        // Only a number RegUtil.pattern_mobile accepts is sent; otherwise the tip loaded from the
        // sdk_tip_mReg_phone string resource is toasted.
        if (RegUtil.pattern_mobile(phoneNum)) {
            sock_requestCode(view, phoneNum);
        } else {
            ToastUtil.show(getContext(), tip, Toast.LENGTH_SHORT);
        }
    }

    private void sock_requestCode(View view, final String phone) {
        loginActivity.show_popwindow(view);
        // Reloads Http_CA.params from the "args" String array in NPCSdkManager's stackMap before
        // each request, so appid, agent, channel and model reflect the current values.
        Http_CA.initparams((String[]) NPCSdkManager.getInstance().stackMap.get("args"));
        // Positional payload for message 4000: the four params, the phone number and the fixed
        // 2012.
        Object[] objs = new Object[]{Http_CA.params.get("appid"), Http_CA.params.get("agent"),
                Http_CA.params.get("channel"),
                Http_CA.params.get("model"), phone, 2012
        };
        //向服务器发送验证码
        MessageCallback callback = new MessageCallback() {
            @Override
            public void operate(int id, int state, Object arg) {// arg = retcode  msg
                // Runs on every outcome, so the popup shown before the request is always
                // dismissed.
                loginActivity.close_popwindow();
                if (state == 200) {
                    try {
                        JSONObject json = new JSONObject((String) arg);
                        // Once both code and msg parse, msg is toasted; only code 200, a code
                        // sent, starts the countdown. If either field is missing, both are skipped.
                        int code = json.getInt("code");
                        final String info = json.getString("msg");
                        // Set to 60 and posted at once; the first run decrements, so the button
                        // reads 59S straight away and shows its label again after 59 more seconds.
                        if (code == 200) {
                            codeCooling = 60;
                            handler.post(countdownRunnable);
                        }
                        loginActivity.runInThread(new Runnable() {
                            public void run() {
                                ToastUtil.show(loginActivity, info + "", Toast.LENGTH_SHORT);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // State -20 restarts the socket first; every non-200 state, -20 included, then
                    // goes to dealError.
                    if (state == -20) {
                        MessageManager.getInstance().restartSocket();
                    }
                    loginActivity.dealError(id, state, (String) arg);
                }
            }
        };
        MessageManager.getInstance().waitMessage(4000, objs, callback);
    }

    //验证码登入1
    private void do_phoneLogin(final View view) {
        // This is the gate set by checkButtonState; with either box empty the tap does nothing.
        if (!enterButtonEnable) {
            return;
        }
        String tip = CAConstants.getString(loginActivity, "sdk_tip_mReg_phone", "string");
        if (!RegUtil.pattern_mobile(phoneNum)) {
            ToastUtil.show(getContext(), tip, Toast.LENGTH_SHORT);
            return;
        }
        loginActivity.show_popwindow(view);
        Http_CA.initparams((String[]) NPCSdkManager.getInstance().stackMap.get("args"));
        // Payload for message 4001: the four params, the number, the code, an empty string and the
        // "codeLogin" tag.
        Object[] objs = new Object[]{Http_CA.params.get("appid"), Http_CA.params.get("agent"),
                Http_CA.params.get("channel"), Http_CA.params.get("model"), phoneNum, phoneCode, "", "codeLogin"
        };
        MessageCallback callback = new MessageCallback() {
            @Override
            public void operate(int id, int state, Object arg) {// arg = retcode  msg
                loginActivity.close_popwindow();
                String errorTip = null;
                if (state == 200) {
                    try {
                        JSONObject json = new JSONObject((String) arg);
                        int code = json.getInt("code");
                        // A 200 transport state can still carry a failing code; its msg becomes
                        // the toast, while code 200 chains to do_phoneLogin_step2 with the attach
                        // token, which only a good reply needs to carry.
                        if (code != 200) {
                            String msg = null;
                            LogUtil.info(TAG, "" + msg);
                            errorTip = json.getString("msg");
                        } else {
                            String token = json.getString("attach");
                            do_phoneLogin_step2(view, phoneNum, phoneCode, token);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String msg = null;
                    if (state == -20) {
                        // On timeout the socket is restarted and a fixed timeout tip is shown;
                        // dealError is not called on this path.
                        MessageManager.getInstance(null).restartSocket();
                        errorTip = "请求超时， 请稍后再试";
                    } else {
                        // Any other state expects a JSON body with msg; if it does not parse,
                        // errorTip stays null and nothing is shown.
                        try {
                            JSONObject json = new JSONObject((String) arg);
                            LogUtil.info(TAG, "" + msg);
                            errorTip = json.getString("msg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // errorTip is set only on failure paths, so the success path, which chains to step
                // two, shows no toast here.
                if (errorTip != null) {
                    final String toastSr = errorTip;
                    loginActivity.runInThread(new Runnable() {
                        public void run() {
                            ToastUtil.show(loginActivity, toastSr + "", Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        };
        MessageManager.getInstance().waitMessage(4001, objs, callback);
    }

    /**
     * Second step of the code login: trades the token from message 4001 for account credentials
     * through message 2012 and hands them to loginActivity.loginSuccessSocket.
     */
    private void do_phoneLogin_step2(final View view, final String mobile, final String phoneCode, final String token) {
        loginActivity.show_popwindow(view);
        Http_CA.initparams((String[]) NPCSdkManager.getInstance().stackMap.get("args"));
        // Unlike the first two requests, model is left out; after the three params come number,
        // code and token.
        Object[] objs = new Object[]{Http_CA.params.get("appid"), Http_CA.params.get("agent"),
                Http_CA.params.get("channel"), mobile, phoneCode, token// 登陆
        };

        MessageCallback callback = new MessageCallback() {
            @Override
            public void operate(int id, int state, Object arg) {// arg = retcode  msg
                loginActivity.close_popwindow();
                String msg = null;
                if (state == 200) {
                    try {
                        JSONObject json = new JSONObject((String) arg);
                        JSONObject extra = json.getJSONObject("extra");
                        String acc = extra.getString("username");
                        String pwd = extra.getString("password");
                        // The array is passed on positionally, with a leading false and the
                        // "isVerifyLogin" marker; the raw reply string goes along as well.
                        loginActivity.loginSuccessSocket(new Object[]{false, acc, pwd, "isVerifyLogin",mobile}, (String) arg);
                    } catch (Exception e) {
                        // Any parse failure, such as a missing extra object, puts the exception's
                        // message into the toast.
                        msg = e.getMessage();
                        e.printStackTrace();
                    }
                } else if (state == -20) {
                    // Here a timeout only shows a tip; unlike the other two callbacks, the socket
                    // is not restarted.
                    msg = "请求超时，请稍后再试";
                } else {
                    loginActivity.dealError(id, state, (String) arg);
                }
                if (msg != null) {
                    ToastUtil.show(loginActivity, msg + "", Toast.LENGTH_SHORT);
                }
            }
        };
        MessageManager.getInstance().waitMessage(2012, objs, callback);
    }

    /**
     * Seconds left before another code may be requested; zero means no countdown is running.
     */
    int codeCooling = 0;
    /**
     * Created while the view is constructed, so it posts to that thread's Looper, and the
     * countdown's button_reqCode updates run there.
     */
    Handler handler = new Handler();
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            codeCooling--;
            if (codeCooling > 0) {
                // Shows the remaining seconds, for example "42S".
                button_reqCode.setText(String.format(codeCooling + "S", codeCooling + ""));
                handler.postDelayed(this, 1000);
            } else {
                // Reset to exactly zero so do_getCode accepts the next tap, and the button shows
                // its label again.
                codeCooling = 0;
                button_reqCode.setText("发送验证码");
            }
        }
    };

    @Override
    public void onClick(final View v) {
        // Dispatches by view id among the three listeners registered in init; the back icon pops
        // this view through ViewManager.
        if (v.getId() == button_reqCode.getId()) {
            do_getCode(v);
        } else if (v.getId() == verifyLogin.getId()) {
            do_phoneLogin(v);
        } else if (v.getId() == image_verify_back.getId()) {
            manager.popView();
        }
    }
}
