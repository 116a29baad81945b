/*
 * Lets a user pick a target like count for a shared post, priced in credits, and send it as an
 * order. onCreate checks the network, then reads from the "likeBoss" preferences the balance, base
 * price, slider section count and service state, and wires the views. On Android 10 and later the
 * post link is typed or pasted into a text field. Below that, a clipboard listener saves a copied
 * link and starts the activity named in preferences, and onCreate looks that saved link up on
 * start. startVolley posts the link to a lookup endpoint to get the photo, current like count and
 * privacy flag. begeniGonder posts the order, stores the returned balance and records the order in
 * the local database.
 */
package com.torroza.morelike;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.Picasso;
import com.xw.repo.BubbleSeekBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the UI state that startVolley fills in: the send button refuses to order until a
 * lookup has set url and isPrivate.
 */
public class BegeniArttirActivity extends BaseActivity{

    /**
     * imgBegeniPhoto shows the photo returned by the lookup, and imgPhotoSec is the button icon
     * that switches to a refresh icon once a photo is loaded.
     */
    ImageView imgBegeniPhoto,imgPhotoSec;
    /**
     * Holds the last parsed server response and is reused by both the lookup and the order
     * request.
     */
    JSONObject veri_json;
    /**
     * Like count reported by the lookup, sent as "start" with the order and stored with it; it
     * stays 0 until a lookup succeeds.
     */
    int firstLike;
    /**
     * preferences and editor both point at the same "likeBoss" file, so values written through
     * editor are what preferences reads back.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    ProgressDialog pDialog;
    /**
     * Created lazily by whichever request runs first, then shared by both.
     */
    RequestQueue queue;

    /**
     * Holds "..." as the marker for no copied link; onCreate only runs a lookup when the value
     * differs from it.
     */
    String urlClipboard;

    /**
     * Null until a lookup succeeds; the send button treats null as no photo selected and the
     * string "true" as a private profile.
     */
    String isPrivate;
    /**
     * The link used for ordering below Android 10; the lookup overwrites it with the server's
     * instagram_url.
     */
    String url;
    String username;
    /**
     * begeniSayisi is the like count of the chosen tier (default 100), kredi the user's balance,
     * krediSayisi the price of the chosen tier, and begeniKredi the base price that tiers
     * multiply.
     */
    int begeniSayisi = 100, kredi, krediSayisi, begeniKredi;
    /**
     * begeniBilgi is the text of the confirmation dialog, and resimUrl the photo address from the
     * lookup.
     */
    String begeniBilgi, resimUrl;

    /**
     * Order submission endpoint used by begeniGonder.
     */
    String urlBegeniGonder = "http://203.0.113.10/gelenSiparisler_tel.php";
    /**
     * Link lookup endpoint used by startVolley.
     */
    String urlGetJsonResults = "http://203.0.113.10/jsonurl.php";


    TextView tvKredi, tvKrediSayisi, tvTakipciSayisi, tvLikeSayisi, txtHowCanISelect, tvPhotoSec, txtLikeKapaliAciklama, past_alert;
    LinearLayout llBegeniGonder, llKredi, lytPhotoSec, llLikeSayisi, lytLinkOfSharing;
    BubbleSeekBar sbTakipciSeek;
    ProgressBar pbResimYukleme;
    ScrollView lytServisAcik;
    ConstraintLayout lytServisKapali;
    /**
     * Read from "minBegeni" (default 4); it picks both the slider layout and the tier ladder in
     * getProgressOnFinally.
     */
    int sectionCount;

    /**
     * 1 shows the service layout; 2 shows the closed layout with begeniKapaliBilgisi as its text;
     * any other value leaves both layouts as the XML defines them.
     */
    int begeniDurumu;
    String begeniKapaliBilgisi;

    // Database
    DatabaseHelper dbHelper;

    // json olusturmak icin
    JSONObject json_order;

    /**
     * intent and activityName are filled in by the clipboard listener when it starts the follow-up
     * screen.
     */
    Intent intent;
    String activityName;

    //for sharing link without photo selection
    ClipboardManager clipboardb;
    /**
     * Kept in a field so onDestroy can unregister the same listener instance.
     */
    ClipboardManager.OnPrimaryClipChangedListener clipListener;
    EditText txtLinkOfSharing;


