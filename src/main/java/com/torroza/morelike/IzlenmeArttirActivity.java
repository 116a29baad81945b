/*
 * Lets the user pick an Instagram video by link, fetches its details from a server, chooses an
 * amount and credit cost on a seek bar, and submits a paid order. onCreate loads the balance,
 * per-step cost, tier count and service state from the "likeBoss" preferences, then wires the link
 * input, the seek bar, the send button and a clipboard listener. resimBilgiGetir must succeed
 * before begeniGonder can run, because it fills url, isPrivate and firstLike, which the send click
 * checks. Below Android Q the link arrives through the clipboard listener, which stores it and
 * relaunches the screen; from Q on it is pasted into a text field instead.
 */
package com.torroza.morelike;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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

public class IzlenmeArttirActivity extends BaseActivity {

    /**
     * Clipboard service, set only when a network is present; the listener reads it and onDestroy
     * unregisters from it.
     */
    ClipboardManager clipboardi;

    /**
     * Kept so that onDestroy can remove the same listener instance it registered.
     */
    ClipboardManager.OnPrimaryClipChangedListener clipListener;
    /**
     * Both use "..." to mean no link is selected; the clipboard listener writes them to
     * preferences, and onBackPressed, onResume and a rejected lookup reset them to "...".
     */
    String urlClipboard,url;
    /**
     * Suffix appended to the package name to build the class that the clipboard listener launches;
     * it defaults to this screen.
     */
    String activityName;
    TextView tvKredi,tvKrediSayisi,tvTakipciSayisi,tvLikeSayisi,tvPhotoSec,txtHowCanISelect,past_alert;
    ConstraintLayout lytServisKapali;
    TextView txtLikeKapaliAciklama;
    /**
     * izlemeDurumu 1 shows the open-service panel and 2 the closed panel; kredi is the stored
     * balance; izlemeKredi is the base cost that every tier multiplies.
     */
    int izlemeDurumu,kredi,izlemeKredi;
    String izlemeKapaliBilgisi,izlemeBilgi;
    EditText txtLinkOfSharing;
    LinearLayout lytLinkOfSharing;
    LinearLayout llLikeSayisi;
    LinearLayout llBegeniGonder;
    LinearLayout lytPhotoSec;
    ScrollView lytServisAcik;
    ImageView imgPhotoSec;
    ImageView imgBegeniPhoto;
    /**
     * Current count returned by the lookup, shown to the user and sent with the order as "start".
     */
    int firstLike;
    /**
     * begeniSayisi is the ordered amount and krediSayisi its credit cost; both are rewritten
     * whenever the tier changes.
     */
    int begeniSayisi = 100,krediSayisi;
    ProgressBar pbResimYukleme;
    BubbleSeekBar sbTakipciSeek;


    String resimUrl;
    /**
     * veri_json holds the last parsed response from either request; json_order is a re-parsed copy
     * of an order response.
     */
    JSONObject veri_json,json_order;
    /**
     * Created lazily by the first request and then shared by both request methods.
     */
    RequestQueue queue;
    DatabaseHelper dbHelper;
    Intent intent;

