/*
 * Shows a web page opened from the floating button, such as the user center, under its title.
 */
package com.zenravio.sdk.floatset.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class FloatWebActivity extends Activity {
    /**
     * Starts from the application context, so it works from the overlay too.
     */
    public static void intentActivity(Context context, String title, String url) {
        Intent intent = new Intent(context.getApplicationContext(), FloatWebActivity.class)
                .putExtra("title", title)
                .putExtra("url", url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
