/*
 * Acts as the hub screen. On creation it may prompt about unread support messages, sets up a
 * toolbar whose custom icon opens a side drawer, and loads the kredi count and a popup description
 * from the "likeBoss" preferences. That popup is shown after a delay. Each navigation method
 * starts one target screen with a slide animation and finishes this activity, so the hub is not
 * kept beneath it. A popup the user turns off is remembered as a boolean stored under its id. Back
 * must be pressed twice within two seconds to leave.
 */
package com.torroza.morelike;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.kobakei.ratethisapp.RateThisApp;

import java.util.Locale;

public class MainActivity extends BaseActivity {
    //Static Değişkenler
    private static int POPUP_DELAY = 1500;
    /**
     * Reassigned in every onCreate; being static, they point to the views of the most recently
     * created instance.
     */
    public static Toolbar toolbar;
    public static DrawerLayout drawer;

    //Sınıf Değişkenleri
    ActionBarDrawerToggle toggle;
    NavigationView navigationView;
    /**
     * llConst is the content shifted while the drawer slides; the other views are passed as the
     * View argument when a drawer item repeats a tile's action.
     */
    ConstraintLayout llConst, llFollower, llLike, llView, llStory, llComment, llIgtv, llReels;
    TextView tvKredi;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * True once the current popupID has been turned off; it is read in onCreate before showPopup
     * can run.
     */
    boolean popupDismissed = false;

    //Tamsayı Değişkenleri
    int kredi;
    int reklamGosterimi;
    /**
     * popupDurumu decides whether a popup appears, popupTipi picks which of the three dialogs, and
     * popupID keys the stored turned-off flag.
     */
    int popupDurumu, popupTipi, popupID;
    /**
     * Set by the first back press and cleared two seconds later by a posted task.
     */
    boolean doubleBackToExitPressedOnce = false;

    //String Değişkenler
    String popupLinki, popupBaslik, popupIcerik, notrCevap, negatifCevap, pozitifCevap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // onCreate updates the library's stored launch data, which showRateDialogIfNeeded then
        // checks, so the two calls keep this order.
        RateThisApp.onCreate(this);
        RateThisApp.showRateDialogIfNeeded(this);

        DatabaseHelper databaseHelper = new DatabaseHelper(MainActivity.this);
        Cursor cursor = databaseHelper.getNotReadedMessages();


