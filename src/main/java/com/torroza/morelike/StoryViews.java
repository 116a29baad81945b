/*
 * Lets the member type an Instagram username, look up the profile on the app's server, pick a
 * story-view amount and place the order. onCreate loads the balance, per-step price, confirmation
 * text and service status from the "likeBoss" preferences and wires the listeners. profilGetir
 * sets profilVarMi, isPrivate, followersCount and the profile link; miktarSec sets hikayeSayisi
 * and krediSayisi; and hikayeGonder posts all of these. An accepted order updates the stored
 * balance, is recorded through DatabaseHelper as a story order and leads to SiparislerActivity.
 * Both requests share one Volley queue made on first use.
 */
package com.torroza.morelike;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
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
 * Story views order for a profile, picked by its username.
 */
public class StoryViews extends BaseActivity {

    // The seek bar's steps and their prices in hikayeKredi, as on the followers screen.
    static final int[] MIKTARLAR = {100, 250, 500, 1000, 5000};
    /**
     * Paired by index with MIKTARLAR; miktarSec truncates fractional products to whole credits.
     */
    static final double[] KATSAYILAR = {1, 2, 3.6, 6.8, 30};

    TextView tvKredi, tvKrediSayisi, tvTakipciSayisi, tvLikeSayisi, txtHowCanISelect, txtLikeKapaliAciklama;
    ImageView imgBegeniPhoto;
    EditText etUserName;
    LinearLayout lytPhotoSec, llLikeSayisi, llBegeniGonder;
    ProgressBar pbResimYukleme;
    ScrollView lytServisAcik;
    ConstraintLayout lytServisKapali;
    BubbleSeekBar sbTakipciSeek;
    DatabaseHelper dbHelper;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    RequestQueue queue;
    /**
     * followersCount is the count from the last profile look-up and is sent as the order's start
     * value.
     */
    int kredi, hikayeKredi, hikayeDurumu, krediSayisi, hikayeSayisi, followersCount;
    /**
     * url stays "..." until a username is submitted; it then holds the typed link, and after a
     * found profile it holds the server's link.
     */
    String url = "...", hikayeBilgi, hikayeKapaliBilgisi, isPrivate;
    /**
     * Set true only by a reply that has a photo; a reply whose photo is "null" sets it back to
     * false.
     */
    boolean profilVarMi = false;

    String urlBegeniGonder = "http://203.0.113.10/gelenSiparisler_tel.php";
    String urlGetJsonResults = "http://203.0.113.10/jsonurl.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_views);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a dialog that finishes the screen is shown and onCreate returns
        // before any view is bound.
        if (cm.getActiveNetworkInfo() == null) {
            new AlertDialog.Builder(StoryViews.this)
                    .setTitle(getResources().getString(R.string.app_name))
                    .setMessage("No internet connection!")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
            return;
        }

        lytServisAcik = findViewById(R.id.lytServisAcik);
        lytServisKapali = findViewById(R.id.lytServisKapali);
        txtLikeKapaliAciklama = findViewById(R.id.txtLikeKapaliAciklama);
        llLikeSayisi = findViewById(R.id.llLikeSayisi);
        tvLikeSayisi = findViewById(R.id.tvLikeSayisi);
        imgBegeniPhoto = findViewById(R.id.imgBegeniPhoto);
        etUserName = findViewById(R.id.etUserName);
        pbResimYukleme = findViewById(R.id.pbResimYukleme);
        lytPhotoSec = findViewById(R.id.lytPhotoSec);
        llBegeniGonder = findViewById(R.id.llBegeniGonder);
        tvKrediSayisi = findViewById(R.id.tvKrediSayisi);
        tvTakipciSayisi = findViewById(R.id.tvTakipciSayisi);
        sbTakipciSeek = findViewById(R.id.sbTakipciArtir);
        tvKredi = findViewById(R.id.tvKredi);
        txtHowCanISelect = findViewById(R.id.txtHowCanISelect);
        dbHelper = new DatabaseHelper(this);

