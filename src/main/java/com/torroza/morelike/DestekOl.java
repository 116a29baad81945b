/*
 * Shows the stored kredi count and offers three actions: open this app's store page, share a
 * promotional text, or go to another screen. The count is read once from the "likeBoss"
 * preferences in onCreate, so it does not change while the screen is open. Leaving goes through
 * onBackPressed, which starts MainActivity and finishes this screen rather than returning to an
 * older copy.
 */
package com.torroza.morelike;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public class DestekOl extends BaseActivity {
    int kredi;
    TextView tvKredi;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destek_ol);

        tvKredi = findViewById(R.id.tvKredi);

        preferences = getSharedPreferences("likeBoss", MODE_PRIVATE);
        // Defaults to 0 when the key has never been written.
        kredi = preferences.getInt("kredi", 0);

        // Appending "" turns the int into text; passing the int alone would pick the setText
        // overload that takes a string resource id.
        tvKredi.setText(kredi + "");
    }

    public void give5Stars(View view) {
        // Only an installed store app handles the market scheme; with none, startActivity throws
        // and the catch below leaves the tap without effect.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            //Do nothing
        }
    }

    public void shareThisApp(View view) {
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        String paylasim = "You can use the " + getApplicationName(this) + " app like me to " +
                "reach more people on Instagram and become popular. " +
                "Download More Like right now and start using it.\n" +
                "https://play.google.com/store/apps/details?id=" + getPackageName();

        // getLanguage gives the bare two-letter code, so any Turkish locale such as tr_TR swaps in
        // the Turkish text, and every other language keeps the English one.
        if (Locale.getDefault().getLanguage().equals("tr")) {
            paylasim = "Instagramda yaptığın paylaşımların daha çok kişiye ulaşabilmesi ve" +
                    " instagramda popüler birisi olabilmek için sen de benim gibi " + getApplicationName(this) +
                    " uygulamasını hemen indir ve kullanmaya başla.\n" +
                    "https://play.google.com/store/apps/details?id=" + getPackageName();
        }

        emailIntent.putExtra(Intent.EXTRA_TEXT, paylasim);
        emailIntent.setType("text/plain");
        startActivity(emailIntent);
    }

    /**
     * A label written as literal text in the manifest leaves labelRes at 0 and is held in
     * nonLocalizedLabel; otherwise the string resource is looked up in the current locale.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(DestekOl.this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        finish();
    }

    public void goToMain(View view) {
        onBackPressed();
        // Runs after onBackPressed has already started MainActivity, so this slide replaces the
        // no-animation transition requested there.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    public void creditPage(View view) {
        Intent i = new Intent(DestekOl.this, CreditActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        // Finishing keeps this screen off the back stack beneath CreditActivity.
        finish();
    }
}
