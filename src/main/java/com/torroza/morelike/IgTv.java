/*
 * Lets the member paste an IGTV link, look it up on the app's server, pick a view amount on a seek
 * bar and place the order. onCreate reads the balance, per-step price, step count and service
 * status from the "likeBoss" preferences and wires the listeners; igtvGetir fills url, isPrivate
 * and firstLike, miktarSec sets izlenmeSayisi and krediSayisi, and igtvGonder posts all of these.
 * An accepted order updates the stored balance, adds a row through DatabaseHelper and leads to
 * SiparislerActivity. Both requests go through one Volley queue that is made on first use.
 */
package com.torroza.morelike;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * IGTV views order for a pasted IGTV link.
 */
public class IgTv extends BaseActivity {

    // The seek bar's steps and their prices in izlemeKredi, as on the views screen.
    static final int[] MIKTARLAR = {100, 250, 500, 1000, 5000};
    /**
     * Indexed together with MIKTARLAR in miktarSec, so the two arrays must keep the same length;
     * for example, index 3 prices 1000 views at 5 × izlemeKredi.
     */
    static final int[] KATSAYILAR = {1, 2, 3, 5, 20};

    TextView tvKredi, tvKrediSayisi, tvTakipciSayisi, tvLikeSayisi, tvPhotoSec, txtHowCanISelect, txtLikeKapaliAciklama, past_alert;
    ImageView imgBegeniPhoto, imgPhotoSec;
    EditText txtLinkOfSharing;
    LinearLayout lytPhotoSec, llLikeSayisi, llBegeniGonder;
    ScrollView lytServisAcik;
    ConstraintLayout lytServisKapali;
    BubbleSeekBar sbTakipciSeek;
    DatabaseHelper dbHelper;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    RequestQueue queue;
    /**
     * kredi is the balance as last known here, krediSayisi and izlenmeSayisi are the price and
     * amount at the current bar stop, and firstLike is the view count from the last look-up, which
     * is sent as start.
     */
    int kredi, izlemeKredi, igtvDurumu, sectionCount, krediSayisi, izlenmeSayisi, firstLike;
    /**
     * url holds "..." until a look-up succeeds; the send check treats that value as "no video
     * chosen".
     */
    String url = "...", izlemeBilgi, izlemeKapaliBilgisi, isPrivate;

