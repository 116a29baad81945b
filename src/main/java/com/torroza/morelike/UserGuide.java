/*
 * Shows a user guide page from the web in a WebView, using a base address and a credit count read
 * from the "likeBoss" preferences. Back presses and button taps move to the main or credit screen,
 * finishing this one each time.
 */
package com.torroza.morelike;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class UserGuide extends BaseActivity {
    WebView webView;
    SharedPreferences preferences;
    String urlAdres;
    TextView tvKredi;
    int kredi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);


        tvKredi=findViewById(R.id.tvKredi);

        preferences = getSharedPreferences("likeBoss", Context.MODE_PRIVATE);
        // Shows 0 until a credit count has been stored.
        kredi=preferences.getInt("kredi",0);
        urlAdres=preferences.getString("urlAdres",null);
        // Joining with "" turns the int into text, since setText with an int would be read as a
        // resource id.
        tvKredi.setText(""+kredi);

        webView = findViewById(R.id.wv);
        webView.getSettings().setJavaScriptEnabled(true);
        WebViewClientImpl webViewClient = new WebViewClientImpl(this);
        webView.setWebViewClient(webViewClient);
        // The page name is joined straight onto the stored base address, so that address must end
        // with its own separator.
        webView.loadUrl(urlAdres+"userguide.php");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onBackPressed() {
        Intent myIntent = new Intent(UserGuide.this,
                MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(myIntent);
        finish();
    }
    public void goToMain(View v) {
        onBackPressed();
        // Called right after the screen change starts, as overridePendingTransition requires.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
    public void creditPage(View v) {
        Intent myIntent = new Intent(UserGuide.this,
                CreditActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(myIntent);
        // Finishing keeps this guide off the back stack.
        finish();
    }
}
