/*
 * Robolectric tests that press the game screen's buttons and follow each action through Platform
 * into the adapter and MiCommplatform. Results are read back from the log: the SdkInvoker tag
 * carries each action's result array as printed text, and MiCommplatform logs the order it was
 * given. The singletons in SettingFloat and NPCSdkManager are reset before each test. Tests that
 * replace a global, such as the MiCommplatform instance or the default crash handler, restore it
 * in finally.
 */
package com.zenravio.cyol.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;

import com.sdk.base.model.NPCUser;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.zenravio.sdk.floatset.SettingFloat;
import com.zenravio.sdk.floatset.SettingFloatTest;
import com.zenravio.sdk.floatset.ui.FloatWebActivity;
import com.zenravio.sdk.manage.NPCSdkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The test screen's buttons, through Platform, Agent_impl and the store-SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application game;

    @Before
    public void startGame() {
        ReflectionHelpers.setStaticField(SettingFloat.class, "_this", null);
        // Without these resets, a user or overlay from an earlier test would leak into the next
        // one.
        ReflectionHelpers.setStaticField(NPCSdkManager.class, "instance", null);
        game = Robolectric.buildActivity(Application.class).setup().get();
    }

    private void tap(int index) {
        tap(game, index);
    }

    /** Taps the game screen's button of actNames[index]. */
    public static void tap(MainActivity game, int index) {
        ViewGroup content = game.findViewById(android.R.id.content);
        // Assumes the content view's first child holds the button row as its own first child.
        ViewGroup row = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        row.getChildAt(index).performClick();
        // Clicks may post work, and idling runs it before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean logged(String tag, String text) {
        // The match is on a substring, so the expected text can be part of a longer message.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void appStartInitializesStoreSdk() {
        assertTrue(logged("init", "init succ"));
    }

    @Test
    public void initializeKeepsArgsAndReportsCode() {
        tap(0);
        assertTrue(logged("SdkInvoker", "[Initialize, 0]"));
        List<String> args = Arrays.asList((String[]) NPCSdkManager.getInstance().stackMap.get("args"));
        // Agent and channel come first, then Platform.getGlobalvar's appid and model.
        assertEquals(Arrays.asList("agent=mi", "channel=mi", "appid=1001", "model=" + Build.MODEL), args);
    }

    @Test
    public void creatingPlatformStartsSystemUiCheck() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The main looper is advanced by a second before the window's flags are read.
        assertEquals(4102, game.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void loginReportsStandInAccountAndShowsFloat() {
        tap(1);
        NPCUser user = NPCSdkManager.getInstance().user;
        // The uid and session id are read back from the manager, so the test needs no fixed
        // account values.
        assertTrue(logged("SdkInvoker", "[Login, " + user.getUid() + ", " + user.getSessionId() + "]"));
        // Exactly one floating overlay exists after login.
        assertEquals(1, SettingFloatTest.overlays().size());
    }

    @Test
    public void logoutForgetsUserAndRemovesFloat() {
        tap(1);
        tap(2);
        assertNull(NPCSdkManager.getInstance().user);
        assertTrue(logged("SdkInvoker", "[Logout]"));
        // Logout must remove the overlay that login added.
        assertTrue(SettingFloatTest.overlays().isEmpty());
    }

    @Test
    public void unpaidPayChargesSubmittedRoleAndReportsFailure() {
        // Index 3 submits the role first, because Pay charges whatever role submitGameInfo last
        // kept.
        tap(3);
        tap(6);
        assertTrue(logged("MiCommplatform", "order=@@1 amount=5 "));
        assertTrue(logged("MiCommplatform", "roleId=0000100000000001"));
        assertTrue(logged("MiCommplatform", "serverName=本地服务器二"));
        // The adapter's failure code reaches the game unchanged.
        assertTrue(logged("SdkInvoker", "[Pay, -18003]"));
    }

    @Test
    public void paidPayReportsZero() {
        MiCommplatform unpaid = MiCommplatform.getInstance();
        // Swaps the singleton for a subclass whose listener always reports 0; finally puts the
        // original back for later tests.
        ReflectionHelpers.setStaticField(MiCommplatform.class, "instance", new MiCommplatform() {
            @Override
            public void miUniPay(android.app.Activity activity, com.xiaomi.gamecenter.sdk.entry.MiBuyInfo buyInfo, OnPayProcessListener listener) {
                super.miUniPay(activity, buyInfo, code -> listener.finishPayProcess(0));
            }
        });
        try {
            tap(3);
            tap(6);
            assertTrue(logged("SdkInvoker", "[Pay, 0]"));
        } finally {
            ReflectionHelpers.setStaticField(MiCommplatform.class, "instance", unpaid);
        }
    }

    @Test
    public void crashHandlerReportsAndPassesCrashOn() {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] passedOn = new Throwable[1];
        // Installed before tap(4) so that listenCrash captures it as the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn[0] = e);
        try {
            tap(4);
            RuntimeException crash = new RuntimeException("boom");
            // Calls the installed handler directly instead of crashing a thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(crash, passedOn[0]);
            // The Throwable appears in the result through its toString.
            assertTrue(logged("SdkInvoker", "[ListenCrash, appidxxx, channelyyy, java.lang.RuntimeException: boom]"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void showMiniWebOpensUrl() {
        tap(5);
        Intent started = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(FloatWebActivity.class.getName(), started.getComponent().getClassName());
        // This URL is what button 5 passes as args[0].
        assertEquals("http://www.baidu.com/", started.getStringExtra("url"));
    }

    @Test
    public void machineStateReportsDevice() {
        tap(7);
        assertTrue(logged("SdkInvoker", "[MachineState, " + Build.MANUFACTURER + ", " + Build.MODEL + ", " + Build.VERSION.RELEASE + "]"));
    }

    @Test
    public void tryDeadCrashes() {
        // The exception escapes performClick and reaches the test.
        assertThrows(ArithmeticException.class, () -> tap(8));
    }

    @Test
    public void exitShowsSdkDialogWhoseConfirmFinishes() {
        ((MainActivity) game).platform.doAction("Exit", null);
        // The newest dialog is the one the exit listener built.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel only dismisses the dialog, and the game keeps running.
        assertTrue(!game.isFinishing() && !dialog.isShowing());
        ((MainActivity) game).platform.doAction("Exit", null);
        // A second Exit builds a fresh dialog, and confirming it finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }
}
