/*
 * Opens each drawer page from a signed-in home screen and checks where it leads. The web pages
 * load paths under the backend address kept in the likeBoss preferences. The follow-us page keeps
 * that site's links in its WebView and sends other links to an outside viewer. The support screen
 * starts the store and share intents. fromDrawer fires a drawer menu item and returns the screen
 * that item started, and urlAdres reads the stored address.
 */
package com.torroza.morelike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import java.util.Locale;

/** The follow-us and user-guide web pages and the support-us screen, opened from the drawer. */
public class PagesTest extends AppTestBase {

    private <T extends Activity> T fromDrawer(int item, Class<T> screen) {
        MainActivity home = signIn();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return next(home, screen);
    }

    private static String urlAdres() {
        return context().getSharedPreferences("likeBoss", 0).getString("urlAdres", null);
    }

    @Test
    public void followUsKeepsTheSitesPagesAndOpensOtherLinksOutside() {
        FollowUs page = fromDrawer(R.id.nav_follow_us, FollowUs.class);
        WebView webView = page.findViewById(R.id.wv);
        // The stored address is the local test backend's, and the page URLs below are built on it.
        assertTrue(urlAdres().startsWith("http://127.0.0.1:"));
        assertEquals(urlAdres() + "aboutus.php", shadowOf(webView).getLastLoadedUrl());

        // false keeps a link on the site inside the WebView. true means the page handled the link
        // itself, here by starting the view intent checked next.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, urlAdres() + "userguide.php"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.instagram.com/x/"));
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.instagram.com/x/", outside.getDataString());

        shadowOf(webView).setCanGoBack(true);
        // While the WebView has history, back steps back once and leaves the page open. Only
        // without history does back leave the page for home.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        page.onBackPressed();
        next(page, MainActivity.class);
    }

    @Test
    public void userGuideLoadsTheGuidePage() {
        UserGuide page = fromDrawer(R.id.nav_user_guide, UserGuide.class);
        WebView webView = page.findViewById(R.id.wv);
        assertEquals(urlAdres() + "userguide.php", shadowOf(webView).getLastLoadedUrl());
        // The credit button's handler is called directly with a null view.
        page.creditPage(null);
        next(page, CreditActivity.class);
    }

    @Test
    public void supportUsRatesAndSharesInTheUsersLanguage() {
        DestekOl page = fromDrawer(R.id.nav_five_stars, DestekOl.class);
        assertEquals("500", text(page, R.id.tvKredi));
        page.give5Stars(null);
        assertEquals("market://details?id=com.torroza.morelike", shadowOf(page).getNextStartedActivity().getDataString());

        page.shareThisApp(null);
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Under the default locale the share text is English, and the Turkish locale switches it.
        // The finally block restores the default so later tests still get English.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("You can use the More Like app"));

        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("tr", "TR"));
            page.shareThisApp(null);
            assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).startsWith("Instagramda"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
