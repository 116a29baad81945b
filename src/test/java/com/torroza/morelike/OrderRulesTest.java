/*
 * Checks the refusals each order screen makes before sending, the server's answers once an order
 * goes out, and the clipboard listener on the link screens. Screens are reached either by signing
 * in and tapping a home tile or by opening them directly. Look-ups go through lookUp, and sends go
 * through sendAndWaitForToast where the reply matters. To see how failed requests are reported,
 * the backend is stopped or replaced by a server with a fixed answer.
 */
package com.torroza.morelike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioButton;

import com.sun.net.httpserver.HttpServer;
import com.xw.repo.BubbleSeekBar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The checks that the order screens and the server make before an order goes out. */
public class OrderRulesTest extends AppTestBase {

    /**
     * Taps send and confirms the dialog that send opens. It then waits with != until the latest
     * toast text is a different object from the one before, and returns that text.
     */
    private static String sendAndWaitForToast(Activity screen) {
        String before = latestToast();
        click(screen, R.id.llBegeniGonder);
        AlertDialog confirm = latestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> latestToast() != before);
        return latestToast();
    }

    @Test
    public void followerChecksComeBeforeTheOrder() {
        TakipciArtirActivity screen = openTile(signIn(), R.id.llFollower, TakipciArtirActivity.class);
        // Sending before any look-up asks for a profile. Looking up with the username field still
        // empty asks for a username.
        click(screen, R.id.llBegeniGonder);
        assertEquals(string(R.string.select_profile), latestToast());
        click(screen, R.id.lytPhotoSec);
        assertEquals(string(R.string.write_username) + "!", latestToast());

        // For nobody_here the photo becomes visible, but no profile comes back, so send reports
        // no_profile.
        type(screen, R.id.etUserName, "nobody_here");
        click(screen, R.id.lytPhotoSec);
        waitFor(() -> visible(screen, R.id.imgBegeniPhoto));
        click(screen, R.id.llBegeniGonder);
        assertEquals(string(R.string.no_profile), latestToast());

        lookUp(screen, R.id.etUserName, "hidden_user");
        click(screen, R.id.llBegeniGonder);
        assertEquals(string(R.string.hidden_follower), latestToast());

        lookUp(screen, R.id.etUserName, "morelike_demo");
        ((BubbleSeekBar) screen.findViewById(R.id.sbTakipciArtir)).setProgress(4);
        // A progress of 4 prices the order at 600 credits. That is more than the 500 balance after
        // sign-in, so the screen refuses locally with no request.
        assertEquals("600", text(screen, R.id.tvKrediSayisi));
        click(screen, R.id.llBegeniGonder);
        assertEquals(string(R.string.insufficient_balance), latestToast());
    }

    @Test
    public void followerOrderShowsTheServersRefusalAndAFailedRequest() throws Exception {
        MainActivity home = signIn();
        // Only the stored balance is raised to 10000, so the screen's own check passes and the
        // order reaches the server. The server refuses with its own figure of 500 credits against
        // 600.
        context().getSharedPreferences("likeBoss", 0).edit().putInt("kredi", 10000).commit();
        TakipciArtirActivity screen = openTile(home, R.id.llFollower, TakipciArtirActivity.class);
        lookUp(screen, R.id.etUserName, "morelike_demo");
        ((BubbleSeekBar) screen.findViewById(R.id.sbTakipciArtir)).setProgress(4);
        assertEquals("Insufficient balance: 500 credit, the order costs 600", sendAndWaitForToast(screen));

        // Stopping the backend gives a refused connection. The server from answerWith then makes
        // the toast carry its raw HTML body.
        backend.stop();
        assertTrue(sendAndWaitForToast(screen).contains("refused"));
        HttpServer faulty = answerWith(form -> "<html>Server error</html>");
        assertTrue(sendAndWaitForToast(screen).contains("<html>"));

        // With the fixed-answer server stopped too, the proxy port points at nothing. The look-up
        // fails, and the earlier profile must not remain orderable.
        faulty.stop(0);
        lookUp(screen, R.id.etUserName, "hidden_user");
        assertTrue(latestToast().contains("refused"));
        click(screen, R.id.llBegeniGonder);
        assertEquals("a failed look-up leaves no profile to order for", string(R.string.no_profile), latestToast());
        // None of the failed sends above may leave a row in siparisler.
        assertEquals(0, new DatabaseHelper(context()).getAllDataDesc("siparisler").getCount());
    }

    @Test
    public void viewsRefuseAPhotoAndAnIgtvVideo() {
        IzlenmeArttirActivity screen = openTile(signIn(), R.id.llView, IzlenmeArttirActivity.class);
        // A photo link is refused as not a video, and a /tv/ link as IGTV. Neither counts as a
        // selected video, so send still asks for one.
        lookUp(screen, R.id.txtLinkOfSharing, "https://www.instagram.com/p/PHOTO1/");
        assertEquals(string(R.string.not_video), latestToast());
        lookUp(screen, R.id.txtLinkOfSharing, "https://www.instagram.com/tv/IGTV1/");
        assertEquals(string(R.string.this_is_an_igtv), latestToast());
        click(screen, R.id.llBegeniGonder);
        assertEquals(string(R.string.select_video2), latestToast());
    }

    @Test
    public void reelsNeedsLikeOrViewAndAReelsLink() {
        Reels screen = openTile(signIn(), R.id.llReels, Reels.class);
        // Until like or view is chosen, the look-up is refused. Choosing like relabels the count
        // as a like count, and a /p/ link is then refused as not reels.
        type(screen, R.id.txtLinkOfSharing, "https://www.instagram.com/p/VIDEO1/");
        click(screen, R.id.lytPhotoSec);
        assertEquals(string(R.string.selectLikeOrView), latestToast());
        ((RadioButton) screen.findViewById(R.id.rdLike)).setChecked(true);
        assertEquals(string(R.string.like_count), text(screen, R.id.txtOrderCount));
        lookUp(screen, R.id.txtLinkOfSharing, "https://www.instagram.com/p/VIDEO1/");
        assertEquals(string(R.string.this_is_not_reels), latestToast());
    }

    @Test
    public void igtvRefusesAPostThatIsNotIgtv() {
        IgTv screen = openTile(signIn(), R.id.llIgtv, IgTv.class);
        // The paste hint is visible as soon as the IGTV screen opens.
        assertTrue(visible(screen, R.id.paste_alert));
        lookUp(screen, R.id.txtLinkOfSharing, "https://www.instagram.com/p/VIDEO1/");
        assertEquals(string(R.string.this_is_not_igtv), latestToast());
        click(screen, R.id.llBegeniGonder);
        assertEquals(string(R.string.select_video2), latestToast());
    }

    @Test
    public void aCopiedInstagramLinkReopensTheLikeScreen() {
        BegeniArttirActivity screen = openTile(signIn(), R.id.llLike, BegeniArttirActivity.class);
        // Copying a link while the like screen is open starts the same screen again and saves the
        // link under "url". The open screen's label reads paste_link.
        copy("https://www.instagram.com/p/PHOTO1/");
        Intent reopen = shadowOf(screen).getNextStartedActivity();
        assertEquals(BegeniArttirActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals("https://www.instagram.com/p/PHOTO1/", context().getSharedPreferences("likeBoss", 0).getString("url", null));
        assertEquals(string(R.string.paste_link), text(screen, R.id.tvPhotoSec));
    }

    /**
     * These four screens react to copied links. The asks array in the next test follows this
     * order.
     */
    private static final Class<?>[] LINK_SCREENS = {BegeniArttirActivity.class, IzlenmeArttirActivity.class,
            Reels.class, YorumArttir.class};

    private static ClipboardManager clipboard() {
        return (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private static void copy(String text) {
        clipboard().setPrimaryClip(ClipData.newPlainText("link", text));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sendOnAReopenedScreenWhosePostWasNotLookedUpAsksForThePost() {
        signIn();
        // These messages are parallel to LINK_SCREENS. Like and comment screens ask for a picture,
        // while views and reels ask for a video.
        int[] asks = {R.string.select_picture, R.string.select_video2, R.string.select_video2, R.string.select_picture};
        for (int i = 0; i < LINK_SCREENS.length; i++) {
            Activity screen = open(LINK_SCREENS[i]).get();
            copy("https://www.instagram.com/p/PHOTO1/");
            Activity reopened = next(screen, (Class<Activity>) LINK_SCREENS[i]);
            click(reopened, R.id.llBegeniGonder);
            // The reopened screen has the copied link, but no look-up has run, so send still asks
            // for the post.
            assertEquals(LINK_SCREENS[i].getSimpleName(), string(asks[i]), latestToast());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theClipboardListenerIgnoresAClearedClipAndLeavesWithItsScreen() {
        signIn();
        for (Class<?> type : LINK_SCREENS) {
            Activity screen = open(type).get();
            // The clear comes first, so the listener sees a clip with no link. The single start
            // checked next, plus the null check below, show that the clear started nothing.
            clipboard().clearPrimaryClip();
            copy("https://www.instagram.com/p/PHOTO1/");
            Activity reopened = next(screen, (Class<Activity>) type);
            // The second copy is handled by the reopened screen, while the first screen starts
            // nothing more.
            copy("https://www.instagram.com/p/VIDEO1/");
            assertNotNull(shadowOf(reopened).getNextStartedActivity());
            assertNull(type.getSimpleName() + " reopened once", shadowOf(screen).getNextStartedActivity());

            ActivityController<Activity> gone = open(type);
            // After the screen is destroyed, a copy must start nothing from it.
            gone.pause().stop().destroy();
            copy("https://www.instagram.com/p/PHOTO1/");
            assertNull(type.getSimpleName() + " destroyed", shadowOf(gone.get()).getNextStartedActivity());
        }
    }
}
