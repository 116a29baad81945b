/*
 * Lets the user look up a profile by username, choose an order size on a seek bar that sets its
 * credit price, and submit that order in the background. onCreate reads the balance, base price,
 * tier layout and service state from the "likeBoss" preferences, and wires three listeners. The
 * seek bar listener keeps krediSayisi and begeniSayisi in step with the chosen tier.
 * resimBilgiGetir fills url, followersCount, isPrivate and profilVarMi, which the send button
 * checks before asking for confirmation. begeniGonder then posts those fields, saves the returned
 * balance and records the order in the local database.
 */
package com.torroza.morelike;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.Picasso;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TakipciArtirActivity extends BaseActivity {

    TextView tvKrediSayisi,tvTakipciSayisi,tvKredi,tvPhotoSec, txtHowCanISelect,txtLikeKapaliAciklama,tvLikeSayisi;
    ImageView imgBegeniPhoto,imgPhotoSec;
    EditText etUserName;
    DatabaseHelper dbHelper;
    /**
     * kredi is the user's credit balance and takipciKredi the base price of the smallest tier.
     * sectionCount decides which tier table the seek bar uses, and krediSayisi is the price of the
     * tier currently chosen.
     */
    int kredi,takipciKredi,takipciDurumu,krediSayisi,sectionCount;
    ScrollView lytServisAcik;
    ConstraintLayout lytServisKapali;
    /**
     * Follower count of the chosen tier; its start value of 100 matches the first tier when
     * sectionCount is 4.
     */
    int begeniSayisi = 100;
    /**
     * url starts at a placeholder value, which the send button compares against to tell that no
     * lookup was started. After a lookup it holds the profile link returned by the server.
     */
    String url="...",takipciKapaliBilgisi,takipciBilgi;
    LinearLayout lytPhotoSec,llLikeSayisi;
    BubbleSeekBar sbTakipciSeek;
    LinearLayout llBegeniGonder;
    ProgressBar pbResimYukleme;
    PostClass post = new PostClass();
    JSONObject veri_json;
    String veri_string;
    SharedPreferences.Editor editor;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takipci_artir);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active. In that case only the
        // dialog is shown and no view or listener is set up, so OK simply closes the activity.
        if (activeNetwork == null){

            new AlertDialog.Builder(TakipciArtirActivity.this)
                    .setTitle(getResources().getString(R.string.app_name))
                    .setMessage("No internet connection!")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        }else {

            lytServisAcik = findViewById(R.id.lytServisAcik);
            lytServisKapali = findViewById(R.id.lytServisKapali);
            txtLikeKapaliAciklama = findViewById(R.id.txtLikeKapaliAciklama);
            llLikeSayisi = findViewById(R.id.llLikeSayisi);
            tvLikeSayisi = findViewById(R.id.tvLikeSayisi);
            imgBegeniPhoto = findViewById(R.id.imgBegeniPhoto);
            imgPhotoSec = findViewById(R.id.imgPhotoSec);
            dbHelper = new DatabaseHelper(TakipciArtirActivity.this);
            etUserName = findViewById(R.id.etUserName);
            pbResimYukleme = findViewById(R.id.pbResimYukleme);
            lytPhotoSec = findViewById(R.id.lytPhotoSec);
            llBegeniGonder = findViewById(R.id.llBegeniGonder);
            tvKrediSayisi = findViewById(R.id.tvKrediSayisi);
            tvTakipciSayisi = findViewById(R.id.tvTakipciSayisi);
            sbTakipciSeek = findViewById(R.id.sbTakipciArtir);

            tvKredi = findViewById(R.id.tvKredi);
            tvPhotoSec = findViewById(R.id.tvPhotoSec);
            txtHowCanISelect = findViewById(R.id.txtHowCanISelect);

            preferences = getSharedPreferences("likeBoss", MODE_PRIVATE);
            // The editor writes to the same preferences file that preferences reads, so the
            // balance saved after an order is what the next launch reads.
            editor = getSharedPreferences("likeBoss", MODE_PRIVATE).edit();

            kredi = preferences.getInt("kredi", 0);
            takipciKredi = preferences.getInt("takipciKredi", 0);
            // With no stored value the layout with five tiers (4) is used.
            sectionCount = preferences.getInt("minTakipci", 4);
            takipciBilgi = preferences.getString("takipciBilgi", null);
            // Starts at the base price. The block below replaces it for sectionCount 2, 3 or 4;
            // any other value keeps the base price with 100 followers.
            krediSayisi = takipciKredi;

            tvKredi.setText("" + kredi);
            tvKrediSayisi.setText("" + krediSayisi);

            // The send button starts grey and half transparent until a lookup finds a profile.
            llBegeniGonder.setBackgroundResource(R.drawable.gri_cizgi);
            llBegeniGonder.setAlpha(0.5f);
            // The seek bar runs from 1 to sectionCount + 1. For example sectionCount 4 gives
            // positions 1 to 5, which the listener maps to five tiers.
            sbTakipciSeek.getConfigBuilder().sectionCount(sectionCount).min(1).max(sectionCount + 1).build();

            // Sets the tier for position 1, where the bar starts. For example takipciKredi 10 with
            // sectionCount 2 gives (int)(10 * 3.6) = 36 credits for 500 followers.
            if (sectionCount == 2) {

                krediSayisi = (int) (takipciKredi * 3.6);
                tvKrediSayisi.setText("" + krediSayisi);
                tvTakipciSayisi.setText("500");
                begeniSayisi = 500;

            } else if (sectionCount == 3) {

                krediSayisi = takipciKredi * 2;
                tvKrediSayisi.setText("" + krediSayisi);
                tvTakipciSayisi.setText("250");
                begeniSayisi = 250;
            } else if (sectionCount == 4) {

                krediSayisi = takipciKredi;
                tvKrediSayisi.setText("" + krediSayisi);
                tvTakipciSayisi.setText("100");
                begeniSayisi = 100;
            }

            takipciDurumu = preferences.getInt("takipci", 0);
            takipciKapaliBilgisi = preferences.getString("takipciKapaliBilgisi", null);

            // Value 1 shows the ordering layout and 2 shows the closed layout with the stored
            // explanation; any other value leaves both as the layout file defines them.
            if (takipciDurumu == 1) {

                lytServisAcik.setVisibility(View.VISIBLE);
                lytServisKapali.setVisibility(View.GONE);

            } else if (takipciDurumu == 2) {

                lytServisAcik.setVisibility(View.GONE);
                lytServisKapali.setVisibility(View.VISIBLE);
                txtLikeKapaliAciklama.setText(takipciKapaliBilgisi);
            }


            lytPhotoSec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An empty username only shows a toast and starts no request.
                    if (etUserName.getText().toString().equals("")) {
                        Toast.makeText(TakipciArtirActivity.this, getString(R.string.write_username) + "!", Toast.LENGTH_SHORT).show();

                    } else {

                        // This address is sent as the instaurl parameter of the lookup and is
                        // later replaced by the link the server returns.
                        url = "https://www.instagram.com/" + etUserName.getText().toString();
                        txtHowCanISelect.setVisibility(View.GONE);
                        resimBilgiGetir();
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

                // Prices update only in this callback, once the bar settles. The tiers are 100
                // (x1), 250 (x2), 500 (x3.6), 1000 (x6.8) and 5000 (x30). A smaller sectionCount
                // drops the cheapest tiers, so the last position is always 5000. The casts
                // truncate: takipciKredi 7 at 500 followers gives (int)25.2 = 25.
                @Override
                public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

                    // With takipciKredi 10 and sectionCount 2, positions 1 to 3 cost 36, 68 and
                    // 300.
                    if (sectionCount == 2) {

                        if (progress == 1) {

                            krediSayisi = (int) (takipciKredi * 3.6);
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("500");
                            begeniSayisi = 500;

                        } else if (progress == 2) {

                            krediSayisi = (int) (takipciKredi * 6.8);
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("1000");
                            begeniSayisi = 1000;

                        } else if (progress == 3) {

                            krediSayisi = takipciKredi * 30;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("5000");
                            begeniSayisi = 5000;
                        }

                    } else if (sectionCount == 3) {

                        // With sectionCount 3 the four positions start at 250 followers.
                        if (progress == 1) {

                            krediSayisi = takipciKredi * 2;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("250");
                            begeniSayisi = 250;

                        } else if (progress == 2) {

                            krediSayisi = (int) (takipciKredi * 3.6);
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("500");
                            begeniSayisi = 500;

                        } else if (progress == 3) {

                            krediSayisi = (int) (takipciKredi * 6.8);
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("1000");
                            begeniSayisi = 1000;

                        } else if (progress == 4) {

                            krediSayisi = takipciKredi * 30;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("5000");
                            begeniSayisi = 5000;
                        }

                    } else if (sectionCount == 4) {

                        // With takipciKredi 10 the five positions cost 10, 20, 36, 68 and 300.
                        if (progress == 1) {

                            krediSayisi = takipciKredi;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("100");
                            begeniSayisi = 100;

                        } else if (progress == 2) {

                            krediSayisi = takipciKredi * 2;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("250");
                            begeniSayisi = 250;

                        } else if (progress == 3) {

                            krediSayisi = (int) (takipciKredi * 3.6);
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("500");
                            begeniSayisi = 500;

                        } else if (progress == 4) {

                            krediSayisi = (int) (takipciKredi * 6.8);
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("1000");
                            begeniSayisi = 1000;

                        } else if (progress == 5) {

                            krediSayisi = takipciKredi * 30;
                            tvKrediSayisi.setText("" + krediSayisi);
                            tvTakipciSayisi.setText("5000");
                            begeniSayisi = 5000;
                        }
                    }
                }
            });

            llBegeniGonder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The checks run in order: lookup started, profile not private, profile found,
                    // enough balance. The placeholder test passes as soon as a username is
                    // submitted, so profilVarMi is what blocks sending while the lookup is still
                    // pending. "true".equals also handles an isPrivate that is still null.
                    if (url.equals("...")) {
                        Toast.makeText(TakipciArtirActivity.this, R.string.select_profile, Toast.LENGTH_SHORT).show();
                    } else if ("true".equals(isPrivate)) {
                        Toast.makeText(TakipciArtirActivity.this, R.string.hidden_follower, Toast.LENGTH_SHORT).show();
                    } else if (!profilVarMi) {
                        Toast.makeText(TakipciArtirActivity.this, R.string.no_profile, Toast.LENGTH_SHORT).show();
                    } else if (kredi < krediSayisi) {
                        Toast.makeText(TakipciArtirActivity.this, R.string.insufficient_balance, Toast.LENGTH_SHORT).show();
                    } else {

                        // The dialog cannot be dismissed by tapping outside, so the user must
                        // choose send or cancel. Its text is takipciBilgi from preferences.
                        new AlertDialog.Builder(TakipciArtirActivity.this)
                                .setTitle(R.string.warning)
                                .setCancelable(false)
                                .setMessage(takipciBilgi)
                                .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        // The order is posted only from this confirm button.
                                        new TakipciArtirActivity.begeniGonder().execute();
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
    }

    /**
     * Opens the orders screen and closes this one, as the other navigation methods below do.
     */
    public void siparisler(View view){
        startActivity(new Intent(this,SiparislerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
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

    /**
     * show() is called before findViewById because the inflated help layout exists only once the
     * dialog is shown.
     */
    public void likeHelp(View view) {

        androidx.appcompat.app.AlertDialog.Builder mBuilder = new androidx.appcompat.app.AlertDialog.Builder(TakipciArtirActivity.this)
                .setView(R.layout.help_follower).setCancelable(true);

        androidx.appcompat.app.AlertDialog dialog = mBuilder.show();

        TextView tvTamam = dialog.findViewById(R.id.tvTamam);
        tvTamam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * These fields are filled by the lookup response and read by the send button and by
     * begeniGonder.
     */
    int followersCount;
    String isPrivate;
    boolean profilVarMi = false;
    String resimUrl;
    RequestQueue queue;

    /**
     * Posts the current url to the lookup endpoint and updates the preview, follower count and
     * send button from the JSON reply.
     */
    private void resimBilgiGetir() {

        // The queue is created on first use and reused for later lookups.
        if (queue == null) queue = Volley.newRequestQueue(TakipciArtirActivity.this);
        // Reset first so a result from an earlier profile cannot allow sending while this lookup
        // is pending.
        profilVarMi = false;
        StringRequest postRequest = new StringRequest(Request.Method.POST, urlGetJsonResults,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            veri_json = new JSONObject(response);
                            resimUrl = veri_json.getString("profil_fotografi");

                            // A "null" photo value means no profile was found: the preview shows a
                            // placeholder icon and the button is disabled again.
                            if (resimUrl.equals("null")) {

                                pbResimYukleme.setVisibility(View.GONE);
                                imgBegeniPhoto.setVisibility(View.VISIBLE);
                                imgBegeniPhoto.setImageResource(R.drawable.ic_do_not_disturb_black_24dp);
                                llBegeniGonder.setBackgroundResource(R.drawable.gri_cizgi);
                                llBegeniGonder.setAlpha(0.5f);
                                txtHowCanISelect.setVisibility(View.GONE);
                                profilVarMi = false;

                            } else {

                                followersCount = Integer.parseInt(veri_json.getString("takipci_sayisi"));
                                isPrivate = veri_json.getString("profil_gizlimi");
                                // From here url holds the server's profile link, which the order
                                // request and the local record use.
                                url = veri_json.getString("profil_linki");
                                txtHowCanISelect.setVisibility(View.GONE);

                                // Picasso loads the image asynchronously, so clearing resimUrl
                                // right after does not affect the load.
                                Picasso.with(TakipciArtirActivity.this).load(resimUrl).into(imgBegeniPhoto);
                                resimUrl = null;

                                pbResimYukleme.setVisibility(View.GONE);
                                imgBegeniPhoto.setVisibility(View.VISIBLE);
                                llBegeniGonder.setBackgroundResource(R.drawable.gonder_bg);
                                llBegeniGonder.setAlpha(1f);

                                llLikeSayisi.setVisibility(View.VISIBLE);
                                tvLikeSayisi.setText("" + followersCount);

                                // Set last, after the views are updated, so sending becomes
                                // possible only for a fully read response.
                                profilVarMi = true;
                            }

                        } catch (JSONException e) {
                            // On malformed JSON, profilVarMi keeps the false set before the
                            // request, so sending stays blocked.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors are shown as a toast of the VolleyError text,
                        // and the button state is left as it was.
                        Toast.makeText(TakipciArtirActivity.this, "" + error, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("servis", "followers");
                params.put("instaurl", url);

                return params;
            }

        };

        queue.add(postRequest);
    }

    /**
     * Endpoints for posting an order and for the profile lookup.
     */
    String urlBegeniGonder = "http://203.0.113.10/gelenSiparisler_tel.php";
    String urlGetJsonResults = "http://203.0.113.10/jsonurl.php";

    /**
     * Posts the order off the main thread, then updates the balance, the local database and the UI
     * in onPostExecute.
     */
    public class begeniGonder extends AsyncTask<String, String, String> {

        /**
         * This veri_json belongs to the task, not the activity, and carries the parsed reply from
         * doInBackground to onPostExecute.
         */
        JSONObject json_order,veri_json;
        ProgressDialog pDialog;

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // Sends the signed-in user's phone number, the value from SplashScreen.getMacAddr, the
            // tier size and price, the profile's current follower count as start, and the profile
            // url.
            params.add(new BasicNameValuePair("tel", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber()));
            params.add(new BasicNameValuePair("mac", SplashScreen.getMacAddr()));
            params.add(new BasicNameValuePair("takipciSayisi", String.valueOf(begeniSayisi)));
            params.add(new BasicNameValuePair("krediSayisi", String.valueOf(krediSayisi)));
            params.add(new BasicNameValuePair("start", String.valueOf(followersCount)));
            params.add(new BasicNameValuePair("url", url));

            // The third argument is passed to PostClass.httpPost with the endpoint and parameters;
            // the raw reply is kept in the activity's veri_string.
            veri_string = post.httpPost(urlBegeniGonder, params, 20000);

            try {
                veri_json = new JSONObject(veri_string);

            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not JSON becomes {"status": error message}, so onPostExecute
                // shows the message as a toast.
                veri_json = new JSONObject(Collections.singletonMap("status", e.getMessage()));
            }

            // The result is passed through the veri_json field, not the return value.
            return null;
        }

        @Override
        protected void onPreExecute() {

            // The dialog cannot be cancelled, which keeps the user on this screen until the
            // request finishes.
            pDialog = new ProgressDialog(TakipciArtirActivity.this);
            pDialog.setMessage(getString(R.string.submitting_followers));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String file_url) {

            pDialog.dismiss();

            try {
                // A "bakiye" key marks an accepted order; its value becomes the new balance, shown
                // and saved to preferences.
                if (veri_json.has("bakiye")) {

                    // json_order is a copy of the reply, used to read the "lborderid" order id.
                    json_order = new JSONObject(String.valueOf(veri_json));
                    String yeniBakiye = veri_json.getString("bakiye");
                    tvKredi.setText("" + yeniBakiye);

                    editor.putInt("kredi", Integer.parseInt(yeniBakiye));
                    editor.apply();

                    int orderID = Integer.parseInt(json_order.getString("lborderid"));

                    long tarih = System.currentTimeMillis();

                    // Records the order id, tier size, time, price, profile url and starting
                    // follower count in the local database. The database is closed right after.
                    dbHelper.siparisEkle(orderID, 3, begeniSayisi, tarih, 0, krediSayisi, url, followersCount);
                    dbHelper.close();

                    new AlertDialog.Builder(TakipciArtirActivity.this)
                            .setTitle(R.string.order_received)
                            .setCancelable(false)
                            .setMessage(R.string.you_directed)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // Confirming goes to the orders screen and closes this one.
                                    startActivity(new Intent(TakipciArtirActivity.this, SiparislerActivity.class));
                                    finish();
                                }
                            })
                            .show();

                } else if (veri_json.has("status")) {
                    Toast.makeText(TakipciArtirActivity.this, "" + veri_json.getString("status"), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void canliDestek(View view) {
        startActivity(new Intent(this, CanliDestekActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        finish();
    }

    /**
     * Back always opens MainActivity and closes this screen rather than returning to the previous
     * activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Uses the same navigation as back, then applies the slide transition.
     */
    public void goToMain(View view){

        onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

        }
}
