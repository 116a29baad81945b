/*
 * Lists the user's orders from the local "siparisler" table as tappable rows, each showing a
 * sequence number, the amount with its type label and a colored status, and opens a detail dialog
 * when a row is tapped. onCreate checks for a network, shows the stored credit, then builds the
 * rows through siparisleriGoster, which walks the shared cursor crs, so it has to run before crs
 * is closed. One second later it posts one Volley request per row returned by getDataNotCompleted,
 * and each response rewrites that row's status view and its database record. The remaining methods
 * open another screen and finish this one.
 */
package com.torroza.morelike;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SiparislerActivity extends BaseActivity {


    DatabaseHelper dbHelper;
    /**
     * crs is read by siparisleriGoster and closed at the end of onCreate; crs2 is opened and
     * closed on each row tap; crs3 is used only by the delayed status refresh.
     */
    Cursor crs,crs2,crs3;                      //Sipariş tablosundan verilerin çekilmesi için lazım
    LinearLayout llSiparisZemin;       // siparişlerin bulunduğu zemin
    RelativeLayout rltSiparisBaslik;      //başlık dizayn layout
    /**
     * The detail views are reassigned to the views of each newly shown dialog, while tvSn and
     * tvDurum end up pointing at the last row built.
     */
    TextView tvSn,tvDurum,amount,type,start,target,creditt,time,linkk,status,refund ;;
    TextView tvSiparis;                 //siparişleri gösteren textview
    /**
     * Holds whichever status color was chosen last, for list rows and server updates alike, so it
     * is overwritten each time and never belongs to one row.
     */
    String color = "#ffffff";           //renkleri tutan değişken
    SharedPreferences preferences;      // verilerin paylaşıldığı sistem
    int kredi;                          // krediyi preferences den çekmek için değişken
    TextView tvKredi;                   // krediyi gösteren textview
    /**
     * durum and miktar hold the current row's values while the list is built; durumu holds the
     * code parsed from the latest server response.
     */
    int durum,miktar,durumu;            //düzenlenecek siparişten gelen veriler
    Typeface face;
    /**
     * A field because the list loop uses it both as the loop counter and as the visible row
     * number.
     */
    int i;                              // döngü için değişken
    /**
     * The row's database id, which becomes both the status TextView's view id and the row's tag;
     * later lookups depend on this.
     */
    int id;                             //gelecek olan siparişlerin idsi için lazım
    RequestQueue queue;
    int sid;
    TextView tvTamam;
    RelativeLayout llSiparis;
    int turu;
    /**
     * True only for status 2 (canceled), and it decides whether the detail dialog shows a refund
     * of the order's credit or of 0.
     */
    boolean refundd = false;
    String drm;
    JSONObject veri_json;
    /**
     * Endpoint that receives the server order id as the form field "sid" and answers with a JSON
     * status.
     */
    String urlSiparisGuncelle = "http://203.0.113.10/siparisGuncelle.php";
    /**
     * Last looked-up type and status labels, shared by list building, the dialog and server
     * responses.
     */
    String siparisTuru = null;
    String siparisDurumu = null;
    /*
            Pending -  Bekliyor = 0
            Partial - kısmu olarak tamamlandı = 1
            Canceled - iptal ettirdi = 2
            Completed - başarılı bir şekilde tamamlandı = 3

            izlenme = 1
            beğeni = 2
            takipçi = 3
            yorum = 4
            Hikaye = 5
     */


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_siparisler);

        // This typeface is applied only to the "no orders" message.
        face = Typeface.createFromAsset(getAssets(), "fonts/MONTSERRAT-REGULAR.OTF");

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active; then nothing else is set up
        // and pressing OK finishes the activity.
        if (activeNetworkInfo == null) {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.app_name))
                    .setMessage("No internet connection!")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }
                    }).show();
        } else {

            llSiparisZemin = findViewById(R.id.llSiparisZemin);                 // burada linear layout tanımlıyoruz
            rltSiparisBaslik = findViewById(R.id.rltSiparisBaslik);

            dbHelper = new DatabaseHelper(this);                                //veritabanındaki verileri çekebilmek için lazım
            tvKredi = findViewById(R.id.tvKredi);                               // id koyuyoruz
            preferences = getSharedPreferences("likeBoss", MODE_PRIVATE);                      // burada paylaşılan yeri tanımlıyoruz
            // Falls back to 0 when no credit has been saved yet.
            kredi = preferences.getInt("kredi",0);                                //burada preferenceslerden kredi değerini çekiyoruz

            tvKredi.setText(kredi+"");                                             // krediyi textview de gösteriyoruz

            // Rows are shown in the order this cursor returns them, numbered from 1.
            crs = dbHelper.getAllDataDesc("siparisler");

            if (crs.getCount() > 0) {                                           //eğer sipariş varsa veriyi göster yoksa "sipariş yok" uyarısı ekle
                rltSiparisBaslik.setVisibility(RelativeLayout.VISIBLE);         //başlığı göster
                // siparisleriGoster advances crs itself, which is why crs is closed only after
                // this branch.
                siparisleriGoster();
                // tamamlanmamış siparişlerin durumları sunucudan tek tek güncelleniyor
                Handler handler = new Handler();
                // Runs one second later on the main thread, after the rows and their id-tagged
                // status views exist.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                             crs3 = dbHelper.getDataNotCompleted();
                             // The cursor starts before the first row, so moveToNext at the top of
                             // each pass lands on row i.
                             for (int i = 0; i<crs3.getCount();i++){
                                 crs3.moveToNext();
                                 int id3 = crs3.getInt(crs3.getColumnIndex("id"));
                                 int orderID = crs3.getInt(crs3.getColumnIndex("sid"));
                                 // Finds the status TextView of this order, since
                                 // siparisleriGoster used the database id as its view id; it is
                                 // null when no view has that id.
                                 TextView txtv = findViewById(id3);
                                 // One request per order; responses arrive later and in any order,
                                 // each bound to its own view and id.
                                 startVolley(orderID,id3,txtv);
                             }
                             // Safe to close here because each request captured only ints and a
                             // view, not the cursor.
                             crs3.close();

                    }
                },1000);


            } else {
                TextView tvSiparisYok = new TextView(this);                     //"sipariş yok" uyarısı veren textviewi tanimliyoruz
                tvSiparisYok.setText(R.string.you_dont_have_order);           //text olarak siparişimiz olmadığına yönelik cümle ekleniyor
                tvSiparisYok.setTypeface(face);
                tvSiparisYok.setTextColor(Color.parseColor("#ffffff"));
                tvSiparisYok.setPadding((int) convertDpToPixel(10,this),0,0,0);
                llSiparisZemin.addView(tvSiparisYok);
            }
            crs.close();
        }
    }

    /**
     * Posts the server order id and, on a reply like {"status":"Partial"}, maps it to code 1,
     * paints txtV blue #4587c0 with the partial label and stores 1 for row siparisID. Network
     * errors and unknown statuses leave both the view and the database as they were.
     */
    private void startVolley (final int orderID, final int siparisID, final TextView txtV){

        // All requests share one lazily created queue.
        createQueueIfNeeded();

        StringRequest request = new StringRequest(Request.Method.POST , urlSiparisGuncelle, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not JSON or lacks "status" throws JSONException, caught
                    // below, so nothing is updated.
                    veri_json = new JSONObject(response);

                    drm = veri_json.getString("status");
                    if (drm.equals("Pending")) {
                        durumu = 0;
                    }else if (drm.equals("Partial")){
                        durumu = 1;
                    }else if (drm.equals("Canceled")){
                        durumu = 2;
                    }else if (drm.equals("Completed")){
                        durumu = 3;
                    }else {
                        // Any other string, including a different capitalization, stops here
                        // without touching the view or the database.
                        return;
                    }


                    // Same code-to-color-and-label mapping as siparisleriGoster, so a refreshed
                    // row looks exactly like one built from the database.
                    if (durumu == 0) {                              //durumunun ne olduğuna göre konuşmak gerekiyor ona göre renk sipariş durumu işliyoruz
                        color = "#b9a755";
                        siparisDurumu = getString(R.string.pending);
                        txtV.setText(""+siparisDurumu);
                        txtV.setTextColor(Color.parseColor(color));
                    } else if (durumu == 1) {

                        color = "#4587c0";
                        siparisDurumu = getString(R.string.partial);
                        txtV.setText("" + siparisDurumu);
                        txtV.setTextColor(Color.parseColor(color));
                    } else if (durumu == 2) {

                        color = "#a34371";
                        siparisDurumu = getString(R.string.cancelled);
                        txtV.setText("" + siparisDurumu);
                        txtV.setTextColor(Color.parseColor(color));
                    } else if (durumu == 3) {

                        color = "#53933c";
                        siparisDurumu = getString(R.string.completed2);
                        txtV.setText("" + siparisDurumu);
                        txtV.setTextColor(Color.parseColor(color));
                    }
                    // Persisting the code means the next opening shows it without waiting for the
                    // server.
                    dbHelper.siparisGuncelle(durumu,siparisID);
                    dbHelper.close();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored; the row keeps the status read from the database.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> map = new HashMap<>();
                map.put ("sid",String.valueOf(orderID));
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Expects crs positioned before its first row; the loop visits every row once and appends a
     * RelativeLayout to llSiparisZemin. The click listener re-reads its row by tag instead of
     * using the overwritten fields.
     */
    private void siparisleriGoster(){
        for (i=1;i<=crs.getCount();i++){ crs.moveToNext();                          ///verilerin çekileceği döngü
            id = crs.getInt(crs.getColumnIndex("id"));                              //idsini alıp id değişkenine kaydediyoruz
            durum = crs.getInt(crs.getColumnIndex("durumu"));                       //durumunu alıp durum değişkenine kaydediyoruz
            turu = crs.getInt(crs.getColumnIndex("turu"));                          //türünü alıp tür değişkenine kaydediyoruz
            miktar = crs.getInt(crs.getColumnIndex("miktar"));                      //miktarını alıp miktar değişkenine kaydediyoruz
            sid = crs.getInt(crs.getColumnIndex("sid"));

            // A type code outside 1–5 keeps the label from the previous row, or null on the first
            // row.
            if(turu == 1 ){ siparisTuru= getString(R.string.izlenme);
            }else if(turu == 2){ siparisTuru=getString(R.string.begeni);
            }else if(turu == 3){ siparisTuru=getString(R.string.takipci);
            }else if(turu == 4){ siparisTuru=getString(R.string.comment);
            }else if(turu == 5){ siparisTuru=getString(R.string.story);
            }

            llSiparis = new RelativeLayout(getApplicationContext());
            tvSn = new TextView(getApplicationContext());                               //siparişin sıra numarasını gösteren textview
            tvSn.setTextColor(Color.parseColor("#ffffff"));
            // 15 dp left and right and 7 dp top and bottom, converted to pixels for this screen.
            llSiparis.setPadding((int)convertDpToPixel(15,this),(int)convertDpToPixel(7,this),(int)convertDpToPixel(15,this),(int)convertDpToPixel(7,this));//burada padding ekliyoruz
            llSiparis.addView(tvSn);

            tvSiparis = new TextView(getApplicationContext());                          //siparişin miktarını ve türünü gösteren textview
            tvSiparis.setTextColor(Color.parseColor("#ffffff"));
            // Both text views sit at the top left of the RelativeLayout with no rules, so this 40
            // dp left padding keeps the text clear of the sequence number.
            tvSiparis.setPadding((int) convertDpToPixel(40, getApplicationContext()), 0, 0, 0);
            llSiparis.addView(tvSiparis);

            tvDurum = new TextView(getApplicationContext());                              //siparişlerin durumlarını gösteren textview aktif olan pending complated saire
            llSiparis.addView(tvDurum);

            // The parent has already generated RelativeLayout params during addView, which is why
            // this cast and addRule work here.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvDurum.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvDurum.setLayoutParams(params);

            llSiparisZemin.addView(llSiparis);

            // i starts at 1, so the first row reads "1)".
            tvSn.setText(i + ")");
            // For example 500 followed by the piece label and the type label.
            tvSiparis.setText(miktar + getString(R.string.piece) + siparisTuru);



            // A status outside 0–3 leaves this view empty.
            if (durum == 0) {
                color = "#b9a755";
                siparisDurumu = getString(R.string.pending);
                tvDurum.setText(""+siparisDurumu);
                tvDurum.setTextColor(Color.parseColor(color));
            } else if (durum == 1) {

                color = "#4587c0";
                siparisDurumu = getString(R.string.partial);
                tvDurum.setText("" + siparisDurumu);
                tvDurum.setTextColor(Color.parseColor(color));
            } else if (durum == 2) {

                color = "#a34371";
                siparisDurumu = getString(R.string.cancelled);
                tvDurum.setText("" + siparisDurumu);
                tvDurum.setTextColor(Color.parseColor(color));
            } else if (durum == 3) {

                color = "#53933c";
                siparisDurumu = getString(R.string.completed2);
                tvDurum.setText("" + siparisDurumu);
                tvDurum.setTextColor(Color.parseColor(color));
            }

            // The view id is what the delayed refresh searches for, and the tag carries the same
            // id to the click handler.
            tvDurum.setId(id);
            llSiparis.setTag(id);

            llSiparis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // Every row is reset to the unselected color before the tapped one is
                    // highlighted below.
                    int a = llSiparisZemin.getChildCount();
                    for (int i=0;i<a; i++){
                        llSiparisZemin.getChildAt(i).setBackgroundColor(Color.parseColor("#4c4e78"));
                    }

                    // Re-reading by id means the dialog shows current database values, including a
                    // status written by startVolley.
                    crs2 = dbHelper.getData("siparisler", (int) v.getTag());
                    crs2.moveToNext();

                    final int durum = crs2.getInt(crs2.getColumnIndex("durumu"));
                    final int turu = crs2.getInt(crs2.getColumnIndex("turu"));
                    final int miktar = crs2.getInt(crs2.getColumnIndex("miktar"));
                    // tarih is read as milliseconds since the epoch, as Date expects.
                    final long tarih =  crs2.getLong (crs2.getColumnIndex("tarih"));
                    final int kredi = crs2.getInt(crs2.getColumnIndex("kredi"));
                    final String link = crs2.getString(crs2.getColumnIndex("link"));
                    final int startCount = crs2.getInt(crs2.getColumnIndex("start"));
                    crs2.close();

                    v.setBackgroundColor(Color.parseColor("#424765"));
                    // The dialog is shown first because its content view exists only after show();
                    // findViewById before that would return null.
                    final androidx.appcompat.app.AlertDialog builder = new androidx.appcompat.app.AlertDialog.Builder(SiparislerActivity.this)
                            .setView(R.layout.siparis_detaylari)
                            .setCancelable(true).show();

                    type = builder.findViewById(R.id.type);
                    amount = builder.findViewById(R.id.amount);
                    start = builder.findViewById(R.id.start);
                    target = builder.findViewById(R.id.target);
                    creditt = builder.findViewById(R.id.creditt);
                    time = builder.findViewById(R.id.time);
                    linkk = builder.findViewById(R.id.link);
                    status = builder.findViewById(R.id.status);
                    refund = builder.findViewById(R.id.refund);

                    if(turu == 1 ){ siparisTuru= getString(R.string.izlenme);
                    }else if(turu == 2){ siparisTuru=getString(R.string.begeni);
                    }else if(turu == 3){ siparisTuru=getString(R.string.takipci);
                    }else if(turu == 4){ siparisTuru=getString(R.string.comment);
                    }else if(turu == 5){ siparisTuru=getString(R.string.story);
                    }

                    // Only a canceled order (2) is marked for refund.
                    if (durum == 0) {
                        siparisDurumu = getString(R.string.pending);
                        refundd = false;

                    } else if (durum == 1) {
                        siparisDurumu = getString(R.string.partial);
                        refundd = false;

                    } else if (durum == 2) {
                        siparisDurumu = getString(R.string.cancelled);
                        refundd = true;

                    } else if (durum == 3) {
                        siparisDurumu = getString(R.string.completed2);
                        refundd = false;
                    }

                    SimpleDateFormat dateformat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
                    Date date = new Date(tarih);

                    // The type label is shown with its spaces removed.
                    type.setText(siparisTuru.replace(" ",""));
                    amount.setText(miktar+"");
                    start.setText(startCount+"");
                    // Target is the start count plus the ordered amount, e.g. 1200 + 500 = 1700.
                    int target2  = startCount + miktar;
                    target.setText(target2+"");
                    creditt.setText(kredi+"");
                    time.setText(dateformat.format(date)+"");
                    linkk.setText(link);
                    status.setText(siparisDurumu+"");

                    // For a canceled order that cost 50 credits this reads "50" plus the credit
                    // label; every other status shows 0.
                    if (refundd){
                        refund.setText(kredi+getString(R.string.kredi));
                    }else if (refundd == false){
                        refund.setText("0"+getString(R.string.kredi));
                    }


                    tvTamam = builder.findViewById(R.id.tvTamam);
                    tvTamam.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();

                        }
                    });
                    linkk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {

                                // Opens the stored link with ACTION_VIEW restricted to one app
                                // package; if that app is missing, ActivityNotFoundException is
                                // swallowed and nothing happens.
                                Uri uri = Uri.parse(link);
                                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                                likeIng.setPackage("com.instagram.android");

                                startActivity(likeIng);
                            } catch (ActivityNotFoundException e) {
                            }

                        }
                    });
                }

            });



        }
    }

    /**
     * Creates the queue at most once per activity instance; later calls reuse it.
     */
    public void createQueueIfNeeded(){
        if (this.queue == null){
            this.queue = Volley.newRequestQueue(this);
        }
    }


    /**
     * Scales by densityDpi / 160, so 10 dp at 480 dpi gives 30 px.
     */
    public static float convertDpToPixel(float dp,Context context){           // pixel dönüştürmesi
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    /**
     * Back always goes to MainActivity without animation and finishes this screen rather than
     * returning to whatever came before.
     */
    @Override
    public void onBackPressed() {
        Intent mainPage = new Intent(this, MainActivity.class);
        mainPage.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(mainPage);
        finish();
    }

    /**
     * Takes a View so it can act as a click handler; it opens the support screen and finishes this
     * one.
     */
    public void canliDestek (View v){

        Intent cd = new Intent ( this , CanliDestekActivity.class);
        cd.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(cd);
        finish();
    }

    /**
     * Opens the credit screen and finishes this one.
     */
    public void creditPage (View v){

        Intent cp = new Intent ( this,CreditActivity.class);
        cp.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(cp);
        finish();

    }

    /**
     * Same navigation as onBackPressed, kept as a click handler.
     */
    public void mainActivity(View v) {

        Intent ma = new Intent ( this, MainActivity.class);
        ma.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(ma);
        finish();

    }

    public void goToMain (View v){

        // onBackPressed starts MainActivity and finishes this one, and the transition is then
        // replaced by the slide animations.
        onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

    }
}