        preferences = getSharedPreferences("likeBoss", MODE_PRIVATE);
        editor = preferences.edit();
        kredi = preferences.getInt("kredi", 0);
        hikayeKredi = preferences.getInt("hikayeKredi", 0);
        hikayeBilgi = preferences.getString("hikayeBilgi", null);
        hikayeDurumu = preferences.getInt("story", 0);
        hikayeKapaliBilgisi = preferences.getString("hikayeKapaliBilgisi", null);

        tvKredi.setText("" + kredi);
        llBegeniGonder.setBackgroundResource(R.drawable.gri_cizgi);
        llBegeniGonder.setAlpha(0.5f);
        // Fixed at five stops, 1..5, one for each entry of MIKTARLAR.
        sbTakipciSeek.getConfigBuilder().sectionCount(4).min(1).max(5).build();
        miktarSec(1);

        // 1 shows the order form and 2 shows the closed notice; any other value leaves both
        // layouts as inflated.
        if (hikayeDurumu == 1) {
            lytServisAcik.setVisibility(View.VISIBLE);
            lytServisKapali.setVisibility(View.GONE);
        } else if (hikayeDurumu == 2) {
            lytServisAcik.setVisibility(View.GONE);
            lytServisKapali.setVisibility(View.VISIBLE);
            txtLikeKapaliAciklama.setText(hikayeKapaliBilgisi);
        }

