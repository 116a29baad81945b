/*
 * Checks the home screen: the credit shown after sign-in, each tile and drawer item with the
 * screen it starts, sign-out from the drawer, and the double back press. It also checks the
 * start-up popups configured in shared preferences and an unread support message stored in the
 * local database. Popup and message tests build MainActivity directly without signing in. They
 * advance the main looper's clock so delayed dialogs appear. To show that no dialog appeared, they
 * compare against the last dialog seen, because the latest-dialog record keeps the older one.
 */
package com.torroza.morelike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class HomeTest extends AppTestBase {

    /**
     * Moves the main looper's clock forward by ms and runs every post that falls due in that time.
     * A plain idle() runs only what is due now, so delayed work would stay pending.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Fires the menu item as a tap would and lets 500 ms of looper time pass for any delayed
     * start. It then checks the class of the screen started next.
     */
    private static void drawerItem(MainActivity home, int item, Class<?> screen) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idleFor(500);
        assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsCreditAndLeadsToEveryScreenByTileAndDrawer() {
        MainActivity home = signIn();
        assertEquals("500", text(home, R.id.tvKredi));
        // The tiles and screens arrays are parallel: tile i must start screen i, so any change has
        // to keep both in the same order.
        int[] tiles = {R.id.llFollower, R.id.llLike, R.id.llView, R.id.llStory, R.id.llComment, R.id.llIgtv, R.id.llReels};
        Class<?>[] screens = {TakipciArtirActivity.class, BegeniArttirActivity.class, IzlenmeArttirActivity.class,
                StoryViews.class, YorumArttir.class, IgTv.class, Reels.class};
        for (int i = 0; i < tiles.length; i++) {
            click(home, tiles[i]);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        // The toolbar's navigation button has no id, so every ImageButton child is clicked to open
        // the drawer.
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Fifty rounds of 20 ms give the slide one second of looper time to finish before the open
        // state is checked.
        for (int i = 0; i < 50; i++) {
            idleFor(20);
            drawer.computeScroll(); // the slide moves on at each draw, and Robolectric draws nothing
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // The items and targets arrays are parallel lists of 13 drawer entries, matched by index
        // like the tiles above.
        int[] items = {R.id.nav_orders, R.id.nav_contact, R.id.nav_follow_us, R.id.nav_credit, R.id.nav_user_guide,
                R.id.nav_five_stars, R.id.nav_follower, R.id.nav_like, R.id.nav_view, R.id.nav_story, R.id.nav_igtv,
                R.id.nav_reels, R.id.nav_comment};
        Class<?>[] targets = {SiparislerActivity.class, CanliDestekActivity.class, FollowUs.class, CreditActivity.class,
                UserGuide.class, DestekOl.class, TakipciArtirActivity.class, BegeniArttirActivity.class,
                IzlenmeArttirActivity.class, StoryViews.class, IgTv.class, Reels.class, YorumArttir.class};
        for (int i = 0; i < items.length; i++) drawerItem(home, items[i], targets[i]);

        // Exit comes last because it signs out and finishes home. The check that the current user
        // is null confirms the sign-out.
        drawerItem(home, R.id.nav_exit, KayitOl.class);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(home.isFinishing());
    }

    /**
     * Writes one popup setup into likeBoss. Only durumu and tipi vary between calls, and popupID
     * is always 7. Its decimal text "7" is the key under which a dismissal is remembered. The link
     * names a package that is not installed.
     */
    private static void popup(int durumu, int tipi) {
        context().getSharedPreferences("likeBoss", 0).edit().putInt("popupDurumu", durumu).putInt("popupTipi", tipi)
                .putInt("popupID", 7).putString("popupLinki", "com.example.not.installed")
                .putString("popupBaslik", "Title " + tipi).putString("popupIcerik", "Content")
                .putString("pozitifCevap", "Yes").putString("negatifCevap", "Never").putString("notrCevap", "Later").commit();
    }

    /**
     * Builds a fresh home screen and waits 1600 ms of looper time. The latest dialog it returns
     * may be an older one if the new screen showed none.
     */
    private static AlertDialog homeDialog() {
        Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(1600);
        return latestDialog();
    }

    @Test
    public void popupsFollowTheirTypeAndAreRememberedWhenDismissedForGood() {
        popup(1, 2);
        assertNull("type 1 status shows only in Turkish", homeDialog());

        popup(2, 2);
        AlertDialog notice = homeDialog();
        assertEquals("Title 2", shadowOf(notice).getTitle().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        // Tapping the positive button stores true under the key "7", the popupID. That mark is why
        // the next home screen shows nothing new.
        assertTrue(context().getSharedPreferences("likeBoss", 0).getBoolean("7", false));
        assertSame("a notice shows once per popupID", notice, homeDialog());

        // Removes the mark so the same popupID can show again with a different tipi.
        context().getSharedPreferences("likeBoss", 0).edit().remove("7").commit();
        popup(2, 1);
        AlertDialog recommend = homeDialog();
        assertEquals("Title 1", shadowOf(recommend).getTitle().toString());
        // On tipi 1 the neutral button also marks the popup as dismissed for good.
        recommend.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idleFor(10);
        assertTrue(context().getSharedPreferences("likeBoss", 0).getBoolean("7", false));
        assertSame(recommend, homeDialog());

        popup(2, 3);
        // The home screen is kept here because the negative answer on tipi 3 is expected to finish
        // it.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(1600);
        AlertDialog redirect = latestDialog();
        assertEquals("Title 3", shadowOf(redirect).getTitle().toString());
        redirect.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(10);
        assertTrue("declining the redirect closes home", home.isFinishing());

        click(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.llFollower);
        idleFor(1600);
        assertSame("a tile tapped before the delay leaves no popup behind", redirect, latestDialog());
    }

    @Test
    public void unreadSupportMessageIsShownOnceThroughReadNow() {
        // Inserts an unread row straight into the mesajlar table. The home screen shows its dialog
        // during setup, with no wait on the clock.
        ContentValues message = new ContentValues();
        message.put("mesaj", "Your order is on its way");
        message.put("tarih", System.currentTimeMillis());
        new DatabaseHelper(context()).getWritableDatabase().insert("mesajlar", null, message);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = latestDialog();
        assertEquals(string(R.string.you_have_unread_support_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        // The positive button starts live support. The message row ends with the stored text, and
        // afterwards no message counts as unread.
        CanliDestekActivity destek = next(home, CanliDestekActivity.class);
        LinearLayout mesajlar = destek.findViewById(R.id.llMesajlar);
        assertTrue(((TextView) mesajlar.getChildAt(0)).getText().toString().endsWith("Your order is on its way"));
        assertEquals(0, new DatabaseHelper(context()).getNotReadedMessages().getCount());

        // A second home screen must show no new dialog once the message has been read.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame("no dialog once read", dialog, latestDialog());
    }

    @Test
    public void contactAndCreditItemsOpenLiveSupportAndTheCreditPage() {
        MainActivity home = signIn();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_contact, 0);
        CanliDestekActivity destek = next(home, CanliDestekActivity.class);
        // With no stored messages, the list's first child holds the no_support_message text.
        assertEquals(string(R.string.no_support_message),
                ((TextView) ((LinearLayout) destek.findViewById(R.id.llMesajlar)).getChildAt(0)).getText().toString());

        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_credit, 0);
        CreditActivity credit = next(home, CreditActivity.class);
        // The credit page shows the same 500 that home shows after sign-in.
        assertEquals("500", text(credit, R.id.tvKredi));
        // Called directly with a null view, as the button's onClick would be, and it is expected
        // to start home.
        credit.goToMain(null);
        next(credit, MainActivity.class);
    }

    @Test
    public void backTwiceLeavesHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only shows the back_again toast and keeps home open. The second press
        // finishes it.
        home.onBackPressed();
        assertEquals(string(R.string.back_again), latestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
