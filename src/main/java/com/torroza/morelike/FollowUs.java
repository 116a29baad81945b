/*
 * Shows the kredi count and loads a page, built from a base address stored in preferences, into an
 * in-app browser with JavaScript enabled. The back key first steps through the browser's page
 * history. Only when no history is left does it reach onBackPressed, which starts MainActivity and
 * finishes this screen.
 */
package com.torroza.morelike;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class FollowUs extends BaseActivity {
    SharedPreferences preferences;
    WebView webView;
    String urlAdres;
    TextView tvKredi;
    int kredi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_us);

        tvKredi = findViewById(R.id.tvKredi);

        preferences = getSharedPreferences("likeBoss", MODE_PRIVATE);
        kredi = preferences.getInt("kredi", 0);
        urlAdres = preferences.getString("urlAdres", null);
        tvKredi.setText(kredi + "");

        webView = findViewById(R.id.wv);
        webView.getSettings().setJavaScriptEnabled(true);
        WebViewClient webViewClient = new WebViewClientImpl(FollowUs.this);
        webView.setWebViewClient(webViewClient);
        // The page name is appended straight onto the stored base, so the base has to end with a
        // slash for the path to join correctly.
        webView.loadUrl(urlAdres + "aboutus.php");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, which keeps the screen open while earlier pages remain;
        // once canGoBack is false, the default handling leads to onBackPressed below.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(FollowUs.this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        finish();
    }

    public void goToMain(View view) {
        onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * Finishing here keeps this screen off the back stack beneath CreditActivity, the same as in
     * the other screens.
     */
    public void creditPage(View view) {
        Intent i = new Intent(FollowUs.this, CreditActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        finish();
    }
}