    /**
     * Stops after the dialog when offline; otherwise every view and listener is wired inside the
     * else branch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_begeni_arttir);

        txtLinkOfSharing = findViewById(R.id.txtLinkOfSharing);
        clipboardb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Set before the connectivity check, so onResume and onBackPressed, which write through
        // editor, still work when the offline path skips the rest of setup.
        editor = getSharedPreferences("likeBoss", Context.MODE_PRIVATE).edit();

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // A null active network means no connection: only the dialog is shown, its OK button
        // finishes the screen, and no other view is bound.
        if (activeNetwork == null) {
            // no network connection
            AlertDialog alertDialog = new AlertDialog.Builder(
                    this).create();
            alertDialog.setTitle(getResources().getString(R.string.app_name));
            alertDialog.setMessage("No internet connection!");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialog.show();

        } else {
            lytServisAcik = findViewById(R.id.lytServisAcik);
            lytServisKapali = findViewById(R.id.lytServisKapali);
            txtLikeKapaliAciklama = findViewById(R.id.txtLikeKapaliAciklama);
            imgBegeniPhoto = findViewById(R.id.imgBegeniPhoto);
            imgPhotoSec = findViewById(R.id.imgPhotoSec);
            dbHelper = new DatabaseHelper(this);
            llLikeSayisi = findViewById(R.id.llLikeSayisi);
            tvLikeSayisi = findViewById(R.id.tvLikeSayisi);

            pbResimYukleme = findViewById(R.id.pbResimYukleme);
            lytPhotoSec = findViewById(R.id.lytPhotoSec);
            llBegeniGonder = findViewById(R.id.llBegeniGonder);
            llKredi = findViewById(R.id.llKredi);
            tvKrediSayisi = findViewById(R.id.tvKrediSayisi);
            txtHowCanISelect = findViewById(R.id.txtHowCanISelect);
            tvTakipciSayisi = findViewById(R.id.tvTakipciSayisi);
            sbTakipciSeek = findViewById(R.id.sbTakipciArtir);
            tvKredi = findViewById(R.id.tvKredi);
            lytLinkOfSharing = findViewById(R.id.lytLinkOfSharing);
            tvPhotoSec = findViewById(R.id.tvPhotoSec);
            past_alert = findViewById(R.id.paste_alert);
            // The link field is hidden by default and only shown on Android 10 and later, where
            // clipboard reads in the background are restricted.
            lytLinkOfSharing.setVisibility(View.GONE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                lytLinkOfSharing.setVisibility(View.VISIBLE);

                // Sets the starting visibility: an empty field or one without the post-link prefix
                // hides the photo button and shows the paste alert.
                if(txtLinkOfSharing.getText().toString().equals("")){
                    lytPhotoSec.setVisibility(View.GONE);
                    past_alert.setVisibility(View.VISIBLE);
                }else if(!txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")){
                    lytPhotoSec.setVisibility(View.GONE);
                    past_alert.setVisibility(View.VISIBLE);
                }else {
                    lytPhotoSec.setVisibility(View.VISIBLE);
                    past_alert.setVisibility(View.GONE);
                    tvPhotoSec.setText(getString(R.string.check_photo));
                }

                // The same three-way check runs in all three callbacks, so the photo button and
                // paste alert follow the field on every edit; a link passes if it contains the
                // prefix anywhere in the text.
                txtLinkOfSharing.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        if(txtLinkOfSharing.getText().toString().equals("")){
                            lytPhotoSec.setVisibility(View.GONE);
                            past_alert.setVisibility(View.VISIBLE);
                        }else if(!txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")){
                            lytPhotoSec.setVisibility(View.GONE);
                            past_alert.setVisibility(View.VISIBLE);
                        }else {
                            lytPhotoSec.setVisibility(View.VISIBLE);
                            past_alert.setVisibility(View.GONE);
                            tvPhotoSec.setText(getString(R.string.check_photo));
                        }
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if(txtLinkOfSharing.getText().toString().equals("")){
                            lytPhotoSec.setVisibility(View.GONE);
                            past_alert.setVisibility(View.VISIBLE);
                        }else if(!txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")){
                            lytPhotoSec.setVisibility(View.GONE);
                            past_alert.setVisibility(View.VISIBLE);
                        }else {
                            lytPhotoSec.setVisibility(View.VISIBLE);
                            past_alert.setVisibility(View.GONE);
                            tvPhotoSec.setText(getString(R.string.check_photo));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if(txtLinkOfSharing.getText().toString().equals("")){
                            lytPhotoSec.setVisibility(View.GONE);
                            past_alert.setVisibility(View.VISIBLE);
                        }else if(!txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")){
                            lytPhotoSec.setVisibility(View.GONE);
                            past_alert.setVisibility(View.VISIBLE);
                        }else {
                            lytPhotoSec.setVisibility(View.VISIBLE);
                            past_alert.setVisibility(View.GONE);
                            tvPhotoSec.setText(getString(R.string.check_photo));
                        }
                    }
                });
            }

            preferences = getSharedPreferences("likeBoss", Context.MODE_PRIVATE);

            // "..." is the default for both links and is what onBackPressed and canliDestek write
            // back to clear them.
            urlClipboard = preferences.getString("urlClipboard", "...");
            url = preferences.getString("url", "...");

            begeniBilgi = preferences.getString("begeniBilgi", null);
            kredi = preferences.getInt("kredi", 0);
            begeniKredi = preferences.getInt("begeniKredi", 0);
            // Defaults to 4, the ladder that starts at 100 likes.
            sectionCount = preferences.getInt("minBegeni", 4);

            // The starting price is the base price, which matches the 100-like tier; the branches
            // below replace it when sectionCount is 2 or 3.
            krediSayisi = begeniKredi;  //birinci indexin krediSayisiDegeri kac ise o gelir
            tvKrediSayisi.setText("" + krediSayisi);
            tvKredi.setText("" + kredi);

            // The send button looks disabled until startVolley succeeds and restores its
            // background and alpha; it stays clickable, and the checks in its click handler guard
            // it.
            llBegeniGonder.setBackgroundResource(R.drawable.gri_cizgi);
            llBegeniGonder.setAlpha(0.5f);

            // The range 1 to sectionCount + 1 split into sectionCount sections gives one step per
            // section; with 4 that is five stops, 1 to 5, matching the five tiers below.
            sbTakipciSeek.getConfigBuilder().sectionCount(sectionCount).min(1).max(sectionCount + 1).build();

            // Matches the slider's first stop: 2 starts at 500 likes for 3× the base price, 3 at
            // 250 for 2×, and 4 at 100 for 1×; any other value keeps 100 likes at the base price.
            if (sectionCount == 2) {
                krediSayisi = begeniKredi * 3;
                tvKrediSayisi.setText("" + krediSayisi);
                tvTakipciSayisi.setText("500");
                begeniSayisi = 500;
            } else if (sectionCount == 3) {
                krediSayisi = begeniKredi * 2;
                tvKrediSayisi.setText("" + krediSayisi);
                tvTakipciSayisi.setText("250");
                begeniSayisi = 250;
            } else if (sectionCount == 4) {
                krediSayisi = begeniKredi;
                tvKrediSayisi.setText("" + krediSayisi);
                tvTakipciSayisi.setText("100");
                begeniSayisi = 100;
            }


            // Servis Aktif mi Kontrol
            begeniDurumu = preferences.getInt("begeni", 0);
            begeniKapaliBilgisi = preferences.getString("begeniKapaliBilgisi", null);

            // The service state comes from preferences only; no request here refreshes it.
            if (begeniDurumu == 1) { // eger servis aktifse servislerin oldugu layout (lytServisAcik)out goruntulenir
                lytServisAcik.setVisibility(View.VISIBLE);
                lytServisKapali.setVisibility(View.GONE);
            } else if (begeniDurumu == 2) {
                lytServisAcik.setVisibility(View.GONE);
                lytServisKapali.setVisibility(View.VISIBLE);
                txtLikeKapaliAciklama.setText(begeniKapaliBilgisi);
            }

            // Below Android 10, a link saved by the clipboard listener is looked up as soon as the
            // new screen starts; url holds the same saved value. onResume clears urlClipboard
            // right after, so a later recreation does not repeat the lookup.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (!urlClipboard.equals("..."))
                    startVolley(url);
            }


            // Fires on every clipboard change while registered and ignores clips with no text.
            clipboardb.addPrimaryClipChangedListener(clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    if (clipboardb.getText() == null) return;
                    // On Android 10 and later this only changes the photo button label.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        //from Android 10 (and higher), you can only read value from the clipboard,
                        //if the app is the default IME (onscreen keyboard) OR
                        //you are in focus, i.e. the active app.
                        if (clipboardb.getText().toString().contains("https://www.instagram.com/")) {
                            tvPhotoSec.setText(getString(R.string.paste_link));
                        }
                    }

                    //we are going to read the clipboard here
                    String kopyalanan = clipboardb.getText().toString();

                    // Read on each change, so the most recently saved screen name is used; the
                    // default points back to this activity.
                    activityName = preferences.getString("activityName", ".BegeniArttirActivity");

                    // A copied post link is saved as both url and urlClipboard before the next
                    // screen starts, so that screen's onCreate finds it and runs the lookup.
                    if (kopyalanan.contains("https://www.instagram.com/")) {
                        url = kopyalanan;
                        editor.putString("urlClipboard", url);
                        editor.putString("url", url);
                        editor.apply();

                        intent = new Intent();
                        // activityName is a relative class name, so ".BegeniArttirActivity"
                        // becomes the package name followed by ".BegeniArttirActivity".
                        intent.setClassName(getPackageName(), getPackageName() + activityName);
                        startActivity(intent);
                        // the screen just started listens from now on
                        clipboardb.removePrimaryClipChangedListener(this);
                    }
                }
            });

            // On Android 10 and later this looks up the pasted link. Below that it closes this
            // screen and opens the Instagram app so the user can copy a link there, and the
            // clipboard listener brings them back.
            lytPhotoSec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null when the Instagram app is not installed, which only matters in the
                    // pre-Android 10 branch.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")) {
                            startVolley(txtLinkOfSharing.getText().toString());
                        } else {
                            Toast.makeText(BegeniArttirActivity.this, "Please copy your sharing url and past above", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        if (launchIntent != null) {
                            finish();
                            startActivity(launchIntent);
                        } else {
                            Toast.makeText(BegeniArttirActivity.this, R.string.instagram_not_installed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // Only getProgressOnFinally acts, so the price and count update once, after the slider
            // settles.
            sbTakipciSeek.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
                @Override
                public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {

                }

                @Override
                public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {

                }

                @Override
                public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                    // Every ladder uses the same tiers: 100 likes at 1×, 250 at 2×, 500 at 3×,
                    // 1000 at 5× and 5000 at 20× the base price; a smaller sectionCount drops the
                    // lowest tiers. Example: begeniKredi 10, sectionCount 3, stop 3 gives 1000
                    // likes for 50 credits.
                    if (sectionCount == 2) {
                        if (i == 1) {
                            krediSayisi = begeniKredi * 3;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("500");
                            begeniSayisi = 500;
                        } else if (i == 2) {
                            krediSayisi = begeniKredi * 5;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("1000");
                            begeniSayisi = 1000;
                        } else if (i == 3) {
                            krediSayisi = begeniKredi * 20;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("5000");
                            begeniSayisi = 5000;
                        }
                    } else if (sectionCount == 3) {
                        if (i == 1) {
                            krediSayisi = begeniKredi * 2;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("250");
                            begeniSayisi = 250;
                        } else if (i == 2) {
                            krediSayisi = begeniKredi * 3;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("500");
                            begeniSayisi = 500;
                        } else if (i == 3) {
                            krediSayisi = begeniKredi * 5;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("1000");
                            begeniSayisi = 1000;
                        } else if (i == 4) {
                            krediSayisi = begeniKredi * 20;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("5000");
                            begeniSayisi = 5000;
                        }
                    } else if (sectionCount == 4) {
                        if (i == 1) {
                            krediSayisi = begeniKredi;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("100");
                            begeniSayisi = 100;
                        } else if (i == 2) {
                            krediSayisi = begeniKredi * 2;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("250");
                            begeniSayisi = 250;
                        } else if (i == 3) {
                            krediSayisi = begeniKredi * 3;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("500");
                            begeniSayisi = 500;
                        } else if (i == 4) {
                            krediSayisi = begeniKredi * 5;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("1000");
                            begeniSayisi = 1000;
                        } else if (i == 5) {
                            krediSayisi = begeniKredi * 20;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("5000");
                            begeniSayisi = 5000;
                        }
                    }
                }
            });

            // Checks run in order: balance, then a completed lookup, then privacy. Example: a
            // balance of 40 against a price of 50 shows insufficient balance, even before any
            // photo is selected.
            llBegeniGonder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (kredi < krediSayisi) {
                        Toast.makeText(BegeniArttirActivity.this, R.string.insufficient_balance, Toast.LENGTH_SHORT).show();
                    } else if (url.equals("...") || isPrivate == null) {
                        Toast.makeText(BegeniArttirActivity.this, R.string.select_picture, Toast.LENGTH_SHORT).show();
                    } else if (isPrivate.equals("true")) {
                        Toast.makeText(BegeniArttirActivity.this, R.string.hidden_like, Toast.LENGTH_SHORT).show();
                    } else {
                        //AlertDialog yardımıyla layout ekranına uyarı mesajı gonderilir.
                        new AlertDialog.Builder(BegeniArttirActivity.this).setTitle(R.string.warning).setCancelable(false).
                                setMessage(begeniBilgi)
                                // AlertDialog'dakil olan butonlardan birine bastıgımızda bu kod calisacak
                                .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // On Android 10 and later the field is read again at
                                        // confirm time, since it may have been edited after the
                                        // lookup; below that, url holds the link returned by the
                                        // lookup.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            if (txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")) {
                                                begeniGonder(txtLinkOfSharing.getText().toString());
                                            } else {
                                                Toast.makeText(BegeniArttirActivity.this, "" + getString(R.string.paste_alert), Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            begeniGonder(url);
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                }
            });
        }
    }

    /**
     * Opens the orders screen without animation and closes this one.
     */
    public void siparisler(View view) {
        startActivity(new Intent(this, SiparislerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        finish();
    }

    /**
     * Opens the credits screen and leaves this one on the back stack.
     */
    public void creditPage(View view) {
        Intent intent = new Intent(this, CreditActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    //Instagram URL Ayıklama -> Begenı Sayısı
    private void startVolley(String urlKontrol) {
        if (queue == null) queue = Volley.newRequestQueue(this);

        StringRequest sonRequest = new StringRequest(Request.Method.POST, urlGetJsonResults,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            veri_json = new JSONObject(response);

                            //json den gelen begeni sayisini firstLike degerine atariz (firstLike begenı Arttır sayfasında gosterilecek
                            firstLike = Integer.parseInt(veri_json.getString("begeni_sayisi"));
                            resimUrl = veri_json.getString("foto_url");
                            // Replaces the user's link with the server's version, which is what
                            // begeniGonder receives below Android 10.
                            url = veri_json.getString("instagram_url");
                            isPrivate = veri_json.getString("profil_gizlimi");

                            txtHowCanISelect.setVisibility(View.GONE);
                            // Picasso loads the image asynchronously, so the progress bar is
                            // hidden before the photo actually appears.
                            Picasso.with(BegeniArttirActivity.this).load(resimUrl).into(imgBegeniPhoto);
                            pbResimYukleme.setVisibility(View.GONE);
                            imgBegeniPhoto.setVisibility(View.VISIBLE);
                            tvPhotoSec.setText(R.string.change);
                            imgPhotoSec.setImageResource(R.drawable.ic_autorenew_black_24dp);

                            llBegeniGonder.setBackgroundResource(R.drawable.gonder_bg);
                            llBegeniGonder.setAlpha(1);

                            llLikeSayisi.setVisibility(View.VISIBLE);
                            tvLikeSayisi.setText(firstLike + "");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors are shown as the raw error text and leave the
                        // screen unchanged.
                        Toast.makeText(BegeniArttirActivity.this, error + "", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("servis", "like");
                params.put("instaurl", urlKontrol);
                return params;
            }
        };
        // Allows 50000 ms per attempt with one retry, so a slow lookup can take up to two attempts
        // before the error toast.
        sonRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sonRequest);
    }

    /**
     * Opens the main screen and closes this one without saving or clearing any link.
     */
    public void mainActivity(View view) {
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        finish();
    }

    /**
     * The button is found only after show(), because the dialog's views are inflated by show.
     */
    public void likeHelp(View view) {
        final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setView(R.layout.help_like).setCancelable(true)
                .show();
        TextView buton = dialog.findViewById(R.id.tvTamam);
        buton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * POSTs an order for the chosen tier. A response with "bakiye" counts as success; one with
     * "status" carries an error text that is shown as a toast; a response with neither key does
     * nothing.
     */
    private void begeniGonder(final String urlSiparis) {
        if (queue == null) queue = Volley.newRequestQueue(this);

        StringRequest krediRequest = new StringRequest(Request.Method.POST, urlBegeniGonder,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            veri_json = new JSONObject(response);

                            if (veri_json.has("bakiye")) { // veri_json "bakiye" key cieriyorsa yukleme basarili demektir.
                                // A separate copy made from the response's string form, used only
                                // to read the order id.
                                json_order = new JSONObject(String.valueOf(veri_json));

                                String kalanKredi = veri_json.getString("bakiye");

                                tvKredi.setText("" + kalanKredi); //Kalan krediyi basar
                                // The new balance is saved so other screens reading "kredi" see
                                // it; the string is parsed to an int here.
                                editor.putInt("kredi", Integer.parseInt(kalanKredi));
                                editor.apply();

                                // The server's order id, read from "lborderid", becomes the key of
                                // the local record.
                                int orderId = Integer.parseInt(json_order.getString("lborderid"));

                                //Goruntulenebilir bilgilerin local database e kaydi
                                long systemdatetime = System.currentTimeMillis();

                                // Stores the order id, the chosen tier's like count and price, the
                                // current time in milliseconds, the ordered link and the starting
                                // like count from the lookup.
                                dbHelper.siparisEkle(orderId, 2, begeniSayisi, systemdatetime, 0,krediSayisi,urlSiparis,firstLike);

                                dbHelper.close();

                                //Basarili Siparis Gonderildiginde uyari mesajinin olusturulmasi
                                new AlertDialog.Builder(BegeniArttirActivity.this).setTitle(R.string.order_received).setCancelable(false).
                                        //sparis gonderildiginde icinde hangi servisin gonderildiginin yazılması
                                                setMessage(R.string.you_directed)
                                        //AlertDidalog yardımıyla layout ekranına uyarı mesajı gonderilir.
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            // Confirming opens the orders screen and closes this
                                            // one.
                                            public void onClick(DialogInterface dialog, int which) {

                                                startActivity(new Intent(BegeniArttirActivity.this, SiparislerActivity.class));
                                                finish();
                                            }
                                        }).show();
                            } else if (veri_json.has("status")) {
                                String errorMessage = veri_json.getString("status");
                                Toast.makeText(BegeniArttirActivity.this, errorMessage + "", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(BegeniArttirActivity.this, error + "", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Phone number of the currently signed-in Firebase user, read when Volley builds
                // the body.
                String tel = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                params.put("tel", tel);
                params.put("mac", SplashScreen.getMacAddr());
                // The count and price come from the fields set by the slider, and start is the
                // like count from the lookup.
                params.put("begeniSayisi", begeniSayisi + "");
                params.put("krediSayisi", krediSayisi + "");
                params.put("start", firstLike + "");
                params.put("url", urlSiparis);

                return params;
            }
        };
        // Same timeout and retry policy as the lookup: 50000 ms with one retry.
        krediRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(krediRequest);
    }

    /**
     * Clears both saved links before leaving, so returning here starts with no selection.
     */
    public void canliDestek(View view) {

        editor.putString("urlClipboard", "...");
        editor.putString("url", "...");
        editor.apply();

        Intent intent = new Intent(this, CanliDestekActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    /**
     * Clears the saved links and points activityName back to this screen, then replaces it with
     * the main screen instead of simply popping it.
     */
    @Override
    public void onBackPressed() {
            editor.putString("urlClipboard", "...");
            editor.putString("url", "...");
            editor.putString("activityName", ".BegeniArttirActivity");
            editor.apply();

            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            finish();

    }

    /**
     * Below Android 10 this clears urlClipboard after onCreate has used it and resets
     * activityName; url itself keeps its value.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            editor.putString("urlClipboard", "...");
            editor.putString("activityName", ".BegeniArttirActivity");
            editor.apply();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Below Android Q the photo pick closes this screen, and its listener brings the copied link back.
        if (clipboardb != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            clipboardb.removePrimaryClipChangedListener(clipListener);
    }

    /**
     * Uses the same reset-and-leave path as the back button, then applies the slide animation to
     * that transition.
     */
    public void goToMain(View view) {
        onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
