/*
 * Lets the user buy comments for an Instagram post with credits. The user picks the post, builds a
 * list of comment tags and sends an order to a remote server. Below Android Q the screen opens the
 * Instagram app. A clipboard listener saves the copied post link to the "likeBoss" preferences and
 * restarts this screen, whose onCreate then calls startVolley to fetch the post's details. From
 * Android Q the user pastes the link into a text field instead. startVolley fills url, firstLike,
 * isPrivate and commentsDisabled, and the send button's checks read them before yorumGonder posts
 * the joined comments. The credit cost and the send button's style are recomputed every time a tag
 * is added or removed.
 */
package com.torroza.morelike;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YorumArttir extends BaseActivity {

    LinearLayout lytPhotoSec, llBegeniGonder, btnAddTag,llLikeSayisi,lytLinkOfSharing;
    TextView tvTakipciSayisi, tvKrediSayisi, tvKredi, tvLikeSayisi, tvPhotoSec, txtLikeKapaliAciklama,past_alert
            ,txtMinCommentCount,txtHowCanISelect,txtNoComment;
    EditText text_tag, txtLinkOfSharing;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    ProgressBar pbResimYukleme;
    JSONObject json_order;
    ClipboardManager clipboardy;
    ClipboardManager.OnPrimaryClipChangedListener clipListener;
    DatabaseHelper dbHelper;
    JSONObject veri_json;
    Intent intent;
    /**
     * url holds the literal "..." when no post link is chosen, and the send checks test for it.
     * yorumlar collects the tags joined by the separator for the server. veri collects the same
     * tags joined by newlines.
     */
    String url,urlClipboard, yorumBilgi,veri="", yorumlar="",resimUrl
            ,yorumKapaliBilgisi,commentsDisabled,isPrivate,activityName;
    /**
     * yorumAltLimiti is the minimum number of tags and yorumKredi is the cost of one tag.
     * krediSayisi is the total cost of the current tags, kredi is the user's balance, and
     * firstLike is the post's comment count as reported by the server.
     */
    int yorumAltLimiti,firstLike,kredi,yorumKredi,krediSayisi=0,yorumDurumu;
    private TagContainerLayout mTagContainerLayout1;
    /**
     * Created lazily by whichever request runs first, then shared by startVolley and yorumGonder.
     */
    RequestQueue queue;
    BubbleSeekBar sbTakipciSeek;
    ScrollView lytServisAcik;
    ConstraintLayout lytServisKapali;

    String urlBegeniGonder = "http://203.0.113.10/gelenSiparisler_tel.php";
    String urlGetJsonResults = "http://203.0.113.10/jsonurl.php";

    ImageView imgBegeniPhoto,imgPhotoSec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yorum_arttir);
        // The editor is created before the connectivity check because onResume and onBackPressed
        // write through it, and they run even when the offline branch is taken.
        editor = getSharedPreferences("likeBoss",Context.MODE_PRIVATE).edit();

        ConnectivityManager con_manager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network none of the views or listeners below are bound, and the dialog's
        // OK button closes the screen.
        if (con_manager.getActiveNetworkInfo() == null) {

            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.app_name))
                    .setMessage("No internet connection!")
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            finish();

                        } }).show();
            

        }else{

            txtLinkOfSharing = findViewById(R.id.txtLinkOfSharing);
            lytLinkOfSharing = findViewById(R.id.lytLinkOfSharing);
            past_alert = findViewById(R.id.paste_alert);
            lytLinkOfSharing.setVisibility(View.GONE);

            lytServisAcik = findViewById(R.id.lytServisAcik);
            lytServisKapali = findViewById(R.id.lytServisKapali);
            txtLikeKapaliAciklama = findViewById(R.id.txtLikeKapaliAciklama);
            txtMinCommentCount = findViewById(R.id.txtMinCommentCount);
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
            txtNoComment = findViewById(R.id.txtNoComment);

            preferences = getSharedPreferences("likeBoss",Context.MODE_PRIVATE);;


            // Both keys default to the "..." sentinel. A real link appears here only when the
            // clipboard listener stored one just before restarting this screen, because onResume
            // resets both keys to "..." right after this read.
            urlClipboard = preferences.getString("urlClipboard","...");
            url = preferences.getString("url","...");
            yorumBilgi = preferences.getString("yorumBilgi",null);

            yorumAltLimiti = preferences.getInt("yorumAltLimiti",0);
            // The minimum is shown at once, so the user knows how many tags are needed before the
            // send button turns active.
            txtMinCommentCount.setText(" "+yorumAltLimiti);

            kredi = preferences.getInt("kredi",0);
            yorumKredi = preferences.getInt("yorumKredi",0);
            activityName = preferences.getString("activityName","YorumArttir");

            tvKredi.setText(""+kredi);

            // The send button starts greyed out. The style is only visual, since every click still
            // runs the full checks in the click handler.
            llBegeniGonder.setBackgroundResource(R.drawable.gri_cizgi);
            llBegeniGonder.setAlpha(0.5f);

            // A value of 1 shows the service layout and 2 shows the closed layout with the
            // server's explanation. Any other value leaves both layouts at their XML visibility.
            yorumDurumu = preferences.getInt("yorum",0);
            yorumKapaliBilgisi = preferences.getString("yorumKapaliBilgisi",null);

            // From Android Q the link is pasted into a text field. The photo button shows only
            // while that text contains the Instagram post prefix, and otherwise the paste hint
            // shows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                lytLinkOfSharing.setVisibility(View.VISIBLE);

                // Runs the same visibility check once at setup, so the screen starts in the right
                // state before any typing happens.
                if (txtLinkOfSharing.getText().toString().equals("")){
                    lytPhotoSec.setVisibility(View.GONE);
                    past_alert.setVisibility(View.VISIBLE);
                }else {
                    if (txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")){

                        lytPhotoSec.setVisibility(View.VISIBLE);
                        past_alert.setVisibility(View.GONE);
                        tvPhotoSec.setText(getString(R.string.check_photo));

                    } else {
                        lytPhotoSec.setVisibility(View.GONE);
                        past_alert.setVisibility(View.VISIBLE);
                    }
                }

                // All three callbacks repeat the same check. beforeTextChanged sees the old text,
                // while onTextChanged and afterTextChanged see the new text, so the final state
                // follows the current content.
                txtLinkOfSharing.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        if (txtLinkOfSharing.getText().toString().equals("")){
                            lytPhotoSec.setVisibility(View.GONE);
                            past_alert.setVisibility(View.VISIBLE);
                        }else {
                            if (txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")){

                                lytPhotoSec.setVisibility(View.VISIBLE);
                                past_alert.setVisibility(View.GONE);
                                tvPhotoSec.setText(getString(R.string.check_photo));

                            } else {
                                lytPhotoSec.setVisibility(View.GONE);
                                past_alert.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        if (txtLinkOfSharing.getText().toString().equals("")){
                            lytPhotoSec.setVisibility(View.GONE);
                            past_alert.setVisibility(View.VISIBLE);
                        }else {
                            if (txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")){

                                lytPhotoSec.setVisibility(View.VISIBLE);
                                past_alert.setVisibility(View.GONE);
                                tvPhotoSec.setText(getString(R.string.check_photo));

                            } else {
                                lytPhotoSec.setVisibility(View.GONE);
                                past_alert.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        if (txtLinkOfSharing.getText().toString().equals("")){
                            lytPhotoSec.setVisibility(View.GONE);
                            past_alert.setVisibility(View.VISIBLE);
                        }else {
                            if (txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")){

                                lytPhotoSec.setVisibility(View.VISIBLE);
                                past_alert.setVisibility(View.GONE);
                                tvPhotoSec.setText(getString(R.string.check_photo));

                            } else {
                                lytPhotoSec.setVisibility(View.GONE);
                                past_alert.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                });

            }

            // For example, yorum=2 hides the form and shows yorumKapaliBilgisi as the reason the
            // service is closed.
            if (yorumDurumu==1){
                lytServisAcik.setVisibility(View.VISIBLE);
                lytServisKapali.setVisibility(View.GONE);
            }else if (yorumDurumu==2){
                lytServisAcik.setVisibility(View.GONE);
                lytServisKapali.setVisibility(View.VISIBLE);
                txtLikeKapaliAciklama.setText(yorumKapaliBilgisi);
            }

            mTagContainerLayout1 = findViewById(R.id.tagcontainerLayout1);
            text_tag = findViewById(R.id.txtYorumGir);
            mTagContainerLayout1.setTheme(-1);

            // Below Q a stored clipboard link means this screen was just restarted by the
            // clipboard listener, so the post details are fetched at once using the stored url.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (!urlClipboard.equals("..."))
                    startVolley(url);
            }

            lytPhotoSec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resolved on every click. It is only used below Q, where picking a photo
                    // means leaving for the Instagram app.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        // On Q and above the pasted text is passed to startVolley as-is, once it
                        // contains the post prefix.
                        if (txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")){

                            startVolley(txtLinkOfSharing.getText().toString());

                        }else {
                            Toast.makeText(YorumArttir.this, "Please copy your sharing url and past above", Toast.LENGTH_SHORT).show();

                        }

                    }else {
                        // The screen closes before launching the app. The clipboard listener is
                        // not removed in onDestroy below Q, so it can still bring the copied link
                        // back here.
                        if (launchIntent != null) {
                            finish();
                            startActivity(launchIntent);//null pointer check in case package name was not found
                        }else
                            Toast.makeText(YorumArttir.this,R.string.instagram_not_installed,Toast.LENGTH_SHORT).show();
                    }

                }
            });


            llBegeniGonder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The checks run in a fixed order: balance first, then whether post details
                    // were loaded, then private profile, comments disabled, no tags, and finally
                    // the tag minimum. For example, with kredi 10 and three tags at yorumKredi 4,
                    // the cost is 12 and the click stops at the balance check.
                    if (kredi<krediSayisi) {
                        Toast.makeText(YorumArttir.this, R.string.insufficient_balance, Toast.LENGTH_SHORT).show();
                    }else if (url.equals("...") || isPrivate == null){
                        Toast.makeText(YorumArttir.this, R.string.select_picture, Toast.LENGTH_SHORT).show();
                    }else if (isPrivate.equals("true")){
                        Toast.makeText(YorumArttir.this, R.string.hidden_comment, Toast.LENGTH_SHORT).show();

                    }else if (commentsDisabled.equals("true")){
                        Toast.makeText(YorumArttir.this, R.string.comments_diasbled, Toast.LENGTH_SHORT).show();

                    }else if(mTagContainerLayout1.getChildCount()==0){
                        Toast.makeText(YorumArttir.this, R.string.noCommentYet, Toast.LENGTH_SHORT).show();

                    }else if (mTagContainerLayout1.getChildCount()<yorumAltLimiti){
                        Toast.makeText(YorumArttir.this, getString(R.string.minimum_comment_txt)+" "+yorumAltLimiti, Toast.LENGTH_SHORT).show();

                    }else {

                        veri="";
                        yorumlar="";

                        // comments are sent to the server joined by a fixed separator
                        for (int i = 0; i<mTagContainerLayout1.getChildCount();i++)
                        {
                            yorumlar =yorumlar+mTagContainerLayout1.getTagText(i)+"-_*%/+^*@/)=/?!";
                            veri = veri+mTagContainerLayout1.getTagText(i)+"\n";
                        }

                        // The tag strings are rebuilt on each valid click, so a cancelled dialog
                        // leaves no stale text for the next attempt. The dialog cannot be
                        // dismissed by tapping outside; only Send or Cancel closes it.
                        new AlertDialog.Builder(YorumArttir.this)
                                .setTitle(R.string.warning)
                                .setCancelable(false)
                                .setMessage(yorumBilgi)
                                .setPositiveButton(R.string.send,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // On Q and above the order uses the pasted field text, which is
                                // checked again here because the user may have edited it after
                                // loading. Below Q it uses url, which startVolley overwrote with
                                // the server's instagram_url.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                                    if (txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")){

                                        yorumGonder(txtLinkOfSharing.getText().toString());

                                    }else {
                                        Toast.makeText(YorumArttir.this, ""+getString(R.string.paste_alert), Toast.LENGTH_SHORT).show();

                                    }

                                }else
                                    yorumGonder(url);

                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                     }
                    
                }
            });

            clipboardy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

            // The listener is kept in clipListener so onDestroy can unregister the same instance.
            clipboardy.addPrimaryClipChangedListener(clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    // getText returns null for a clip with no text, and the return keeps the calls
                    // below from dereferencing it.
                    if (clipboardy.getText() == null) return;

                    // On Q and above a matching copy only changes the photo button label to the
                    // paste hint. Execution then falls through to the same save-and-restart path
                    // as older versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){

                        if (clipboardy.getText().toString().contains("https://www.instagram.com/")){

                            tvPhotoSec.setText(getString(R.string.paste_link));

                        }

                    }

                    String kopyalanan = clipboardy.getText().toString();
                    // The stored name is appended to the package name to build the class to start.
                    // For example ".YorumArttir" yields getPackageName() followed by
                    // ".YorumArttir", so the stored value must begin with a dot.
                    activityName = preferences.getString("activityName", ".YorumArttir");

                    if (kopyalanan.contains("https://www.instagram.com/")) {
                        // The link is saved under both keys. The restarted screen's onCreate
                        // checks urlClipboard and passes url to startVolley.
                        url = kopyalanan;

                        editor.putString("urlClipboard", url);
                        editor.putString("url", url);
                        editor.apply();

                        intent = new Intent();
                        intent.setClassName(getPackageName(), getPackageName() + activityName);
                        startActivity(intent);
                        // the screen just started listens from now on
                        clipboardy.removePrimaryClipChangedListener(this);

                    }

                }
            });



        // Only the cross click changes state. Tapping a tag just echoes its text, and long-click
        // and drag do nothing.
        mTagContainerLayout1.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {

                Toast.makeText(YorumArttir.this,text,Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onTagLongClick(final int position, final String text) {

            }
            @Override
            public void onSelectedTagDrag(int position, String text){

            }
            @Override
            public void onTagCrossClick(int position) {
                mTagContainerLayout1.removeTag(position);
                if (mTagContainerLayout1.getChildCount()==0)
                    txtNoComment.setVisibility(View.VISIBLE);
                // The cost always equals tag count times unit cost. For example, removing one of
                // four tags at yorumKredi 5 drops krediSayisi from 20 to 15.
                krediSayisi = mTagContainerLayout1.getChildCount()*yorumKredi;
                tvKrediSayisi.setText(""+krediSayisi);

                // The button style is active once the count reaches yorumAltLimiti. With a limit
                // of 0 it is active even when empty, but the click handler still refuses zero
                // tags.
                if (mTagContainerLayout1.getChildCount()>=yorumAltLimiti){
                    llBegeniGonder.setBackgroundResource(R.drawable.gonder_bg);
                    llBegeniGonder.setAlpha(1);
                }else{
                    llBegeniGonder.setBackgroundResource(R.drawable.gri_cizgi);
                    llBegeniGonder.setAlpha(0.5f);
                }
            }
        });

        List<int[]> colorList = new ArrayList<>();

        int[] jungleColor = {Color.parseColor("#ff0000"),Color.parseColor("#000000"),Color.parseColor("#ffffff")};
        int[] whaleColor = {Color.parseColor("#0000ff"),Color.parseColor("#000000"),Color.parseColor("#ffffff")};
        colorList.add(jungleColor);
        colorList.add(whaleColor);

        // This is the same input view as text_tag, looked up again as a final local for use inside
        // the listener.
        final EditText text = findViewById(R.id.txtYorumGir);
        btnAddTag = findViewById(R.id.lytYorumEkle);
        btnAddTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rejections run in order: an exact duplicate of an existing tag, input that is
                // empty after removing spaces only, and input starting with '#' or '@'. Every
                // outcome clears the input.
                if (mTagContainerLayout1.getTags().contains(text.getText().toString())) {
                    Toast.makeText(YorumArttir.this, R.string.already_added, Toast.LENGTH_SHORT).show();
                    text_tag.setText("");

                }else if(text.getText().toString().replace(" ","").equals("")){
                    Toast.makeText(YorumArttir.this, R.string.can_not_empty_comment, Toast.LENGTH_SHORT).show();
                    text_tag.setText("");
                }
                else if(text.getText().toString().startsWith("#") || text.getText().toString().startsWith("@")){
                    Toast.makeText(YorumArttir.this, R.string.can_not_add_hastag, Toast.LENGTH_SHORT).show();
                    text_tag.setText("");
                }else{
                    // The raw text is added, so leading and trailing spaces are kept in the tag.
                    mTagContainerLayout1.addTag(text.getText().toString());
                    text_tag.setText("");
                    if (mTagContainerLayout1.getChildCount()!=0)
                        txtNoComment.setVisibility(View.GONE);
                    // After the keyboard closes, the cost and button style are recomputed exactly
                    // as in onTagCrossClick, so both stay consistent with the tag count.
                    hideKeyboard();
                    krediSayisi = mTagContainerLayout1.getChildCount()*yorumKredi;
                    tvKrediSayisi.setText(""+krediSayisi);
                    if (mTagContainerLayout1.getChildCount()>=yorumAltLimiti){
                        llBegeniGonder.setBackgroundResource(R.drawable.gonder_bg);
                        llBegeniGonder.setAlpha(1);
                    }else{
                        llBegeniGonder.setBackgroundResource(R.drawable.gri_cizgi);
                        llBegeniGonder.setAlpha(0.5f);
                    }

                }
            }
        });

        }
    }

    /**
     * Uses the currently focused view's window token to ask the input method to close the soft
     * keyboard.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Opens the orders screen and closes this one.
     */
    public void siparisler(View view) {
        startActivity(new Intent(this,SiparislerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        finish();
    }

    /**
     * Unlike the other navigation methods, this keeps this screen open underneath the credit
     * screen.
     */
    public void creditPage(View view) {
        startActivity(new Intent(this,CreditActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }

    /**
     * Posts the link to the lookup endpoint and fills the post fields from the JSON reply. The
     * send checks depend on these fields, so sending stays blocked until a reply parses.
     */
    private void startVolley (final String instagramUrl) {

        if (queue == null) queue = Volley.newRequestQueue(this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlGetJsonResults,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String sonuc) {

                        try {
                            // If any expected key is missing, JSONException skips the rest of the
                            // block. Fields already set before that point keep their new values,
                            // and the views stay as they were.
                            veri_json = new JSONObject(sonuc);

                            // The comment count arrives as a string and is parsed to int. It is
                            // later sent as "start" and stored with the local order.
                            firstLike = Integer.parseInt(veri_json.getString("yorum_sayisi"));
                            resimUrl = veri_json.getString("foto_url");
                            // Replaces the link the user supplied with the server's form of it,
                            // and that replacement is what yorumGonder receives below Q.
                            url = veri_json.getString("instagram_url");
                            isPrivate = veri_json.getString("profil_gizlimi");
                            commentsDisabled = veri_json.getString("yorum_kapalimi");

                            // Swaps the help text and spinner for the loaded image, and relabels
                            // the pick button as a change action.
                            txtHowCanISelect.setVisibility(View.GONE);
                            Picasso.with(YorumArttir.this).load(resimUrl).into(imgBegeniPhoto);
                            pbResimYukleme.setVisibility(View.GONE);
                            imgBegeniPhoto.setVisibility(View.VISIBLE);

                            tvPhotoSec.setText(R.string.change);
                            imgPhotoSec.setImageResource(R.drawable.ic_autorenew_black_24dp);

                            llLikeSayisi.setVisibility(View.VISIBLE);
                            tvLikeSayisi.setText(""+firstLike);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(YorumArttir.this, ""+error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // These become form body fields of the POST, despite the map's name; "servis"
                // selects the comment lookup.
                Map<String, String> headers = new HashMap<>();
                headers.put("servis", "comment");
                headers.put("instaurl", instagramUrl);
                return headers;
            }
        };

        // The call only queues the request. Volley delivers onResponse and onErrorResponse on the
        // main thread, so the view updates above run there.
        queue.add(stringRequest);

    }

    /**
     * Posts the order and, when a new balance comes back, records the order locally and sends the
     * user to the orders screen.
     */
    private void yorumGonder (final String begeniUrl) {

        if (queue == null) queue = Volley.newRequestQueue(YorumArttir.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlBegeniGonder,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String sonuc) {

                        try {
                            veri_json = new JSONObject(sonuc);

                            // A "bakiye" key marks success and a "status" key carries an error
                            // text. A reply with neither key does nothing visible.
                            if (veri_json.has("bakiye")){

                                // This is a copy of the reply made by serializing and parsing it
                                // again; only lborderid is read from it.
                                json_order = new JSONObject(String.valueOf(veri_json));

                                String bakiye = veri_json.getString("bakiye");

                                tvKredi.setText(""+bakiye);
                                // The server's balance replaces the stored credit, so the next
                                // screen reads the updated value.
                                editor.putInt("kredi",Integer.parseInt(bakiye));
                                editor.apply();

                                int orderid = Integer.parseInt(json_order.getString("lborderid"));

                                long unixTime = System.currentTimeMillis();
                                // The local row stores the type, status, tag count, time in
                                // milliseconds, credit cost, link and starting comment count as
                                // given here.
                                int tip=4;
                                int status=0;
                                int quantity =mTagContainerLayout1.getChildCount();

                                dbHelper.siparisEkle(orderid,tip,quantity,unixTime,status,krediSayisi,begeniUrl,firstLike);

                                // The helper is closed right after the single insert, since the
                                // screen goes on to the orders screen after this.
                                dbHelper.close();

                                // Not cancelable, so the user must confirm, and the confirmation
                                // both opens the orders screen and closes this one.
                                new AlertDialog.Builder(YorumArttir.this)
                                        .setTitle(R.string.order_received)
                                        .setCancelable(false)
                                        .setMessage(R.string.you_directed)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                startActivity(new Intent(YorumArttir.this, SiparislerActivity.class));
                                                finish();

                                            }
                                        }).show();

                            }else if (veri_json.has("status")){

                                // The server's status text is shown as-is, and the screen stays
                                // open so the user can adjust and retry.
                                String hataMesaji = veri_json.getString("status");
                                Toast.makeText(YorumArttir.this, ""+hataMesaji, Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(YorumArttir.this, ""+error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Requires a signed-in user with a phone number. yorumlar carries the
                // separator-joined tags built in the send click handler, and start carries
                // firstLike.
                Map<String, String> MyData = new HashMap<>();
                MyData.put("tel", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
                MyData.put("mac",SplashScreen.getMacAddr());
                MyData.put("yorumlar", String.valueOf(yorumlar));
                MyData.put("start", String.valueOf(firstLike));
                MyData.put("url", begeniUrl);
                return MyData;
            }
        };
        // The timeout is 50 seconds. With Volley's default retry count and a backoff multiplier of
        // 1, each retry doubles the timeout, so a retry waits up to 100 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1));

        queue.add(stringRequest);

    }

    /**
     * Opens the main screen without animation and closes this one.
     */
    public void mainActivity(View view) {
        startActivity(new Intent(this,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        finish();
    }

    /**
     * Clears the stored links first, so a later visit does not reload this post.
     */
    public void canliDestek(View view) {

        editor.putString("urlClipboard","...");
        editor.putString("url","...");
        editor.apply();

        startActivity(new Intent(this,CanliDestekActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        finish();
    }

    /**
     * Clears the stored links and resets activityName to this screen's dotted name, so the
     * clipboard listener restarts this screen next time. It then goes to the main screen instead
     * of the previous one.
     */
    @Override
    public void onBackPressed() {

        editor.putString("urlClipboard","...");
        editor.putString("url","...");
        editor.putString("activityName", ".YorumArttir");
        editor.apply();
        startActivity(new Intent(this,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        finish();

    }

    /**
     * Runs after every onCreate, so a stored link is consumed once. Any restart that is not caused
     * by the clipboard finds "..." and does not fetch automatically.
     */
    @Override
    protected void onResume() {
        super.onResume();

        editor.putString("urlClipboard","...");
        editor.putString("url","...");
        editor.putString("activityName", ".YorumArttir");
        editor.apply();
    }

    /**
     * clipboardy stays null when onCreate took the offline branch, and the null check skips the
     * removal then.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Below Android Q the photo pick closes this screen, and its listener brings the copied link back.
        if (clipboardy != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            clipboardy.removePrimaryClipChangedListener(clipListener);
    }

    /**
     * Shows the comment help layout in a dismissable dialog.
     */
    public void likeHelp(View view) {

        final androidx.appcompat.app.AlertDialog builder = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setView(R.layout.help_comment)
                .setCancelable(true).show();

        // The lookup runs after show(), because an AlertDialog builds its content view only when
        // it is shown.
        TextView tvTamam = builder.findViewById(R.id.tvTamam);

        tvTamam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
    }
    /**
     * Uses the same reset-and-leave path as the back button, then applies a left-to-right
     * transition.
     */
    public void goToMain(View view) {
        onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

}
