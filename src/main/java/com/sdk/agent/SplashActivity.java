/*
 * Launch screen that hides the system bars and shows ProtocolDialog; once the user agrees, it
 * starts the game activity and finishes itself. A permission helper checks storage and phone-state
 * permissions and requests any that are missing. The answer arrives in onRequestPermissionsResult,
 * which also moves on to the game, granted or not.
 */
package com.sdk.agent;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.zenravio.cyol.mi.Application;
import com.zenravio.sdk.protocol.IProtocolListener;
import com.zenravio.sdk.protocol.ProtocolDialog;

import java.util.ArrayList;

public class SplashActivity extends Activity {
    /**
     * Request code that ties requestPermissions to the matching branch in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_CODE = 220190430;
    private IProtocolListener protocolListener=new IProtocolListener() {
        @Override
        public void onAgreed() {
            if (checkPermissions()) skipToGame();
            Log.i("Sdk","protocal agreed!");

        }
    };

    /**
     * 在onCreate中设置全屏
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNavigationBar();
        ProtocolDialog.showDialog(this, false, protocolListener);
    }

    public void skipToGame() {
        // The target is the com.zenravio.cyol.mi.Application activity; finish() removes the splash so
        // back does not return to it.
        Intent intent = new Intent(SplashActivity.this, Application.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * @param permissions  请求的权限
     * @param grantResults 结果集
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_CODE:
                // Only the first result is checked, and both branches call skipToGame, so the game
                // starts even when permission is denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("sdki", "onRequestPermissionsResult: suc");
                    skipToGame();
                } else {
                    Log.d("sdki", "onRequestPermissionsResult: err");
                    skipToGame();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean checkPermissions() {
        // Below Android 6.0 permissions are granted at install time, so true is returned without
        // any check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.READ_PHONE_STATE);
            return checkAndRequestPermissions(permissions);
        } else
            return true;
    }

    /**
     * Returns true when every listed permission is already granted; otherwise it requests the
     * missing ones and returns false, leaving the outcome to onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions(ArrayList<String> permissions) {
        ArrayList<String> List_NeedRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (PackageManager.PERMISSION_GRANTED !=
                    ContextCompat.checkSelfPermission(this, permission)) {
                List_NeedRequest.add(permission);
            }
        }
        if (List_NeedRequest.size() == 0) {
            return true;
        } else {
            String[] strArr = List_NeedRequest.toArray(new String[0]);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(strArr, PERMISSION_CODE);//requestPermissions 从 Android 6.0 (API 23) 开始提供
            return false;
        }
    }

    public void hideNavigationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int  flags= this.getWindow().getDecorView().getSystemUiVisibility();
            int new_flags = getFullScrrenState();
            // The flags are written only when they differ from the current ones.
            if (flags != new_flags) {
                Log.i("Sdkinvoker", "getstate:" + flags + ",flags:" + new_flags);
                this.getWindow().getDecorView().setSystemUiVisibility(new_flags);
            }

        }
    }
    public static int getFullScrrenState() {
        return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }
}