    /**
     * isPrivate stays null until a lookup succeeds, and the send click refuses to continue while
     * it is null; the server returns each of these as a string such as "true".
     */
    String isVideo,type,isPrivate;
    String urlBegeniGonder = "http://203.0.113.10/gelenSiparisler_tel.php";
    String urlGetJsonResults = "http://203.0.113.10/jsonurl.php";

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * Number of seek bar sections, read from "minIzleme" with a default of 4; it picks where the
     * tier ladder starts.
     */
    int sectionCount;
    String veri_string;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_izlenme_arttir);

        // Opened before the network check, because onResume and onBackPressed write through it
        // even when the no-network branch skips the rest of setup.
        editor = getSharedPreferences("likeBoss", Context.MODE_PRIVATE).edit();
        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // With no active network only the dialog is shown, and OK closes the screen; no views or
        // listeners are wired in that case.
        if(activeNetwork == null){
            new android.app.AlertDialog.Builder(IzlenmeArttirActivity.this)
                    .setTitle(getResources().getString(R.string.app_name))
                    .setMessage("No internet connection!")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }else {

            txtLinkOfSharing = findViewById(R.id.txtLinkOfSharing);
            lytLinkOfSharing = findViewById(R.id.lytLinkOfSharing);
            past_alert = findViewById(R.id.paste_alert);
            // Hidden by default and made visible below only from Android Q on, where the link is
            // pasted by hand.
            lytLinkOfSharing.setVisibility(View.GONE);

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
            tvKrediSayisi = findViewById(R.id.tvKrediSayisi);
            tvTakipciSayisi = findViewById(R.id.tvTakipciSayisi);
            sbTakipciSeek = findViewById(R.id.sbTakipciArtir);
            tvKredi = findViewById(R.id.tvKredi);
            tvPhotoSec = findViewById(R.id.tvPhotoSec);

            txtHowCanISelect = findViewById(R.id.txtHowCanISelect);

            preferences = getSharedPreferences("likeBoss", Context.MODE_PRIVATE);

            urlClipboard = preferences.getString("urlClipboard", "...");
            url = preferences.getString("url", "...");
            izlemeBilgi = preferences.getString("izlemeBilgi", null);
            kredi = preferences.getInt("kredi", 0);
            izlemeKredi = preferences.getInt("izlemeKredi", 0);
            sectionCount = preferences.getInt("minIzleme", 4);


            // Provisional cost; the tier block below replaces it for section counts 2, 3 and 4.
            krediSayisi = izlemeKredi;

            tvKredi.setText("" + kredi);
            tvKrediSayisi.setText("" + krediSayisi);
            // The send button starts dimmed, and a successful lookup restores its background and
            // full opacity.
            llBegeniGonder.setBackgroundResource(R.drawable.gri_cizgi);
            llBegeniGonder.setAlpha(0.5f);

            // seek
            sbTakipciSeek.getConfigBuilder()
                    .sectionCount(sectionCount)
                    .min(1)
                    .max(sectionCount + 1)
                    .build();

            // The seek bar runs from 1 to sectionCount + 1, and this block applies the tier at
            // position 1. Tiers climb 100, 250, 500, 1000, 5000 at 1, 2, 3, 5 and 20 times
            // izlemeKredi, and a smaller sectionCount starts higher on that ladder. For example,
            // sectionCount 3 with izlemeKredi 10 starts at 250 for 20 credits. Any other count
            // keeps 100 for izlemeKredi.
            if (sectionCount == 2) {
                krediSayisi = izlemeKredi * 3;
                tvKrediSayisi.setText("" + krediSayisi);
                tvTakipciSayisi.setText("500");
                begeniSayisi = 500;
            } else if (sectionCount == 3) {
                krediSayisi = izlemeKredi * 2;
                tvKrediSayisi.setText("" + krediSayisi);
                tvTakipciSayisi.setText("250");
                begeniSayisi = 250;
            } else if (sectionCount == 4) {
                krediSayisi = izlemeKredi;
                tvKrediSayisi.setText("" + krediSayisi);
                tvTakipciSayisi.setText("100");
                begeniSayisi = 100;
            }

            izlemeDurumu = preferences.getInt("izleme", 0);
            izlemeKapaliBilgisi = preferences.getString("izlemeKapaliBilgisi", null);

            // From Q on, the photo-pick row appears only while the field contains the Instagram
            // URL prefix; otherwise the paste hint is shown. The same three-way check runs now and
            // again in every TextWatcher callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                lytLinkOfSharing.setVisibility(View.VISIBLE);
                if (txtLinkOfSharing.getText().toString().equals("")) {
                    lytPhotoSec.setVisibility(View.GONE);
                    past_alert.setVisibility(View.VISIBLE);
                } else if (!txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")) {
                    lytPhotoSec.setVisibility(View.GONE);
                    past_alert.setVisibility(View.VISIBLE);
                } else {
                    lytPhotoSec.setVisibility(View.VISIBLE);
                    past_alert.setVisibility(View.GONE);
                    tvPhotoSec.setText(getString(R.string.check_photo));
                }

                // beforeTextChanged sees the text before the edit, so the state it sets is
                // corrected by onTextChanged and afterTextChanged, which see the new text.
                txtLinkOfSharing.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        if (txtLinkOfSharing.getText().toString().equals("")) {
                            lytPhotoSec.setVisibility(View.GONE);
                            past_alert.setVisibility(View.VISIBLE);
                        } else if (!txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")) {
                            lytPhotoSec.setVisibility(View.GONE);
                            past_alert.setVisibility(View.VISIBLE);
                        } else {
                            lytPhotoSec.setVisibility(View.VISIBLE);
                            past_alert.setVisibility(View.GONE);
                            tvPhotoSec.setText(getString(R.string.check_photo));
                        }

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (txtLinkOfSharing.getText().toString().equals("")) {
                            lytPhotoSec.setVisibility(View.GONE);
                            past_alert.setVisibility(View.VISIBLE);
                        } else if (!txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")) {
                            lytPhotoSec.setVisibility(View.GONE);
                            past_alert.setVisibility(View.VISIBLE);
                        } else {
                            lytPhotoSec.setVisibility(View.VISIBLE);
                            past_alert.setVisibility(View.GONE);
                            tvPhotoSec.setText(getString(R.string.check_photo));
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (txtLinkOfSharing.getText().toString().equals("")) {
                            lytPhotoSec.setVisibility(View.GONE);
                            past_alert.setVisibility(View.VISIBLE);
                        } else if (!txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")) {
                            lytPhotoSec.setVisibility(View.GONE);
                            past_alert.setVisibility(View.VISIBLE);
                        } else {
                            lytPhotoSec.setVisibility(View.VISIBLE);
                            past_alert.setVisibility(View.GONE);
                            tvPhotoSec.setText(getString(R.string.check_photo));
                        }

                    }
                });

            }


            // Any other izlemeDurumu leaves both panels as the layout defines them.
            if (izlemeDurumu == 1) {
                lytServisAcik.setVisibility(View.VISIBLE);
                lytServisKapali.setVisibility(View.GONE);
            } else if (izlemeDurumu == 2) {
                lytServisAcik.setVisibility(View.GONE);
                lytServisKapali.setVisibility(View.VISIBLE);
                txtLikeKapaliAciklama.setText(izlemeKapaliBilgisi);
            }


            // Below Q, a link stored by the clipboard listener starts the lookup automatically.
            // urlClipboard is tested but url is sent; the listener writes both together. onResume
            // then clears urlClipboard, so a later recreation does not repeat the lookup.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (!urlClipboard.equals("...")) {
                    resimBilgiGetir(url);
                }
            }


            // resim seçme işlemleri (başla)
            lytPhotoSec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The launch intent is only used in the pre-Q branch, and it is null when the
                    // app is not installed.
                    PackageManager pm = getPackageManager();
                    Intent launchIntent = pm.getLaunchIntentForPackage("com.instagram.android");
                    // From Q on, the pick row looks up the pasted link directly instead of leaving
                    // the screen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")) {
                            resimBilgiGetir(txtLinkOfSharing.getText().toString());
                        } else {
                            Toast.makeText(IzlenmeArttirActivity.this, "Please copy your sharing url and past above", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Below Q, the user is sent to the Instagram app and this screen finishes;
                        // the still-registered clipboard listener reopens a screen once a link is
                        // copied.
                        if (launchIntent != null) {
                            finish();
                            startActivity(launchIntent);//null pointer check in case package name was not found
                        } else {
                            Toast.makeText(IzlenmeArttirActivity.this, R.string.instagram_not_installed, Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });
            // resim seçme işlemleri (bitir)
            //seek obserber

            sbTakipciSeek.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
                @Override
                public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                }

                @Override
                public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {}

                // Runs when the slider settles, and maps the position to the same tier ladder used
                // at start-up. For example, with sectionCount 2, progress 3 sets 5000 for
                // izlemeKredi * 20, and with sectionCount 4, progress 2 sets 250 for izlemeKredi *
                // 2. A section count outside 2 to 4 changes nothing.
                @Override
                public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                    if (sectionCount == 2) {
                        if (progress == 1) {
                            krediSayisi = izlemeKredi * 3;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("500");
                            begeniSayisi = 500;
                        } else if (progress == 2) {
                            krediSayisi = izlemeKredi * 5;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("1000");
                            begeniSayisi = 1000;
                        } else if (progress == 3) {
                            krediSayisi = izlemeKredi * 20;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("5000");
                            begeniSayisi = 5000;
                        }
                    } else if (sectionCount == 3) {
                        if (progress == 1) {
                            krediSayisi = izlemeKredi * 2;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("250");
                            begeniSayisi = 250;
                        } else if (progress == 2) {
                            krediSayisi = izlemeKredi * 3;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("500");
                            begeniSayisi = 500;
                        } else if (progress == 3) {
                            krediSayisi = izlemeKredi * 5;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("1000");
                            begeniSayisi = 1000;
                        } else if (progress == 4) {
                            krediSayisi = izlemeKredi * 20;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("5000");
                            begeniSayisi = 5000;
                        }
                    } else if (sectionCount == 4) {
                        if (progress == 1) {
                            krediSayisi = izlemeKredi;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("100");
                            begeniSayisi = 100;
                        } else if (progress == 2) {
                            krediSayisi = izlemeKredi * 2;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("250");
                            begeniSayisi = 250;
                        } else if (progress == 3) {
                            krediSayisi = izlemeKredi * 3;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("500");
                            begeniSayisi = 500;
                        } else if (progress == 4) {
                            krediSayisi = izlemeKredi * 5;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("1000");
                            begeniSayisi = 1000;
                        } else if (progress == 5) {
                            krediSayisi = izlemeKredi * 20;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("5000");
                            begeniSayisi = 5000;
                        }
                    }
                }
            });

            // istek gönderme işlemleri (başla)


            llBegeniGonder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: balance against the current tier cost, then a selected
                    // and looked-up link, then the private flag. A confirmation dialog shows
                    // izlemeBilgi before anything is sent.
                    if (kredi < krediSayisi) {
                        Toast.makeText(IzlenmeArttirActivity.this, R.string.insufficient_balance, Toast.LENGTH_SHORT).show();
                    } else if (url.equals("...") || isPrivate == null) {
                        Toast.makeText(IzlenmeArttirActivity.this, R.string.select_video2, Toast.LENGTH_SHORT).show();
                    } else if (isPrivate.equals("true")) {
                        Toast.makeText(IzlenmeArttirActivity.this, R.string.hidden_video, Toast.LENGTH_SHORT).show();
                    } else {
                        new AlertDialog.Builder(IzlenmeArttirActivity.this)
                                .setTitle(R.string.warning)
                                .setCancelable(false)
                                .setMessage(izlemeBilgi)
                                .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // From Q on, the field's current text is sent rather than
                                        // url, and it must still contain the Instagram prefix;
                                        // below Q, url holds the link the server returned at
                                        // lookup.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            if (txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")) {
                                                begeniGonder(txtLinkOfSharing.getText().toString());
                                            } else {
                                                Toast.makeText(IzlenmeArttirActivity.this, "" + getString(R.string.paste_alert), Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            begeniGonder(url);
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            });





            // Clipboarda kopyalanan şeyin durumunun takip eden bölüm
            clipboardi = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            // The assignment both registers the listener and stores it in clipListener for later
            // removal.
            clipboardi.addPrimaryClipChangedListener(clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {

                @Override
                public void onPrimaryClipChanged() {
                    // getText is null when the clip holds no text, so non-text copies are ignored.
                    if (clipboardi.getText() == null) return;

                    // From Q on, a copied link only relabels the pick row to prompt a paste; the
                    // code below then also stores it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (clipboardi.getText().toString().contains("https://www.instagram.com/")) {
                            tvPhotoSec.setText(getString(R.string.paste_link));
                        }
                    }


                    String kopyalanan = clipboardi.getText().toString();
                    // Read fresh each time; onResume and onBackPressed reset it to this screen.
                    activityName = preferences.getString("activityName", ".IzlenmeArttirActivity");
                    // A copied Instagram link is saved under both keys so that the newly launched
                    // screen's onCreate finds it and, below Q, starts the lookup with it.
                    if (kopyalanan.contains("https://www.instagram.com/")) {
                        url = kopyalanan;
                        editor.putString("urlClipboard", url);
                        editor.putString("url", url);
                        editor.apply();

                        intent = new Intent();
                        intent.setClassName(getPackageName(), getPackageName() + activityName);
                        startActivity(intent);
                        // the screen just started listens from now on
                        clipboardi.removePrimaryClipChangedListener(this);
                    }

                }
            });
        }



    }



    /**
     * Layout click handler that opens the orders screen without animation and closes this one; the
     * next two handlers do the same for the credit and main screens.
     */
    public void siparisler(View view) {
        startActivity(new Intent(this, SiparislerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        finish();
    }

    public void creditPage(View view) {
        startActivity(new Intent(this, CreditActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        finish();
    }

    public void mainActivity(View view) {
        startActivity(new Intent(this,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        finish();
    }

    /**
     * Shows the help layout in a cancelable dialog; the dialog's views only exist after show(), so
     * the OK view is looked up afterwards.
     */
    public void likeHelp(View view) {
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this).setView(R.layout.help_view).setCancelable(true);

        final androidx.appcompat.app.AlertDialog builder = dialogBuilder.show();

        TextView tvTamam = builder.findViewById(R.id.tvTamam);
        tvTamam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }

    /////////////////////////////////////////////////////////////////////////////Rest Request methodları ////////////////////////////////////
    private void resimBilgiGetir(final String urlKontrol) {
        // POSTs the link with servis "views" to the lookup endpoint. A non-video or IGTV post is
        // rejected with a toast and resets url and urlClipboard to "...", which keeps the send
        // click blocked. Otherwise the count, thumbnail, server-side URL and private flag are
        // stored, and the send button is enabled.
        if (queue == null) queue = Volley.newRequestQueue(this);


        StringRequest postRequest = new StringRequest(Request.Method.POST, urlGetJsonResults, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    veri_json = new JSONObject(response);
                    isVideo = veri_json.getString("is_video");
                    type = veri_json.getString("type");
                    if (isVideo.equals("false")) {
                        Toast.makeText(IzlenmeArttirActivity.this, R.string.not_video, Toast.LENGTH_LONG).show();
                        pbResimYukleme.setVisibility(View.GONE);
                        imgBegeniPhoto.setVisibility(View.GONE);

                        urlClipboard = "...";
                        url = "...";
                    } else if (type.equals("igtv")) {
                        Toast.makeText(IzlenmeArttirActivity.this, R.string.this_is_an_igtv, Toast.LENGTH_LONG).show();
                        pbResimYukleme.setVisibility(View.GONE);
                        imgBegeniPhoto.setVisibility(View.GONE);

                        urlClipboard = "...";
                        url = "...";
                    } else {

                        // izleme_sayisi arrives as a string and is parsed to an int; url is
                        // replaced by the server's instagram_url, which is what gets sent below Q.
                        firstLike = Integer.parseInt(veri_json.getString("izleme_sayisi"));
                        resimUrl = veri_json.getString("foto_url");
                        url = veri_json.getString("instagram_url");
                        isPrivate = veri_json.getString("profil_gizlimi");

                        imgBegeniPhoto.setVisibility(View.GONE);
                        pbResimYukleme.setVisibility(View.VISIBLE);
                        txtHowCanISelect.setVisibility(View.GONE);
                        txtHowCanISelect.setVisibility(View.GONE);
                        // Picasso loads the thumbnail asynchronously, so the progress bar is
                        // hidden again right after the call rather than when the image arrives.
                        Picasso.with(IzlenmeArttirActivity.this).load(resimUrl).into(imgBegeniPhoto);
                        pbResimYukleme.setVisibility(View.GONE);
                        imgBegeniPhoto.setVisibility(View.VISIBLE);
                        tvPhotoSec.setText(R.string.change);
                        imgPhotoSec.setImageResource(R.drawable.ic_autorenew_black_24dp);


                        llBegeniGonder.setBackgroundResource(R.drawable.gonder_bg);
                        llBegeniGonder.setAlpha(1.0f);
                        llLikeSayisi.setVisibility(View.VISIBLE);
                        tvLikeSayisi.setText("" + firstLike);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(IzlenmeArttirActivity.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("servis", "views");
                params.put("instaurl", urlKontrol);
                return params;
            }
        };
        // Zero initial timeout, one retry and a backoff multiplier of one, as Volley's
        // DefaultRetryPolicy arguments.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
        queue.add(postRequest);
    }

    /**
     * POSTs the order. A response with "bakiye" means it was accepted: the balance is shown and
     * saved, the order is recorded locally, and a non-cancelable dialog leads to the orders
     * screen. A response with "status" carries a message that is shown as a toast. Any other
     * response does nothing.
     */
    private void begeniGonder(final String paylasimUrl) {
        if (queue == null) queue = Volley.newRequestQueue(this);

        StringRequest postRequest = new StringRequest(Request.Method.POST, urlBegeniGonder, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    veri_json = new JSONObject(response);

                    if (veri_json.has("bakiye")) {
                        json_order = new JSONObject(String.valueOf(veri_json));
                        String bakiye = veri_json.getString("bakiye");

                        tvKredi.setText("" + bakiye);
                        // Only the preference and the label are updated, not the kredi field; the
                        // screen always finishes after the dialog, and later screens read the
                        // preference.
                        editor.putInt("kredi", Integer.parseInt(bakiye));
                        editor.apply();

                        int lborderid = Integer.parseInt(json_order.getString("lborderid"));
                        long timeCurrent = System.currentTimeMillis();

                        // The local record takes the server's lborderid, the ordered amount, the
                        // current time, the credit cost, the link and the starting count,
                        // alongside two fixed arguments.
                        dbHelper.siparisEkle(lborderid, 1, begeniSayisi, timeCurrent, 0, krediSayisi, paylasimUrl, firstLike);
                        dbHelper.close();

                        new AlertDialog.Builder(IzlenmeArttirActivity.this)
                                .setTitle(R.string.order_received)
                                .setCancelable(false)
                                .setMessage(R.string.you_directed)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(IzlenmeArttirActivity.this, SiparislerActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                })
                                .show();

                    } else if (veri_json.has("status")) {

                        String status = veri_json.getString("status");
                        Toast.makeText(IzlenmeArttirActivity.this, "" + status, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(IzlenmeArttirActivity.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sends the signed-in user's phone number, the value from SplashScreen.getMacAddr,
                // the amount, the cost, the starting count and the link, all as strings.
                params.put("tel", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
                params.put("mac", SplashScreen.getMacAddr());
                params.put("izlenmeSayisi", String.valueOf(begeniSayisi));
                params.put("krediSayisi", String.valueOf(krediSayisi));
                params.put("start", String.valueOf(firstLike));
                params.put("url", paylasimUrl);
                return params;
            }
        };
        // Allows 50 seconds per attempt, with Volley's default retry count and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }

    /**
     * Clears the stored link and resets activityName, so the next visit starts with nothing
     * selected, then returns to the main screen.
     */
    @Override
    public void onBackPressed() {
        editor.putString("urlClipboard", "...");
        editor.putString("url", "...");
        editor.putString("activityName", ".IzlenmeArttirActivity");
        editor.apply();
        startActivity(new Intent(IzlenmeArttirActivity.this,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        finish();
    }

    /**
     * Below Q, clears urlClipboard after onCreate has already used it, so the automatic lookup
     * runs once per copied link; url is kept for sending.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            editor.putString("urlClipboard", "...");
            editor.putString("activityName", ".IzlenmeArttirActivity");
            editor.apply();
        }
    }

    /**
     * clipboardi is null when onCreate took the no-network branch, so it is checked first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Below Android Q the photo pick closes this screen, and its listener brings the copied link back.
        if (clipboardi != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            clipboardi.removePrimaryClipChangedListener(clipListener);
    }

    /**
     * Applies the slide animation to the transition started by onBackPressed.
     */
    public void goToMain(View view) {
        onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
