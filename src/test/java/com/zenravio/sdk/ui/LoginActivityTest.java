/*
 * Robolectric tests that run LoginActivity against a real LoginServer on a loopback port. Setup
 * resets the static singletons and starts the server on its own thread. It then publishes the
 * server's port in the login.port property, restarts MessageManager's socket and builds the
 * activity. Replies come in on other threads, so waitFor repeatedly idles the main looper until
 * the expected state shows. server.codes stands in for the SMS a phone would get.
 */
package com.zenravio.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.sdk.base.interfaces.NPCUserListener;
import com.sdk.base.model.NPCUser;
import com.zenravio.caui.R;
import com.zenravio.sdk.floatset.SettingFloat;
import com.zenravio.sdk.manage.NPCSdkManager;
import com.zenravio.server.LoginServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import platform.network.MessageManager;

/**
 * The phone and SMS-code login, against the login-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String PHONE = "13800138000";
    private LoginServer server;
    private LoginActivity login;

    @Before
    public void start() throws Exception {
        ReflectionHelpers.setStaticField(SettingFloat.class, "_this", null);
        ReflectionHelpers.setStaticField(NPCSdkManager.class, "instance", null);
        // Port 0 lets the system choose a free port, which is read back two lines later.
        server = new LoginServer(0);
        new Thread(server).start();
        System.setProperty("login.port", String.valueOf(server.serverSocket.getLocalPort()));
        // Restarted only after login.port is set, so a connection made now can reach this test's
        // server.
        MessageManager.getInstance().restartSocket();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        // Closing the server socket makes accept throw, which ends the server's run loop.
        server.serverSocket.close();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void tap(int id) {
        login.findViewById(id).performClick();
    }

    /** Lets the replies reach the UI thread until done holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds, each idling the main looper so posted
        // callbacks run.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void sendCode() throws InterruptedException {
        type(R.id.editText_verlogin_name, PHONE);
        tap(R.id.button_verlogin_reqcode);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void badNumberToastsTipAndSendsNothing() throws InterruptedException {
        type(R.id.editText_verlogin_name, "1380013800");
        tap(R.id.button_verlogin_reqcode);
        // The number has 10 digits, so the tip toast appears at once; the 300 ms sleep gives a
        // request time to arrive before checking that no code was made.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertTrue(server.codes.isEmpty());
    }

    @Test
    public void goodNumberGetsCodeAndCountdownBlocksSecondRequest() throws InterruptedException {
        sendCode();
        String code = server.codes.get(PHONE);
        assertEquals("59S", ((Button) login.findViewById(R.id.button_verlogin_reqcode)).getText().toString());
        tap(R.id.button_verlogin_reqcode);
        Thread.sleep(300);
        // assertSame compares instances: a second request would store a new String from
        // String.format even if its digits matched, so this shows the countdown blocked it.
        assertSame(code, server.codes.get(PHONE));
    }

    @Test
    public void wrongCodeToastsServerMessage() throws InterruptedException {
        sendCode();
        // Prefixing 0 gives 7 digits, which never equals the 6-digit code, so the server answers
        // 400 with its error message.
        type(R.id.editText_verlogin_pwd, "0" + server.codes.get(PHONE));
        tap(R.id.button_verlogin_enter);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void rightCodeLogsInAndReportsUser() throws InterruptedException {
        NPCUser[] reported = new NPCUser[1];
        NPCSdkManager.getInstance().userListener = new NPCUserListener() {
            @Override
            public void onLoginSuccess(NPCUser user, Object data) {
                reported[0] = user;
            }

            @Override
            public void onLoginFailed(String msg, Object data) {
            }
        };
        sendCode();
        type(R.id.editText_verlogin_pwd, server.codes.get(PHONE));
        tap(R.id.button_verlogin_enter);
        waitFor(login::isFinishing);
        // The server names each account "u" plus the phone, so 13800138000 gives u13800138000.
        assertEquals("u" + PHONE, reported[0].getUid());
        assertSame(reported[0], NPCSdkManager.getInstance().user);
    }

    @Test
    public void noServerTimesOutIntoNetworkError() throws Exception {
        // With the listener closed, the request gets no reply, and the network-error toast must
        // appear within waitFor's roughly five seconds.
        server.serverSocket.close();
        type(R.id.editText_verlogin_name, PHONE);
        tap(R.id.button_verlogin_reqcode);
        waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backIconFinishes() {
        tap(R.id.imageView_verify_back);
        assertTrue(login.isFinishing());
    }
}