    String urlBegeniGonder = "http://203.0.113.10/gelenSiparisler_tel.php";
    String urlGetJsonResults = "http://203.0.113.10/jsonurl.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ig_tv);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a dialog that finishes the screen is shown and onCreate returns
        // before any view is bound, so none of the setup below runs.
        if (cm.getActiveNetworkInfo() == null) {
            new AlertDialog.Builder(IgTv.this)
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
        txtLinkOfSharing = findViewById(R.id.txtLinkOfSharing);
        past_alert = findViewById(R.id.paste_alert);
        llLikeSayisi = findViewById(R.id.llLikeSayisi);
        tvLikeSayisi = findViewById(R.id.tvLikeSayisi);
        imgBegeniPhoto = findViewById(R.id.imgBegeniPhoto);
        imgPhotoSec = findViewById(R.id.imgPhotoSec);
        lytPhotoSec = findViewById(R.id.lytPhotoSec);
        llBegeniGonder = findViewById(R.id.llBegeniGonder);
        tvKrediSayisi = findViewById(R.id.tvKrediSayisi);
        tvTakipciSayisi = findViewById(R.id.tvTakipciSayisi);
        sbTakipciSeek = findViewById(R.id.sbTakipciArtir);
        tvKredi = findViewById(R.id.tvKredi);
        tvPhotoSec = findViewById(R.id.tvPhotoSec);
        txtHowCanISelect = findViewById(R.id.txtHowCanISelect);
        dbHelper = new DatabaseHelper(this);

        preferences = getSharedPreferences("likeBoss", MODE_PRIVATE);
        editor = preferences.edit();
        kredi = preferences.getInt("kredi", 0);
        izlemeKredi = preferences.getInt("izlemeKredi", 0);
        // minIzleme sets how many steps the bar has, 4 by default; miktarSec uses it to shift
        // which amounts are offered.
        sectionCount = preferences.getInt("minIzleme", 4);
        izlemeBilgi = preferences.getString("izlemeBilgi", null);
        igtvDurumu = preferences.getInt("igtv", 0);
        izlemeKapaliBilgisi = preferences.getString("izlemeKapaliBilgisi", null);

        tvKredi.setText("" + kredi);
        // The send button starts grey and half transparent; only a successful look-up restores it.
        llBegeniGonder.setBackgroundResource(R.drawable.gri_cizgi);
        llBegeniGonder.setAlpha(0.5f);
        // The bar runs from 1 to sectionCount + 1, one stop per step, for example 1..5 for the
        // default of 4.
        sbTakipciSeek.getConfigBuilder().sectionCount(sectionCount).min(1).max(sectionCount + 1).build();
        // Fills the amount and price labels for the first stop before the user touches the bar.
        miktarSec(1);

        // 1 shows the order form and 2 shows the closed notice from preferences; any other value,
        // such as the default 0, leaves both layouts as inflated.
        if (igtvDurumu == 1) {
            lytServisAcik.setVisibility(View.VISIBLE);
            lytServisKapali.setVisibility(View.GONE);
        } else if (igtvDurumu == 2) {
            lytServisAcik.setVisibility(View.GONE);
            lytServisKapali.setVisibility(View.VISIBLE);
            txtLikeKapaliAciklama.setText(izlemeKapaliBilgisi);
        }

        // Run once here so that text already in the field at creation gets the right visibility
        // before any edit.
        linkKontrol();
        txtLinkOfSharing.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                linkKontrol();
            }
        });

        lytPhotoSec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same test as linkKontrol; the look-up runs only for text containing the
                // Instagram address prefix.
                if (txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")) {
                    igtvGetir(txtLinkOfSharing.getText().toString());
                } else {
                    Toast.makeText(IgTv.this, R.string.paste_alert, Toast.LENGTH_SHORT).show();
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
                // Reacts only once the bar settles, so dragging does not recompute the price on
                // every move.
                miktarSec(progress);
            }
        });

        llBegeniGonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: balance, then a looked-up video, then privacy. The
                // confirmation with izlemeBilgi appears only when all three pass, and only its
                // send button places the order.
                if (kredi < krediSayisi) {
                    Toast.makeText(IgTv.this, R.string.insufficient_balance, Toast.LENGTH_SHORT).show();
                } else if (url.equals("...")) {
                    Toast.makeText(IgTv.this, R.string.select_video2, Toast.LENGTH_SHORT).show();
                } else if ("true".equals(isPrivate)) {
                    Toast.makeText(IgTv.this, R.string.hidden_video, Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(IgTv.this)
                            .setTitle(R.string.warning)
                            .setCancelable(false)
                            .setMessage(izlemeBilgi)
                            .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    igtvGonder();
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

    /** The look-up shows only for a pasted Instagram link; otherwise the paste hint shows. */
    private void linkKontrol() {
        boolean link = txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/");
        lytPhotoSec.setVisibility(link ? View.VISIBLE : View.GONE);
        past_alert.setVisibility(link ? View.GONE : View.VISIBLE);
    }

    private void miktarSec(int progress) {
        // Lines up the bar's last stop with the last array entry, so fewer steps drop the cheapest
        // amounts. With sectionCount 4 and izlemeKredi 10, progress 1 gives i = 0, which is 100
        // views for 10; progress 3 gives i = 2, which is 500 views for 30. With sectionCount 2 the
        // bar runs 1..3, and progress 1 already gives i = 2. An index outside the arrays, as when
        // sectionCount is above 4, leaves the previous amount and price.
        int i = progress - 1 + 4 - sectionCount;
        if (i < 0 || i >= MIKTARLAR.length) return;
        izlenmeSayisi = MIKTARLAR[i];
        krediSayisi = izlemeKredi * KATSAYILAR[i];
        tvTakipciSayisi.setText("" + izlenmeSayisi);
        tvKrediSayisi.setText("" + krediSayisi);
    }

    private void igtvGetir(final String urlKontrol) {
        // Made on the first request and then shared by both the look-up and the order.
        if (queue == null) queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, urlGetJsonResults, response -> {
            try {
                JSONObject veri_json = new JSONObject(response);
                // Any type other than igtv resets url to the sentinel and hides the preview, which
                // blocks sending.
                if (!veri_json.getString("type").equals("igtv")) {
                    Toast.makeText(IgTv.this, R.string.this_is_not_igtv, Toast.LENGTH_LONG).show();
                    imgBegeniPhoto.setVisibility(View.GONE);
                    url = "...";
                } else {
                    // The server's current view count becomes firstLike; it is later sent as start
                    // and stored with the order.
                    firstLike = Integer.parseInt(veri_json.getString("izleme_sayisi"));
                    // The pasted text is replaced by the link the server returns, and that link is
                    // what the order sends.
                    url = veri_json.getString("instagram_url");
                    isPrivate = veri_json.getString("profil_gizlimi");
                    txtHowCanISelect.setVisibility(View.GONE);
                    Picasso.with(IgTv.this).load(veri_json.getString("foto_url")).into(imgBegeniPhoto);
                    imgBegeniPhoto.setVisibility(View.VISIBLE);
                    tvPhotoSec.setText(R.string.change);
                    imgPhotoSec.setImageResource(R.drawable.ic_autorenew_black_24dp);
                    // Only the button's look changes here; the click handler's checks still decide
                    // whether an order is placed.
                    llBegeniGonder.setBackgroundResource(R.drawable.gonder_bg);
                    llBegeniGonder.setAlpha(1f);
                    llLikeSayisi.setVisibility(View.VISIBLE);
                    tvLikeSayisi.setText("" + firstLike);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Toast.makeText(IgTv.this, "" + error, Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("servis", "igtv");
                params.put("instaurl", urlKontrol);
                return params;
            }
        };
        queue.add(postRequest);
    }

    private void igtvGonder() {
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

                    // lborderid becomes the local row's sid. turu 1 marks a views order and durumu
                    // 0 marks it Pending, stored with the price and start count that were sent.
                    int orderId = Integer.parseInt(veri_json.getString("lborderid"));
                    dbHelper.siparisEkle(orderId, 1, izlenmeSayisi, System.currentTimeMillis(), 0, krediSayisi, url, firstLike);
                    // Closes the helper's connection; a later call on the helper opens it again.
                    dbHelper.close();

                    new AlertDialog.Builder(IgTv.this)
                            .setTitle(R.string.order_received)
                            .setCancelable(false)
                            .setMessage(R.string.you_directed)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The confirmation cannot be cancelled, so after an accepted
                                    // order the member always moves on to a new order list screen.
                                    startActivity(new Intent(IgTv.this, SiparislerActivity.class));
                                    finish();
                                }
                            }).show();
                } else if (veri_json.has("status")) {
                    Toast.makeText(IgTv.this, "" + veri_json.getString("status"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Toast.makeText(IgTv.this, "" + error, Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tel", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
                params.put("mac", SplashScreen.getMacAddr());
                params.put("igtvIzlenmeSayisi", String.valueOf(izlenmeSayisi));
                params.put("krediSayisi", String.valueOf(krediSayisi));
                params.put("start", String.valueOf(firstLike));
                params.put("url", url);
                return params;
            }
        };
        queue.add(postRequest);
    }

    public void siparisler(View view) {
        // Opens the order list without animation and finishes this screen, like the other
        // navigation handlers here.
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
        // The dialog is cancelable, so tapping outside closes it as well as its own button.
        final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setView(R.layout.help_view).setCancelable(true).show();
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
