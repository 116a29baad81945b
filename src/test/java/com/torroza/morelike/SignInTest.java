/*
 * Walks the phone sign-in from the launcher. The number is entered, the code is checked by
 * FirebaseAuth, and the backend's answer decides between home, an update request and a
 * closed-service message. enterPhone, type, click and smsCode come from AppTestBase.
 * verifyAndWaitForDialog signs in with the right code and waits, because the dialog arrives only
 * after the server answers. It shares the verification screen through the dogrulama field, so a
 * test can check what that screen starts next.
 */
package com.torroza.morelike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

public class SignInTest extends AppTestBase {

    @Test
    public void launcherVerifiesThePhoneAndOpensHomeWithTheMembersBalance() {
        MainActivity home = signIn();
        assertEquals("+905321234567", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        assertEquals("500", text(home, R.id.tvKredi));
        assertEquals("+905321234567", context().getSharedPreferences("likeBoss", 0).getString("telefon", null));
    }

    @Test
    public void theLocalNumberIsJoinedToTheCountryCodeWithoutSpacesOrItsLeadingZero() {
        // "0532 123 45 67" loses its spaces and its leading zero and follows +90, giving
        // +905321234567.
        enterPhone("90", "0532 123 45 67");
        assertEquals("+905321234567", context().getSharedPreferences("likeBoss", 0).getString("telefon", null));
    }

    @Test
    public void phoneEntryGoToMainOpensHome() {
        KayitOl kayitOl = launch();
        kayitOl.goToMain(null);
        next(kayitOl, MainActivity.class);
        assertTrue(kayitOl.isFinishing());
    }

    @Test
    public void shortOrWrongCodeDoesNotSignIn() {
        NumaraDogrulama dogrulama = enterPhone("90", "5321234567");
        type(dogrulama, R.id.txtDogrulamaKodu, "123");
        click(dogrulama, R.id.txtGonder);
        // A three-digit code is refused with an error on the field before any sign-in is tried.
        assertEquals("Kodu Girin...", ((EditText) dogrulama.findViewById(R.id.txtDogrulamaKodu)).getError().toString());

        // The wrong code is chosen to differ from whatever code was sent.
        String wrong = smsCode().equals("111111") ? "222222" : "111111";
        type(dogrulama, R.id.txtDogrulamaKodu, wrong);
        click(dogrulama, R.id.txtGonder);
        // The toast carries the message FirebaseAuth fails with when the code does not match.
        assertEquals("The verification code is wrong.", latestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(dogrulama).getNextStartedActivity());
    }

    private NumaraDogrulama dogrulama;

    private AlertDialog verifyAndWaitForDialog() {
        dogrulama = enterPhone("90", "5321234567");
        type(dogrulama, R.id.txtDogrulamaKodu, smsCode());
        click(dogrulama, R.id.txtGonder);
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        // The dialog takes the place of home, so nothing has been started by the time it shows.
        assertNull(shadowOf(dogrulama).getNextStartedActivity());
        return latestDialog();
    }

    @Test
    public void newerServerVersionAsksForAnUpdate() throws Exception {
        startBackend("version=2");
        AlertDialog dialog = verifyAndWaitForDialog();
        assertEquals(string(R.string.update_app), shadowOf(dialog).getMessage().toString());
        // The positive button opens the app's store page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.torroza.morelike",
                shadowOf(dogrulama).getNextStartedActivity().getDataString());
    }

    @Test
    public void closedServiceShowsItsMessageInsteadOfHome() throws Exception {
        startBackend("kapatac=0", "kapatacbilgi=Closed for maintenance");
        AlertDialog dialog = verifyAndWaitForDialog();
        assertEquals("Closed for maintenance", shadowOf(dialog).getMessage().toString());
    }
}
