/*
 * Drives the comment screen after sign-in. Comments go in through the field and the add button,
 * and the test checks which ones are turned down by a toast. It then looks up posts and taps send
 * to check the two-comment minimum, the refusals for posts with disabled or hidden comments, and
 * the toast shown when the order request cannot reach the backend.
 */
package com.torroza.morelike;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import co.lujun.androidtagview.TagContainerLayout;

import org.junit.Test;

/** The comment screen's rules: which comments are taken, the cross, the price and the minimum. */
public class CommentRulesTest extends AppTestBase {

    /**
     * Gives the field focus both in the view and as the activity's current focus before typing, as
     * a user's tap would leave it, and then taps add.
     */
    static void addComment(YorumArttir screen, String comment) {
        EditText field = screen.findViewById(R.id.txtYorumGir);
        field.requestFocus();
        shadowOf(screen).setCurrentFocus(field);
        field.setText(comment);
        click(screen, R.id.lytYorumEkle);
    }

    @Test
    public void commentsAreCheckedAddedRemovedAndCounted() {
        YorumArttir screen = openTile(signIn(), R.id.llComment, YorumArttir.class);
        TagContainerLayout tags = screen.findViewById(R.id.tagcontainerLayout1);
        addComment(screen, "Great post");
        // A repeat of an existing comment is refused, and so are blanks and comments starting with
        // # or @. Only the first "Great post" stays, so one tag remains and the price reads 15.
        addComment(screen, "Great post");
        assertEquals(string(R.string.already_added), latestToast());
        addComment(screen, "   ");
        assertEquals(string(R.string.can_not_empty_comment), latestToast());
        addComment(screen, "#nice");
        assertEquals(string(R.string.can_not_add_hastag), latestToast());
        addComment(screen, "@friend");
        assertEquals(string(R.string.can_not_add_hastag), latestToast());
        assertEquals(1, tags.getChildCount());
        assertEquals("15", text(screen, R.id.tvKrediSayisi));

        lookUp(screen, R.id.txtLinkOfSharing, "https://www.instagram.com/p/VIDEO1/");
        click(screen, R.id.llBegeniGonder);
        // With only one comment, send stops at the minimum of 2 before any confirm dialog.
        assertEquals(string(R.string.minimum_comment_txt) + " 2", latestToast());

        ((co.lujun.androidtagview.TagView) tags.getChildAt(0)).getChildAt(1).performClick();
        // The tag's second child acts as its cross. Removing the only tag sets the price to 0 and
        // shows the empty note, and send then asks for a comment instead.
        assertEquals(0, tags.getChildCount());
        assertEquals("0", text(screen, R.id.tvKrediSayisi));
        assertEquals(true, visible(screen, R.id.txtNoComment));
        click(screen, R.id.llBegeniGonder);
        assertEquals(string(R.string.noCommentYet), latestToast());
    }

    @Test
    public void disabledCommentsAndPrivateAccountsAreRefusedAndAFailedOrderIsShown() {
        YorumArttir screen = openTile(signIn(), R.id.llComment, YorumArttir.class);
        addComment(screen, "Great post");
        addComment(screen, "Love it");
        lookUp(screen, R.id.txtLinkOfSharing, "https://www.instagram.com/p/NOCOMMENT1/");
        click(screen, R.id.llBegeniGonder);
        assertEquals(string(R.string.comments_diasbled), latestToast());
        lookUp(screen, R.id.txtLinkOfSharing, "https://www.instagram.com/p/HIDDEN1/");
        click(screen, R.id.llBegeniGonder);
        assertEquals(string(R.string.hidden_comment), latestToast());

        lookUp(screen, R.id.txtLinkOfSharing, "https://www.instagram.com/p/VIDEO1/");
        // With the backend stopped, the confirmed order's request fails, and the test waits for a
        // toast carrying the connection refusal.
        backend.stop();
        click(screen, R.id.llBegeniGonder);
        latestDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> latestToast().contains("refused"));
    }
}
