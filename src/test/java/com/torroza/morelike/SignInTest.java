package com.torroza.morelike;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

public class SignInTest extends AppTestBase {

    @Test
    public void launcherVerifiesThePhoneAndOpensHomeWithTheMembersBalance() {
        MainActivity home = signIn();
        assertEquals("+905321234567", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        assertEquals("500", ((TextView) home.findViewById(R.id.tvKredi)).getText().toString());
        assertEquals("+905321234567", context().getSharedPreferences("likeBoss", 0).getString("telefon", null));
    }
}
