/*
 * Reads the stored integer balance once in onCreate, so a change made elsewhere shows only when
 * the screen is opened again; 0 is shown when none is stored. Back and the home button both start
 * MainActivity and finish this screen, and the home button adds a slide transition.
 */
package com.torroza.morelike;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the member's balance (kredi) from the "likeBoss" preferences.
 */
public class CreditActivity extends BaseActivity {
    int kredi;
    TextView tvKredi;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);

        tvKredi = findViewById(R.id.tvKredi);

        preferences = getSharedPreferences("likeBoss", MODE_PRIVATE);
        kredi = preferences.getInt("kredi", 0);
        tvKredi.setText(kredi + "");
    }

    @Override
    public void onBackPressed() {
        // Starts a new MainActivity without animation and finishes, so this screen is dropped
        // rather than popped.
        Intent i = new Intent(CreditActivity.this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        finish();
    }

    public void goToMain(View view) {
        onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
