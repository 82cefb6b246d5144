/*
 * The user-agreement dialog: agreeing calls the listener, disagreeing finishes the activity.
 */
package com.zenravio.sdk.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenravio.caui.R;

public class ProtocolDialog {
    /**
     * @param cancelable whether back may dismiss the dialog
     */
    public static void showDialog(final Activity activity, boolean cancelable, final IProtocolListener listener) {
        // Both buttons are plain AlertDialog buttons, so either click also dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.npc_sdk_protocol_title)
                .setMessage(R.string.npc_sdk_protocol_text)
                .setCancelable(cancelable)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Agreement is reported only through the listener and nothing is stored,
                        // so the dialog appears again whenever showDialog is called.
                        listener.onAgreed();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Disagreeing finishes the calling activity, and the listener is not
                        // called.
                        activity.finish();
                    }
                })
                .show();
    }
}