        // Any row in the returned cursor triggers the prompt; setCancelable(false) blocks back and
        // outside taps, so the user must choose read now or cancel.
        if (cursor.getCount() > 0) {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(this.getResources().getString(R.string.info))
                    .setMessage(R.string.you_have_unread_support_message)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.read_now),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Opens the support screen, which also finishes this activity.
                                    canliDestek();
                                }
                            }).setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).show();

        }
        // The cursor is only needed for its row count, so it and the helper are closed at once;
        // the dialog holds no reference to either.
        cursor.close();
        databaseHelper.close();


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        drawer = findViewById(R.id.drawer_layout);
        llConst = findViewById(R.id.lytConst);
        navigationView = findViewById(R.id.nav_view);

        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Shifts the content by the drawer's visible width: a 300 px drawer at offset 0.5
                // moves it 150 px, so content and drawer slide together.
                float slideX = drawerView.getWidth() * slideOffset;
                llConst.setTranslationX(slideX);

            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The open and close callbacks swap the icon by hand, because the built-in
                // animated indicator is turned off below.
                toggle.setHomeAsUpIndicator(R.drawable.ic_back);
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                toggle.setHomeAsUpIndicator(R.drawable.ic_hamburger_icon);
            }
        };

        // With the indicator off, the toggle shows the icon set next and no longer opens the
        // drawer on tap, so the navigation click listener below does that.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.ic_hamburger_icon);
        drawer.addDrawerListener(toggle);
        // syncState brings the icon in line with the drawer's current state; it follows
        // addDrawerListener so that later slides are tracked.
        toggle.syncState();
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openNavigationMenu(drawer);
            }
        });


        llFollower = findViewById(R.id.llFollower);
        llLike = findViewById(R.id.llLike);
        llView = findViewById(R.id.llView);
        llStory = findViewById(R.id.llStory);
        llComment = findViewById(R.id.llComment);
        llIgtv = findViewById(R.id.llIgtv);
        llReels = findViewById(R.id.llReels);

        preferences = getSharedPreferences("likeBoss", MODE_PRIVATE);
        editor = getSharedPreferences("likeBoss", Context.MODE_PRIVATE).edit();
        // Missing keys fall back to kredi 0, popupDurumu 0 (no popup), type 1, id 1 and null
        // texts.
        kredi = preferences.getInt("kredi", 0);
        reklamGosterimi = preferences.getInt("reklamGosterimi", 0);
        popupDurumu = preferences.getInt("popupDurumu", 0);
        popupTipi = preferences.getInt("popupTipi", 1);
        popupID = preferences.getInt("popupID", 1);
        popupLinki = preferences.getString("popupLinki", null);
        popupBaslik = preferences.getString("popupBaslik", null);
        popupIcerik = preferences.getString("popupIcerik", null);
        pozitifCevap = preferences.getString("pozitifCevap", null);
        negatifCevap = preferences.getString("negatifCevap", null);
        notrCevap = preferences.getString("notrCevap", null);


        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Tile items reuse the tile tap handlers with their tile view, and nav_exit signs
                // out of Firebase and opens KayitOl. Each listed branch finishes this activity.
                switch (item.getItemId()) {
                    case R.id.nav_orders:
                        siparisler();
                        break;
                    case R.id.nav_contact:
                        canliDestek();
                        break;
                    case R.id.nav_follow_us:
                        followUs();
                        break;
                    case R.id.nav_credit:
                        creditPage();
                        break;
                    case R.id.nav_user_guide:
                        userGuide();
                        break;
                    case R.id.nav_five_stars:
                        fiveStars();
                        break;
                    case R.id.nav_follower:
                        takipciArttir(llFollower);
                        break;
                    case R.id.nav_like:
                        begeniArttir(llLike);
                        break;
                    case R.id.nav_view:
                        izlenmeArttir(llView);
                        break;
                    case R.id.nav_story:
                        storyArttir(llStory);
                        break;
                    case R.id.nav_igtv:
                        igtv(llIgtv);
                        break;
                    case R.id.nav_reels:
                        reels(llReels);
                        break;
                    case R.id.nav_comment:
                        yorumArttir(llComment);
                        break;
                    case R.id.nav_exit:
                        FirebaseAuth.getInstance().signOut();
                        startActivity(new Intent(MainActivity.this, KayitOl.class));
                        finish();
                        break;
                }
                // Runs for every item, including ids not listed above; returning true marks the
                // item as handled.
                drawer.closeDrawer(GravityCompat.START);
                return true;
            }
        });

        // The key is the id as text: popupID 7 reads the boolean stored under "7", so a popup with
        // a new id shows even if an older one was turned off.
        popupDismissed = preferences.getBoolean(String.valueOf(popupID), false);

        boolean showPopup = popupDurumu == 1;

        // With popupDurumu 1, the popup shows only when the default locale's language name, given
        // in US English, is "Turkish". A value of 2 shows it for any language, and 0 or any other
        // value shows nothing.
        if (Locale.getDefault().getDisplayLanguage(Locale.US).equals("Turkish") & showPopup) {
            showPopup();
        } else if (popupDurumu == 2) {
            showPopup();
        }

        tvKredi = findViewById(R.id.tvKredi);
        // As elsewhere, the "" makes the int text so it is not read as a resource id.
        tvKredi.setText(kredi + "");
    }

    /**
     * Opens the drawer from the left edge; static, so it needs only the drawer passed in.
     */
    public static void openNavigationMenu(DrawerLayout drawer) {
        drawer.openDrawer(Gravity.LEFT);
    }

    private void showPopup() {
        // Type 1 recommends an app unless it is installed or was turned off. Type 2 is a notice
        // that shows until acknowledged. Type 3 points to an app while it is not installed, with
        // no turned-off check. Any other type shows nothing.
        if (popupTipi == 1) {
            PackageManager packageManager = getPackageManager();
            if (!isPackageInstalled(popupLinki, packageManager)) {
                if (!popupDismissed) {
                    odulluUygulamaTavsiyesi(popupBaslik, popupIcerik, pozitifCevap, notrCevap, negatifCevap);
                }
            }
        } else if (popupTipi == 2) {
            if (!popupDismissed) {
                bigilendirme(popupBaslik, popupIcerik, pozitifCevap);
            }
        } else if (popupTipi == 3) {
            PackageManager packageManager = getPackageManager();
            if (!isPackageInstalled(popupLinki, packageManager)) {
                uygulamaYonlendirme(popupBaslik, popupIcerik, pozitifCevap, negatifCevap);
            }
        }
    }

    private void odulluUygulamaTavsiyesi(final String title, final String content, final String pozitive, final String notur, final String negative) {
        // POPUP_DELAY (1500 ms) is posted on the main thread's queue before the dialog is built.
        // The isFinishing check skips the dialog when the user has already left, since every
        // navigation method here finishes the activity.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isFinishing()) return;
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(title)
                        .setMessage(content)
                        .setCancelable(false)
                        .setPositiveButton(pozitive,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        try {
                                            // The market scheme needs a store app; when none is
                                            // present, the same page is opened through the web
                                            // store address instead.
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + popupLinki)));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + popupLinki)));
                                        }
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(notur,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).setNeutralButton(negative,
                        new DialogInterface.OnClickListener() {
                            // This neutral button carries the negative text and stores the
                            // turned-off flag for popupID, so the popup does not return for that
                            // id. The negative button above carries the neutral text and only
                            // closes the dialog.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                editor.putBoolean(String.valueOf(popupID), true);
                                editor.apply();
                                dialog.dismiss();
                            }
                        }).show();
            }
        }, POPUP_DELAY);

    }

    private void bigilendirme(final String title, final String content, final String pozitive) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isFinishing()) return;
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(title)
                        .setMessage(content)
                        .setCancelable(false)
                        .setPositiveButton(pozitive,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Acknowledging is the only way to close this notice, and
                                        // it stores the turned-off flag, so each id is shown until
                                        // it has been tapped once.
                                        editor.putBoolean(String.valueOf(popupID), true);
                                        editor.apply();
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        }, POPUP_DELAY);
    }

    private void uygulamaYonlendirme(final String title, final String content, final String pozitive, final String negatifCevap) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Uses the same delay and finishing check as the other two popups.
                if (isFinishing()) return;
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(title)
                        .setMessage(content)
                        .setCancelable(false)
                        .setPositiveButton(pozitive,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + popupLinki)));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + popupLinki)));
                                        }
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(negatifCevap,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                // Declining closes the hub itself, not only the dialog.
                                finish();
                            }
                        }).show();
            }
        }, POPUP_DELAY);

    }


    /**
     * getPackageInfo throws NameNotFoundException for a package not on the device, which becomes
     * false here; flag 0 asks for no extra details.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void takipciArttir(View view) {
        Intent i = new Intent(MainActivity.this, TakipciArtirActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // NO_ANIMATION drops the default transition, and overridePendingTransition right after
        // startActivity supplies the enter and exit slides instead; every navigation method below
        // repeats this pattern.
        startActivity(i);

        overridePendingTransition(R.anim.enter, R.anim.exit);

        // Finishing leaves only the target on the back stack, and screens such as DestekOl and
        // FollowUs start MainActivity again on back.
        finish();
    }


    public void begeniArttir(View view) {
        Intent i = new Intent(MainActivity.this, BegeniArttirActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);

        overridePendingTransition(R.anim.enter, R.anim.exit);

        finish();
    }

    public void izlenmeArttir(View view) {
        Intent i = new Intent(MainActivity.this, IzlenmeArttirActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);

        overridePendingTransition(R.anim.enter, R.anim.exit);

        finish();
    }

    public void canliDestek() {
        Intent i = new Intent(MainActivity.this, CanliDestekActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);

        overridePendingTransition(R.anim.enter, R.anim.exit);

        finish();
    }

    /**
     * Called from the drawer; the View overload further down serves layout taps, and both open
     * CreditActivity the same way.
     */
    public void creditPage() {
        Intent i = new Intent(MainActivity.this, CreditActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);

        overridePendingTransition(R.anim.enter, R.anim.exit);

        finish();
    }

    public void siparisler() {
        Intent i = new Intent(MainActivity.this, SiparislerActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);

        overridePendingTransition(R.anim.enter, R.anim.exit);

        finish();
    }

    public void yorumArttir(View view) {
        Intent i = new Intent(MainActivity.this, YorumArttir.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);

        overridePendingTransition(R.anim.enter, R.anim.exit);

        finish();
    }

    public void storyArttir(View view) {
        Intent i = new Intent(MainActivity.this, StoryViews.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);

        overridePendingTransition(R.anim.enter, R.anim.exit);

        finish();
    }

    /**
     * The drawer's rating item opens DestekOl, which holds the store page and share actions.
     */
    public void fiveStars() {
        Intent i = new Intent(MainActivity.this, DestekOl.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);

        overridePendingTransition(R.anim.enter, R.anim.exit);

        finish();
    }

    public void followUs() {
        Intent i = new Intent(MainActivity.this, FollowUs.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);

        overridePendingTransition(R.anim.enter, R.anim.exit);

        finish();
    }

    public void userGuide() {
        Intent i = new Intent(MainActivity.this, UserGuide.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);

        overridePendingTransition(R.anim.enter, R.anim.exit);

        finish();
    }

    public void creditPage(View view) {
        Intent i = new Intent(MainActivity.this, CreditActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);

        overridePendingTransition(R.anim.enter, R.anim.exit);

        finish();
    }

    public void igtv(View view) {
        Intent i = new Intent(MainActivity.this, IgTv.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);

        overridePendingTransition(R.anim.enter, R.anim.exit);

        finish();
    }

    public void reels(View view) {
        Intent i = new Intent(MainActivity.this, Reels.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);

        overridePendingTransition(R.anim.enter, R.anim.exit);

        finish();
    }

    @Override
    public void onBackPressed() {
        // A second press within the two-second window falls through to the default back handling,
        // which finishes the activity.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, R.string.back_again, Toast.LENGTH_SHORT).show();

        // Clears the flag after 2000 ms, so a press after that counts as a first press again and
        // only shows the toast.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
