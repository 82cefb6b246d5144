/*
 * Robolectric tests for the floating SDK button that appears once the game screen has been tapped
 * through a login. Each test starts from fresh static singletons and drives views inside the
 * float's Rlayout. The tests check its window position, its collapse after idle time, a toast, and
 * the activity it starts. A collapsed float is checked by view visibility and the icon's drawable
 * resource, and a removed float by the overlay windows left in the WindowManager.
 */
package com.zenravio.sdk.floatset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sdk.base.model.NPCUser;
import com.zenravio.caui.R;
import com.zenravio.cyol.mi.Application;
import com.zenravio.cyol.mi.MainActivityTest;
import com.zenravio.sdk.floatset.ui.FloatWebActivity;
import com.zenravio.sdk.manage.NPCSdkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The floating button that a login in the game shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFloatTest {
    private SettingFloat settingFloat;

    /** The overlay windows in the application's WindowManager. */
    public static List<View> overlays() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Keeps only views whose params type is TYPE_APPLICATION_OVERLAY, so an empty list means
        // no float window is attached. The cast assumes every attached view carries
        // WindowManager.LayoutParams.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().stream().filter(view ->
                ((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                .collect(Collectors.toList());
    }

    @Before
    public void logIn() {
        // Clears both static singletons before the activity is built, so a float or manager from
        // an earlier test is never reused.
        ReflectionHelpers.setStaticField(SettingFloat.class, "_this", null);
        ReflectionHelpers.setStaticField(NPCSdkManager.class, "instance", null);
        Application game = Robolectric.buildActivity(Application.class).setup().get();
        MainActivityTest.tap(game, 0);
        MainActivityTest.tap(game, 1);
        settingFloat = SettingFloat.getInstance(game);
    }

    private View view(int id) {
        return settingFloat.Rlayout.findViewById(id);
    }

    @Test
    public void dragPastMiddleDocksRightThenCollapsesAndTapReopensMenu() {
        ImageView icon = (ImageView) view(R.id.huo_sdk_iv_float);
        // An ACTION_UP at x=300 with no preceding down is enough to end a drag; the test name
        // takes 300 as past the middle, so the float docks right.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 100, 0));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) settingFloat.Rlayout.getLayoutParams();
        assertEquals(320, params.x);
        // Advances the main looper's clock by 3 seconds so the delayed collapse runs; without it
        // the menu would still be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.GONE, view(R.id.huo_sdk_item_lay).getVisibility());
        // getCreatedFromResId tells which drawable resource the icon was set from, here the
        // right-edge pull image.
        assertEquals(R.drawable.npc_sdk_pull_right, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        assertEquals(View.VISIBLE, view(R.id.huo_sdk_item_lay).getVisibility());
    }

    @Test
    public void moreToasts() {
        view(R.id.float_item_more_lay).performClick();
        assertEquals("暂未开启此服务", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userCenterRemovesFloatAndOpensPageWithParams() {
        // The user is read before the click so the expected URL uses the same uid and sessionId.
        NPCUser user = NPCSdkManager.getInstance().user;
        view(R.id.huo_sdk_float_item_user_lay).performClick();
        // A null Rlayout together with an empty overlay list shows the float was both dropped and
        // detached from the window.
        assertNull(settingFloat.Rlayout);
        assertTrue(overlays().isEmpty());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FloatWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/userCenter?uid=" + user.getUid() + "&sessionId=" + user.getSessionId()
                + "&appid=1001&agent=mi&channel=mi", started.getStringExtra("url"));
    }
}