        lytPhotoSec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etUserName.getText().toString().equals("")) {
                    Toast.makeText(StoryViews.this, getString(R.string.write_username) + "!", Toast.LENGTH_SHORT).show();
                } else {
                    url = "https://www.instagram.com/" + etUserName.getText().toString();
                    txtHowCanISelect.setVisibility(View.GONE);
                    profilGetir();
                }
            }
        });

        sbTakipciSeek.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Reacts only once the bar settles.
                miktarSec(progress);
            }
        });

        llBegeniGonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: a submitted username, a public profile, a found
                // profile, then balance. The confirmation with hikayeBilgi appears only when all
                // of them pass.
                if (url.equals("...")) {
                    Toast.makeText(StoryViews.this, R.string.select_profile, Toast.LENGTH_SHORT).show();
                } else if ("true".equals(isPrivate)) {
                    Toast.makeText(StoryViews.this, R.string.hidden_follower, Toast.LENGTH_SHORT).show();
                } else if (!profilVarMi) {
                    Toast.makeText(StoryViews.this, R.string.no_profile, Toast.LENGTH_SHORT).show();
                } else if (kredi < krediSayisi) {
                    Toast.makeText(StoryViews.this, R.string.insufficient_balance, Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(StoryViews.this)
                            .setTitle(R.string.warning)
                            .setCancelable(false)
                            .setMessage(hikayeBilgi)
                            .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    hikayeGonder();
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        });
    }

    private void miktarSec(int progress) {
        // progress is 1..5, so progress - 1 covers the arrays exactly. The price is truncated:
        // with hikayeKredi 3, progress 4 gives 1000 story views for (int)(3 × 6.8) = 20 credits,
        // and progress 1 gives 100 views for 3.
        hikayeSayisi = MIKTARLAR[progress - 1];
        krediSayisi = (int) (hikayeKredi * KATSAYILAR[progress - 1]);
        tvTakipciSayisi.setText("" + hikayeSayisi);
        tvKrediSayisi.setText("" + krediSayisi);
    }

    private void profilGetir() {
        // Made on the first request and then shared by both the look-up and the order.
        if (queue == null) queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, urlGetJsonResults, response -> {
            try {
                JSONObject veri_json = new JSONObject(response);
                String resimUrl = veri_json.getString("profil_fotografi");
                // The loading indicator is hidden once the photo field is read, whether or not a
                // profile was found.
                pbResimYukleme.setVisibility(View.GONE);
                imgBegeniPhoto.setVisibility(View.VISIBLE);
                // The text "null" marks a missing profile: a placeholder icon is shown and the
                // button is greyed. url keeps the typed link, so the send check reports no profile
                // rather than no selection.
                if (resimUrl.equals("null")) {
                    imgBegeniPhoto.setImageResource(R.drawable.ic_do_not_disturb_black_24dp);
                    llBegeniGonder.setBackgroundResource(R.drawable.gri_cizgi);
                    llBegeniGonder.setAlpha(0.5f);
                    profilVarMi = false;
                } else {
                    // The follower count is kept to send as start, and the server's profile link
                    // replaces the typed one.
                    followersCount = Integer.parseInt(veri_json.getString("takipci_sayisi"));
                    isPrivate = veri_json.getString("profil_gizlimi");
                    url = veri_json.getString("profil_linki");
                    Picasso.with(StoryViews.this).load(resimUrl).into(imgBegeniPhoto);
                    llBegeniGonder.setBackgroundResource(R.drawable.gonder_bg);
                    llBegeniGonder.setAlpha(1f);
                    llLikeSayisi.setVisibility(View.VISIBLE);
                    tvLikeSayisi.setText("" + followersCount);
                    profilVarMi = true;
                }
            } catch (JSONException e) {
                // A malformed reply is only logged, and the previous state stays.
                e.printStackTrace();
            }
        }, error -> Toast.makeText(StoryViews.this, "" + error, Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("servis", "story");
                // Posts the link built from the username, with servis set to story.
                params.put("instaurl", url);
                return params;
            }
        };
        queue.add(postRequest);
    }

    private void hikayeGonder() {
        if (queue == null) queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, urlBegeniGonder, response -> {
            try {
                JSONObject veri_json = new JSONObject(response);
                // A reply containing bakiye means the order was accepted, so the server's new
                // balance replaces both the stored kredi and the label.
                if (veri_json.has("bakiye")) {
                    String bakiye = veri_json.getString("bakiye");
                    tvKredi.setText("" + bakiye);
                    editor.putInt("kredi", Integer.parseInt(bakiye));
                    editor.apply();

                    // lborderid becomes the local row's sid. turu 5 marks a story order and durumu
                    // 0 marks it Pending, with followersCount stored as start.
                    int orderId = Integer.parseInt(veri_json.getString("lborderid"));
                    dbHelper.siparisEkle(orderId, 5, hikayeSayisi, System.currentTimeMillis(), 0, krediSayisi, url, followersCount);
                    // Closes the helper's connection; a later call on the helper opens it again.
                    dbHelper.close();

                    new AlertDialog.Builder(StoryViews.this)
                            .setTitle(R.string.order_received)
                            .setCancelable(false)
                            .setMessage(R.string.you_directed)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The confirmation cannot be cancelled, so after an accepted
                                    // order the member always moves on to a new order list screen.
                                    startActivity(new Intent(StoryViews.this, SiparislerActivity.class));
                                    finish();
                                }
                            }).show();
                } else if (veri_json.has("status")) {
                    Toast.makeText(StoryViews.this, "" + veri_json.getString("status"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Toast.makeText(StoryViews.this, "" + error, Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                // Fields are read when Volley builds the body. tel needs a signed-in user, and mac
                // comes from SplashScreen.getMacAddr.
                Map<String, String> params = new HashMap<>();
                params.put("tel", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
                params.put("mac", SplashScreen.getMacAddr());
                params.put("hikayeSayisi", String.valueOf(hikayeSayisi));
                params.put("krediSayisi", String.valueOf(krediSayisi));
                params.put("start", String.valueOf(followersCount));
                params.put("url", url);
                return params;
            }
        };
        queue.add(postRequest);
    }

    public void siparisler(View view) {
        // Opens the order list without animation and finishes this screen.
        startActivity(new Intent(this, SiparislerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        finish();
    }

    public void creditPage(View view) {
        startActivity(new Intent(this, CreditActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        finish();
    }

    public void mainActivity(View view) {
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        finish();
    }

    public void likeHelp(View view) {
        // Uses the help_follower layout; tapping outside or its own button closes it.
        final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setView(R.layout.help_follower).setCancelable(true).show();
        dialog.findViewById(R.id.tvTamam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes to a new MainActivity instead of popping the stack.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        finish();
    }

    public void goToMain(View view) {
        // Reuses the back path, then applies the slide transition.
        onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
