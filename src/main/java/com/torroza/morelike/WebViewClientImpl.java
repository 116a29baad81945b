/*
 * Decides for each URL whether the WebView loads it. Links on the host saved under urlAdres in the
 * likeBoss preferences stay in the view. Any other link is handed to an ACTION_VIEW intent, and
 * the view loads nothing.
 */
package com.torroza.morelike;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the site's own pages (the host of urlAdres) in the WebView and opens every other link
 * outside the app.
 */
public class WebViewClientImpl extends WebViewClient {
    private final Activity activity;
    /**
     * Read once, when the client is built. It is null when the saved urlAdres has no host, and
     * then every link leaves the app.
     */
    private final String host;

    public WebViewClientImpl(Activity activity) {
        this.activity = activity;
        host = Uri.parse(String.valueOf(activity.getSharedPreferences("likeBoss", Activity.MODE_PRIVATE)
                .getString("urlAdres", ""))).getHost();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (host != null && host.equals(uri.getHost())) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            //Do nothing
        }
        // This returns true even when no app could take the link, so a foreign link is never shown
        // inside the view.
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Passes the request's URL to the string overload, so both callbacks follow one rule.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }
}
