/*
 * Each test signs in, opens one order screen from its home tile, looks up an account or a post,
 * checks the count and price shown, places the order, then checks the credit left and the one row
 * on the orders screen. Every expected balance is 500, the balance SignInTest reads on home after
 * signIn, minus the price of the order. Slider steps pick the amount, and the price follows the
 * step: the follower screen at step 1 shows 250 for 40 credits, and the story screen at step 2
 * shows 500 for 28.
 */
package com.torroza.morelike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.xw.repo.BubbleSeekBar;

import org.junit.Test;

import java.util.List;

/** One order through each order screen, from its home tile to the orders screen listing it. */
public class OrderScreensTest extends AppTestBase {

    @Test
    public void followerOrder() {
        TakipciArtirActivity screen = openTile(signIn(), R.id.llFollower, TakipciArtirActivity.class);
        lookUp(screen, R.id.etUserName, "morelike_demo");
        assertEquals("1520", text(screen, R.id.tvLikeSayisi));
        ((BubbleSeekBar) screen.findViewById(R.id.sbTakipciArtir)).setProgress(1);
        assertEquals("250", text(screen, R.id.tvTakipciSayisi));
        assertEquals("40", text(screen, R.id.tvKrediSayisi));
        SiparislerActivity orders = placeOrder(screen);
        // The 500 starting credits less the 40 shown leaves 460.
        assertEquals(460, balance());
        assertEquals(List.of("250 piece Follower"), orderRows(orders));
    }

    @Test
    public void likeOrder() {
        BegeniArttirActivity screen = openTile(signIn(), R.id.llLike, BegeniArttirActivity.class);
        lookUp(screen, R.id.txtLinkOfSharing, "https://www.instagram.com/p/PHOTO1/");
        assertEquals("120", text(screen, R.id.tvLikeSayisi));
        SiparislerActivity orders = placeOrder(screen);
        // No price is read on this screen, so the default 100-like order is checked only through
        // the balance: 500 less 10 gives 490.
        assertEquals(490, balance());
        assertEquals(List.of("100 piece Like"), orderRows(orders));
    }

    @Test
    public void viewOrderIsListedAsViews() {
        IzlenmeArttirActivity screen = openTile(signIn(), R.id.llView, IzlenmeArttirActivity.class);
        lookUp(screen, R.id.txtLinkOfSharing, "https://www.instagram.com/p/VIDEO1/");
        assertEquals("5120", text(screen, R.id.tvLikeSayisi));
        SiparislerActivity orders = placeOrder(screen);
        assertEquals(495, balance());
        assertEquals(List.of("100 piece View"), orderRows(orders));
    }

    @Test
    public void commentOrder() {
        YorumArttir screen = openTile(signIn(), R.id.llComment, YorumArttir.class);
        lookUp(screen, R.id.txtLinkOfSharing, "https://www.instagram.com/p/VIDEO1/");
        CommentRulesTest.addComment(screen, "Great post");
        CommentRulesTest.addComment(screen, "Love it");
        // Each added comment is one piece of the order, so two comments cost 30 credits and are
        // listed as 2 pieces.
        assertEquals("30", text(screen, R.id.tvKrediSayisi));
        SiparislerActivity orders = placeOrder(screen);
        assertEquals(470, balance());
        assertEquals(List.of("2 piece Comment"), orderRows(orders));
    }

    @Test
    public void reelsViewOrder() {
        Reels screen = openTile(signIn(), R.id.llReels, Reels.class);
        ((RadioButton) screen.findViewById(R.id.rdView)).setChecked(true);
        assertEquals(string(R.string.view_count), text(screen, R.id.txtOrderCount));
        lookUp(screen, R.id.txtLinkOfSharing, "https://www.instagram.com/reel/CLIP1/");
        assertEquals("20400", text(screen, R.id.tvLikeSayisi));
        // After a reel is looked up with views chosen, the like option is disabled, so the order
        // type can no longer change.
        assertFalse(screen.findViewById(R.id.rdLike).isEnabled());
        SiparislerActivity orders = placeOrder(screen);
        assertEquals(495, balance());
        assertEquals(List.of("100 piece View"), orderRows(orders));
    }

    @Test
    public void storyViewsOrder() {
        StoryViews screen = openTile(signIn(), R.id.llStory, StoryViews.class);
        lookUp(screen, R.id.etUserName, "morelike_demo");
        ((BubbleSeekBar) screen.findViewById(R.id.sbTakipciArtir)).setProgress(2);
        assertEquals("500", text(screen, R.id.tvTakipciSayisi));
        assertEquals("28", text(screen, R.id.tvKrediSayisi));
        SiparislerActivity orders = placeOrder(screen);
        // The 500 starting credits less the 28 shown leaves 472.
        assertEquals(472, balance());
        assertEquals(List.of("500 piece Story view"), orderRows(orders));
    }

    @Test
    public void igtvViewsOrder() {
        IgTv screen = openTile(signIn(), R.id.llIgtv, IgTv.class);
        lookUp(screen, R.id.txtLinkOfSharing, "https://www.instagram.com/tv/IGTV1/");
        assertEquals("9100", text(screen, R.id.tvLikeSayisi));
        SiparislerActivity orders = placeOrder(screen);
        assertEquals(495, balance());
        assertEquals(List.of("100 piece View"), orderRows(orders));
        // Once the orders screen lists an order, it also shows its header.
        assertTrue(visible(orders, R.id.rltSiparisBaslik));
    }
}
