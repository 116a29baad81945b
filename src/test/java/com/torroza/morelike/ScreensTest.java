/*
 * Runs every service screen through the behaviour they share, each test looping over screen
 * classes opened with open from AppTestBase. withText walks a screen's view tree depth first and
 * returns the first TextView whose whole text matches, or null, so labels are found by the text
 * they show rather than by id. The closed-service test drives the screens through the likeBoss
 * preferences. The help and header tests drive them through clicks, and the network test through
 * Robolectric's ConnectivityManager shadow.
 */
package com.torroza.morelike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** What every service screen shares: the no-network dialog, the closed panel, the help dialog and the links. */
public class ScreensTest extends AppTestBase {
    /**
     * These indexes line up with the rows of statuses in the closed-service test.
     */
    private static final Class<?>[] ORDER_SCREENS = {TakipciArtirActivity.class, BegeniArttirActivity.class,
            IzlenmeArttirActivity.class, Reels.class, YorumArttir.class, StoryViews.class, IgTv.class};

    /**
     * The match is on the whole text, so "Credit: " only finds a view whose text is exactly that,
     * trailing space included.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void withoutNetworkEveryServiceScreenSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, each screen is expected to open with the no-internet dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (Class<?> screen : new Class<?>[]{TakipciArtirActivity.class, BegeniArttirActivity.class,
                IzlenmeArttirActivity.class, Reels.class, YorumArttir.class, StoryViews.class, IgTv.class,
                SiparislerActivity.class}) {
            Activity activity = open(screen).get();
            assertEquals(screen.getSimpleName(), "No internet connection!",
                    shadowOf(latestDialog()).getMessage().toString());
            // The test expects back to finish the screen rather than leave it open behind the
            // dialog.
            activity.onBackPressed();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void aClosedServiceShowsItsPanelWithTheServersText() {
        // Each pair is the status key set to 2 (closed) and the text key for one screen. Reels and
        // IgTv share the igtv status key but read different texts. The preferences persist across
        // the loop, so the last round proves IgTv reads izlemeKapaliBilgisi: the "Closed 2"
        // written for the view screen is overwritten with "Closed 6".
        String[][] statuses = {{"takipci", "takipciKapaliBilgisi"}, {"begeni", "begeniKapaliBilgisi"},
                {"izleme", "izlemeKapaliBilgisi"}, {"igtv", "reelsKapaliBilgisi"}, {"yorum", "yorumKapaliBilgisi"},
                {"story", "hikayeKapaliBilgisi"}, {"igtv", "izlemeKapaliBilgisi"}};
        for (int i = 0; i < ORDER_SCREENS.length; i++) {
            // commit, unlike apply, finishes writing before the next line opens the screen.
            context().getSharedPreferences("likeBoss", 0).edit().putInt(statuses[i][0], 2)
                    .putString(statuses[i][1], "Closed " + i).commit();
            Activity screen = open(ORDER_SCREENS[i]).get();
            assertTrue(visible(screen, R.id.lytServisKapali));
            assertFalse(visible(screen, R.id.lytServisAcik));
            assertEquals("Closed " + i, text(screen, R.id.txtLikeKapaliAciklama));
        }
    }

    @Test
    public void helpDialogOpensAndClosesOnEveryOrderScreen() {
        for (Class<?> screen : ORDER_SCREENS) {
            Activity activity = open(screen).get();
            withText(activity.getWindow().getDecorView(), "Help").performClick();
            androidx.appcompat.app.AlertDialog help = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(help.isShowing());
            help.findViewById(R.id.tvTamam).performClick();
            // Idling the main looper runs any work the close button queued before isShowing is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.getSimpleName(), help.isShowing());
        }
    }

    @Test
    public void headerLinksLeadWhereTheirNamesSay() {
        Map<String, Class<?>> links = Map.of("Back", MainActivity.class, "Home", MainActivity.class,
                "Orders", SiparislerActivity.class, "Support", CanliDestekActivity.class, "Credit: ", CreditActivity.class);
        Class<?>[] screens = {TakipciArtirActivity.class, BegeniArttirActivity.class, IzlenmeArttirActivity.class,
                Reels.class, YorumArttir.class, StoryViews.class, IgTv.class, SiparislerActivity.class,
                FollowUs.class, UserGuide.class, DestekOl.class, CanliDestekActivity.class, CreditActivity.class};
        int clicked = 0;
        for (Class<?> screen : screens) {
            Activity activity = open(screen).get();
            for (Map.Entry<String, Class<?>> link : links.entrySet()) {
                View view = withText(activity.getWindow().getDecorView(), link.getKey());
                if (view == null) continue;
                (link.getKey().equals("Credit: ") ? (View) view.getParent() : view).performClick();
                // peek leaves the intent in place for the next line, which takes it, so each click
                // is checked against its own intent.
                assertNotNull(screen.getSimpleName() + " " + link.getKey(), shadowOf(activity).peekNextStartedActivity());
                assertEquals(link.getValue().getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
                clicked++;
            }
        }
        // A missing label is skipped by the continue above, so this count of 44 links over 13
        // screens is what catches a link that has vanished.
        assertEquals(44, clicked);
    }
}
