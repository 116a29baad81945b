/*
 * Builds the support screen once in onCreate: it shows the stored balance, adds one text view per
 * stored message read through DatabaseHelper, and then flags every unread message as read. Leaving
 * by back or by either button starts a fresh MainActivity or CreditActivity and finishes this
 * screen instead of returning through the back stack.
 */
package com.torroza.morelike;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Live support: lists the support messages, newest first, and marks them read.
 */
public class CanliDestekActivity extends BaseActivity {
    int kredi;
    TextView tvKredi;
    LinearLayout llMesajlar;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canli_destek);

        tvKredi = findViewById(R.id.tvKredi);
        llMesajlar = findViewById(R.id.llMesajlar);

        preferences = getSharedPreferences("likeBoss", MODE_PRIVATE);
        kredi = preferences.getInt("kredi", 0);
        tvKredi.setText(kredi + "");

        DatabaseHelper dbHelper = new DatabaseHelper(this);
        // Rows come highest id first, so the newest message is at the top; each tarih is epoch
        // milliseconds, shown as day.month.year hour:minute.
        Cursor crs = dbHelper.getAllDataDesc("mesajlar");
        SimpleDateFormat dateformat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        while (crs.moveToNext()) {
            TextView tvMesaj = new TextView(this);
            tvMesaj.setText(dateformat.format(new Date(crs.getLong(crs.getColumnIndex("tarih"))))
                    + "\n" + crs.getString(crs.getColumnIndex("mesaj")));
            // Puts 10 dp of bottom padding between messages, converted to this device's pixels.
            tvMesaj.setPadding(0, 0, 0, (int) SiparislerActivity.convertDpToPixel(10, this));
            llMesajlar.addView(tvMesaj);
        }
        // Checked after the loop: an empty table would leave the list blank, so a placeholder text
        // is added instead.
        if (crs.getCount() == 0) {
            TextView tvMesajYok = new TextView(this);
            tvMesajYok.setText(R.string.no_support_message);
            llMesajlar.addView(tvMesajYok);
        }
        crs.close();
        // Runs only after the list is built, so unread messages are shown once before being
        // flagged; the cursor is closed first and the helper afterwards.
        dbHelper.mesajlariOkundu();
        dbHelper.close();
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity without animation and finishes this screen rather than popping
        // it.
        Intent i = new Intent(CanliDestekActivity.this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        finish();
    }

    public void goToMain(View view) {
        // Reuses the back path, then replaces its transition with the slide animations.
        onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    public void creditPage(View view) {
        Intent i = new Intent(CanliDestekActivity.this, CreditActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        finish();
    }
}
