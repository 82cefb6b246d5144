/*
 * Robolectric tests of SplashActivity's start-up path. setup runs the activity to resumed, and the
 * newest AlertDialog is taken as the agreement dialog. Each test presses one of its buttons, lets
 * the main looper run, then checks whether the game activity started and the splash is finishing.
 * Permission grants and denials are simulated through Robolectric's shadows.
 */
package com.sdk.agent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.zenravio.cyol.mi.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The launcher: the user-agreement dialog, then the permissions, then the game.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Order matters: assertArrayEquals compares this with the request in the order SplashActivity
     * asks for it.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private SplashActivity splash;
    private AlertDialog dialog;

    @Before
    public void start() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // It is read right after setup, so it must be the dialog shown during start-up.
        dialog = ShadowAlertDialog.getLatestAlertDialog();
    }

    private void tap(int button) {
        dialog.getButton(button).performClick();
        // This runs work posted by the click before any assertion looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertGameOpened() {
        // The game counts as opened when the next started intent names Application and the splash
        // is finishing.
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(Application.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Also the README's start command: prints what the launcher shows. */
    @Test
    public void showsAgreementOnStart() {
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(text.contains("用户协议"));
        // Prints the title, the message, and the negative then positive button text to standard
        // output.
        System.out.println("Screen: " + splash.getTitle() + "\n[dialog] " + text + "\n[" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText()
                + "] [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
    }

    @Test
    public void agreeWithPermissionsGrantedOpensGame() {
        // Permissions are granted before the tap, so no permission request is expected.
        shadowOf(splash.getApplication()).grantPermissions(PERMISSIONS);
        tap(AlertDialog.BUTTON_POSITIVE);
        assertGameOpened();
    }

    @Test
    public void agreeWithPermissionsMissingRequestsThemAndDenialStillOpensGame() {
        tap(AlertDialog.BUTTON_POSITIVE);
        // Robolectric records the permission request as a started activity with this action, and
        // the splash must still be running.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(!splash.isFinishing());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Even with all three permissions denied, the game still opens.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertGameOpened();
    }

    @Test
    public void disagreeFinishesWithoutGame() {
        tap(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        // No activity at all is started after disagreeing.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
