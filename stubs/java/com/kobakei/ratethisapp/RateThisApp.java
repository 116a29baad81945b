// Stand-in for RateThisApp (not served here): counts launches and, once the app has been launched
// LAUNCH_TIMES times or INSTALL_DAYS days have passed since the first launch, asks for a rating.
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateThisApp {
    static final int LAUNCH_TIMES = 10;
    static final long INSTALL_DAYS = 7;
    private static final String PREFS = "rate_this_app";

    public static void onCreate(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (pref.getLong("first_launch", 0) == 0) {
            editor.putLong("first_launch", System.currentTimeMillis());
        }
        editor.putInt("launch_times", pref.getInt("launch_times", 0) + 1).apply();
    }

    public static void showRateDialogIfNeeded(final Context context) {
        final SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long days = (System.currentTimeMillis() - pref.getLong("first_launch", System.currentTimeMillis())) / 86400000L;
        if (pref.getBoolean("opt_out", false)
                || (pref.getInt("launch_times", 0) < LAUNCH_TIMES && days < INSTALL_DAYS)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, would you mind taking a moment to rate it?")
                .setPositiveButton("Rate now", (dialog, which) -> {
                    pref.edit().putBoolean("opt_out", true).apply();
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        //Do nothing
                    }
                })
                .setNeutralButton("Later", (dialog, which) -> pref.edit()
                        .putLong("first_launch", System.currentTimeMillis()).putInt("launch_times", 0).apply())
                .setNegativeButton("No, thanks", (dialog, which) -> pref.edit().putBoolean("opt_out", true).apply())
                .show();
    }
}
