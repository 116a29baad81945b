/*
 * Checks the orders screen against the local backend. It covers how a row's status text and colour
 * follow the server, the details dialog of a row, the newest-first ordering, and what stays stored
 * when the server does not know an order or answers a status the app does not map. Rows are either
 * placed through the follower screen or written straight into DatabaseHelper before the screen is
 * built. statusOf reads the status cell of a row and refresh waits on it, so each test builds the
 * screen, refreshes, then asserts.
 */
package com.torroza.morelike;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class OrdersTest extends AppTestBase {

    /**
     * The status is the third child of a row view. If the row layout changes, it moves, and every
     * lookup here breaks.
     */
    private static TextView statusOf(SiparislerActivity orders, int row) {
        ViewGroup zemin = orders.findViewById(R.id.llSiparisZemin);
        return (TextView) ((ViewGroup) zemin.getChildAt(row)).getChildAt(2);
    }

    private static void refresh(SiparislerActivity orders, String status) {
        // Advancing the main looper one second lets any delayed work posted within that second
        // run. waitFor then polls until the first row, the newest order, shows the expected
        // status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> statusOf(orders, 0).getText().toString().equals(status));
    }

    @Test
    public void ordersRefreshTheirStatusAndShowTheirDetails() throws Exception {
        // With the backend's order delay at zero, the test expects the order placed below to be
        // completed at the first refresh.
        startBackend("orderDelaySeconds=0");
        TakipciArtirActivity screen = openTile(signIn(), R.id.llFollower, TakipciArtirActivity.class);
        lookUp(screen, R.id.etUserName, "morelike_demo");
        SiparislerActivity orders = placeOrder(screen);
        assertEquals(string(R.string.pending), statusOf(orders, 0).getText().toString());

        refresh(orders, string(R.string.completed2));
        assertEquals(Color.parseColor("#53933c"), statusOf(orders, 0).getCurrentTextColor());
        // Once the order is completed, no stored order is left among the not-completed ones.
        assertEquals(0, new DatabaseHelper(context()).getDataNotCompleted().getCount());

        ((ViewGroup) orders.findViewById(R.id.llSiparisZemin)).getChildAt(0).performClick();
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Follower", ((TextView) details.findViewById(R.id.type)).getText().toString());
        // Placed without moving the slider, the order is the default 100 followers for 20 credits.
        // The target is the start plus the amount, 1520 + 100 = 1620, and nothing is refunded.
        assertEquals("100", ((TextView) details.findViewById(R.id.amount)).getText().toString());
        assertEquals("1520", ((TextView) details.findViewById(R.id.start)).getText().toString());
        assertEquals("1620", ((TextView) details.findViewById(R.id.target)).getText().toString());
        assertEquals("20", ((TextView) details.findViewById(R.id.creditt)).getText().toString());
        assertEquals("0 credit", ((TextView) details.findViewById(R.id.refund)).getText().toString());
        details.findViewById(R.id.link).performClick();
        Intent instagram = shadowOf(orders).getNextStartedActivity();
        // The link button opens the ordered account's profile in the Instagram app.
        assertEquals("https://www.instagram.com/morelike_demo/", instagram.getDataString());
        assertEquals("com.instagram.android", instagram.getPackage());
    }

    @Test
    public void ordersAreNewestFirstAndAnOrderTheServerDoesNotKnowIsCanceledAndRefunded() {
        DatabaseHelper db = new DatabaseHelper(context());
        // Two orders are written straight to the database. Order 5 is listed as 100 Follower with
        // 1000 as its fourth value, and order 999999 as 2 Comment with 2000; the one with the
        // larger value lists first.
        db.siparisEkle(5, 3, 100, 1000L, 3, 20, "https://www.instagram.com/a/", 10);
        db.siparisEkle(999999, 4, 2, 2000L, 0, 30, "https://www.instagram.com/p/B/", 7);
        SiparislerActivity orders = Robolectric.buildActivity(SiparislerActivity.class).setup().get();
        assertEquals(java.util.List.of("2 piece Comment", "100 piece Follower"), orderRows(orders));

        // The server does not know order 999999, so its row, on top, turns cancelled. Its stored
        // status becomes 2, and its dialog shows as refunded the 30 credits given as its sixth
        // stored value.
        refresh(orders, string(R.string.cancelled));
        android.database.Cursor row = db.getData("siparisler", 2);
        row.moveToNext();
        assertEquals(2, row.getInt(row.getColumnIndex("durumu")));
        ((ViewGroup) orders.findViewById(R.id.llSiparisZemin)).getChildAt(0).performClick();
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("30 credit", ((TextView) details.findViewById(R.id.refund)).getText().toString());
    }

    @Test
    public void aStatusTheAppDoesNotKnowLeavesTheOrderAsItWas() throws Exception {
        DatabaseHelper db = new DatabaseHelper(context());
        db.siparisEkle(5, 3, 100, 1000L, 1, 20, "https://www.instagram.com/a/", 10);
        db.siparisEkle(6, 2, 100, 2000L, 0, 10, "https://www.instagram.com/p/B/", 7);
        // order 5's unknown status comes back first, order 6's known one later
        answerWith(form -> {
            if (form.startsWith("sid=6&")) java.util.concurrent.locks.LockSupport.parkNanos(300_000_000L);
            return form.startsWith("sid=5&") ? "{\"status\":\"In progress\"}" : "{\"status\":\"Completed\"}";
        });
        SiparislerActivity orders = Robolectric.buildActivity(SiparislerActivity.class).setup().get();
        refresh(orders, string(R.string.completed2));
        // The unmapped status leaves order 5 showing the partial text that goes with its stored
        // status 1, and the database still holds 1.
        assertEquals(string(R.string.partial), statusOf(orders, 1).getText().toString());
        android.database.Cursor row = db.getData("siparisler", 1);
        row.moveToNext();
        assertEquals(1, row.getInt(row.getColumnIndex("durumu")));
    }

    @Test
    public void noOrdersSaysSo() {
        SiparislerActivity orders = Robolectric.buildActivity(SiparislerActivity.class).setup().get();
        ViewGroup zemin = orders.findViewById(R.id.llSiparisZemin);
        // With no stored orders, the first child of the list is the no-orders message.
        assertEquals(string(R.string.you_dont_have_order), ((TextView) zemin.getChildAt(0)).getText().toString());
    }
}
