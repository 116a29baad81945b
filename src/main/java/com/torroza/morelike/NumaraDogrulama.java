/*
 * Verifies the phone number passed in the launching intent through Firebase phone authentication,
 * then registers the signed-in device with a backend and caches the configuration it returns.
 * onCreate starts verification, and the callbacks either store the verification id or supply a
 * credential directly. A typed code goes through verifyCode into signInWithCredential, and a
 * successful sign-in calls uyeKontrol, which POSTs phone, device and app-version details with
 * Volley. The JSON reply is copied into fields and into the "likeBoss" preferences through the
 * editor made in onCreate. The server's version number and open/closed flag then decide between an
 * update prompt, a closed-service message, or opening MainActivity.
 */
package com.torroza.morelike;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields only carry one server reply from parsing to the preferences editor; the activity
 * reads them back only for the update and closed-service dialogs.
 */
public class NumaraDogrulama extends AppCompatActivity {
    private FirebaseAuth mAuth;
    SharedPreferences.Editor editor;
    EditText txtDogrulamaKodu;
    TextView txtGonder;
    /**
     * token is read once in onCreate and sent as "token"; packageName comes from the reply and
     * builds the store link in the update dialog.
     */
    String phoneNumber,locale,token,packageName;
    JSONObject veri_json;
    String deviceLanguage;
    String referans, isim, urlAdres;
    /**
     * Flags and credit costs parsed from the reply; each is stored under its JSON key except
     * storyDurumu, saved as "story", and reklamDurumu, saved as "reklamGosterimi".
     */
    int kredi, takipciDurumu, begeniDurumu, izlemeDurumu, yorumDurumu,storyDurumu, reklamDurumu, takipciKredi, begeniKredi, izlemeKredi,
            yorumKredi, hikayeKredi, popupDurumu, popupTipi, popupID;
    /**
     * Set only in onCodeSent; verifyCode pairs it with a six-digit code to build the credential.
     */
    private String verificationId;
    ProgressBar progressBar;
    RequestQueue queue;
    /**
     * Backend endpoint that receives the member-check POST built in uyeKontrol.
     */
    String url = "http://203.0.113.10/uyeKontrol_more_tel.php";
    SharedPreferences preferences;
    int isAdam;
    String popupLinki, popupBaslik, popupIcerik;
    String pozitifCevap, negatifCevap, notrCevap;
    String takipciBilgi, begeniBilgi, yorumBilgi, izlemeBilgi, hikayeBilgi;
    /**
     * acKapat and acKapatBilgi are never written to preferences; they only decide whether the
     * closed-service dialog is shown after this reply.
     */
    int hediyeKredi,acKapat,krediAlimi,yorumAltLimiti;
    String acKapatBilgi,takipciKapaliBilgisi,begeniKapaliBilgisi,izlemeKapaliBilgisi,yorumKapaliBilgisi,hikayeKapaliBilgisi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_numara_dogrulama);
        mAuth=FirebaseAuth.getInstance();
        progressBar = findViewById(R.id.progressBar);
        // Language name rendered in English, e.g. "Turkish" rather than the native form, sent to
        // the server as "dil".
        deviceLanguage = Locale.getDefault().getDisplayLanguage(Locale.US);
        locale = getResources().getConfiguration().locale.getCountry();
        // May be null if no token exists yet; getParams then sends an empty string instead.
        token = FirebaseInstanceId.getInstance().getToken();
        phoneNumber = getIntent().getStringExtra("phonenumber");
        // Callbacks are delivered through the main-thread executor, so they run after onCreate
        // returns and txtDogrulamaKodu is assigned by the time onVerificationCompleted fills it.
        senderVerificationCode(phoneNumber);
        txtDogrulamaKodu = findViewById(R.id.txtDogrulamaKodu);
        // The editor is kept in a field because the Volley response listener later writes the
        // whole server configuration through it.
        SharedPreferences pref = getSharedPreferences("likeBoss", MODE_PRIVATE);
        editor = pref.edit();
        txtGonder = findViewById(R.id.txtGonder);
        txtGonder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String code=txtDogrulamaKodu.getText().toString().trim();
                // The input is trimmed first, so " 123456 " passes; anything under six characters,
                // such as "12345", is rejected, while longer input is passed on unchanged.
                if(code.isEmpty() || code.length()<6){
                    txtDogrulamaKodu.setError("Kodu Girin...");
                    txtDogrulamaKodu.requestFocus();
                    return;
                }
                verifyCode(code);
            }
        });

    }

    /**
     * Builds a credential from the stored verification id and the code, then hands it to the
     * shared sign-in path.
     */
    private void verifyCode(String code){
        PhoneAuthCredential credential=PhoneAuthProvider.getCredential(verificationId,code);
        signInWithCredential(credential);
    }
    /**
     * Both the manual and the automatic flows end here; only a successful sign-in continues to the
     * backend check, and a failure shows the exception message in a toast.
     */
    private void signInWithCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if(task.isSuccessful()){
                    uyeKontrol();
                }else{
                    Toast.makeText(NumaraDogrulama.this, ""+task.getException().getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    private void senderVerificationCode(String number){
        progressBar.setVisibility(View.VISIBLE);
        // Times out after 60 seconds; the progress bar stays visible until onCodeSent or
        // onVerificationFailed hides it.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(number,60,TimeUnit.SECONDS, TaskExecutors.MAIN_THREAD,mCallBack);
    }
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallBack=new PhoneAuthProvider.OnVerificationStateChangedCallbacks(){
      public void onCodeSent(String s,PhoneAuthProvider.ForceResendingToken forceResendingToken){
          super.onCodeSent(s,forceResendingToken);
          // Saving the id is what lets a code typed later be turned into a credential in
          // verifyCode.
          verificationId=s;
          progressBar.setVisibility(View.GONE);

      }
      // Called when Firebase verifies without typing: if the credential carries the SMS code it is
      // shown in the field and verified like a typed code, otherwise the credential is used to
      // sign in directly.
      public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential){
          String code=phoneAuthCredential.getSmsCode();
          if(code!=null){
              txtDogrulamaKodu.setText(code);
              verifyCode(code);
          }else{
              signInWithCredential(phoneAuthCredential);
          }

      }
      // Hides the spinner so the screen no longer looks busy, and shows Firebase's message.
      public void onVerificationFailed(FirebaseException e){
          progressBar.setVisibility(View.GONE);
          Toast.makeText(NumaraDogrulama.this, ""+e.getMessage(), Toast.LENGTH_LONG).show();
      }
    };

    public void uyeKontrol() {
        // A new request queue is created on every call.
        queue = Volley.newRequestQueue(this);
        StringRequest istek = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    veri_json = new JSONObject(response);
                    // These values are read as strings and parsed with Integer.parseInt, while the
                    // popup and credit fields below use getInt, which also accepts numeric
                    // strings.
                    kredi = Integer.parseInt(veri_json.getString("bakiye"));
                    isAdam = Integer.parseInt(veri_json.getString("isAdam"));
                    // Latest version code known to the server; it is not stored and is only
                    // compared with the installed versionCode below.
                    int version = Integer.parseInt(veri_json.getString("version"));
                    takipciDurumu = Integer.parseInt(veri_json.getString("takipci"));
                    begeniDurumu = Integer.parseInt(veri_json.getString("begeni"));
                    izlemeDurumu = Integer.parseInt(veri_json.getString("izleme"));
                    yorumDurumu = Integer.parseInt(veri_json.getString("yorum"));
                    storyDurumu = Integer.parseInt(veri_json.getString("hikaye"));
                    reklamDurumu = Integer.parseInt(veri_json.getString("reklamGosterimi"));
                    takipciKredi = Integer.parseInt(veri_json.getString("takipciKredi"));
                    begeniKredi = Integer.parseInt(veri_json.getString("begeniKredi"));
                    izlemeKredi = Integer.parseInt(veri_json.getString("izlemeKredi"));
                    yorumKredi = Integer.parseInt(veri_json.getString("yorumKredi"));
                    hikayeKredi = Integer.parseInt(veri_json.getString("hikayeKredi"));
                    packageName = veri_json.getString("packageName");
                    popupDurumu = veri_json.getInt("popupDurumu");
                    popupTipi = veri_json.getInt("popupTipi");
                    popupID = veri_json.getInt("popupID");
                    popupLinki = veri_json.getString("popupLinki");
                    popupBaslik = veri_json.getString("popupBaslik");
                    popupIcerik = veri_json.getString("popupIcerik");
                    pozitifCevap = veri_json.getString("pozitifCevap");
                    negatifCevap = veri_json.getString("negatifCevap");
                    notrCevap = veri_json.getString("notrCevap");
                    takipciBilgi = veri_json.getString("takipciBilgi");
                    begeniBilgi = veri_json.getString("begeniBilgi");
                    yorumBilgi = veri_json.getString("yorumBilgi");
                    izlemeBilgi = veri_json.getString("izlemeBilgi");
                    hikayeBilgi = veri_json.getString("hikayeBilgi");
                    hediyeKredi = veri_json.getInt("hediyeKredi");
                    acKapat = veri_json.getInt("kapatac");
                    acKapatBilgi = veri_json.getString("kapatacbilgi");
                    krediAlimi = veri_json.getInt("krediAlimi");
                    takipciKapaliBilgisi = veri_json.getString("takipciKapaliBilgisi");
                    begeniKapaliBilgisi = veri_json.getString("begeniKapaliBilgisi");
                    izlemeKapaliBilgisi = veri_json.getString("izlemeKapaliBilgisi");
                     yorumKapaliBilgisi = veri_json.getString("yorumKapaliBilgisi");
                    hikayeKapaliBilgisi = veri_json.getString("hikayeKapaliBilgisi");
                    yorumAltLimiti = veri_json.getInt("yorumAltLimiti");
                    urlAdres = veri_json.getString("urlAdres");

                    // Everything is written to preferences before the version check, so the
                    // configuration is cached even when the user leaves through the update dialog.
                    editor.putInt("kredi", kredi);
                    editor.putInt("isAdam", isAdam);
                    editor.putInt("takipci", takipciDurumu);
                    editor.putInt("begeni", begeniDurumu);
                    editor.putInt("izleme", izlemeDurumu);
                    editor.putInt("yorum", yorumDurumu);
                    editor.putInt("story", storyDurumu);
                    editor.putInt("reklamGosterimi", reklamDurumu);
                    editor.putInt("takipciKredi", takipciKredi);
                    editor.putInt("begeniKredi", begeniKredi);
                    editor.putInt("izlemeKredi", izlemeKredi);
                    editor.putInt("yorumKredi", yorumKredi);
                    editor.putInt("hikayeKredi", hikayeKredi);
                    editor.putInt("popupDurumu", popupDurumu);
                    editor.putInt("popupTipi", popupTipi);
                    editor.putInt("popupID", popupID);
                    editor.putString("popupLinki", popupLinki);
                    editor.putString("popupBaslik", popupBaslik);
                    editor.putString("popupIcerik", popupIcerik);
                    editor.putString("pozitifCevap", pozitifCevap);
                    editor.putString("negatifCevap", negatifCevap);
                    editor.putString("notrCevap", notrCevap);
                    editor.putString("takipciBilgi", takipciBilgi);
                    editor.putString("begeniBilgi", begeniBilgi);
                    editor.putString("yorumBilgi", yorumBilgi);
                    editor.putString("izlemeBilgi", izlemeBilgi);
                    editor.putString("hikayeBilgi", hikayeBilgi);
                    editor.putInt("hediyeKredi", hediyeKredi);
                    editor.putInt("krediAlimi", krediAlimi);
                    editor.putString("takipciKapaliBilgisi", takipciKapaliBilgisi);
                    editor.putString("begeniKapaliBilgisi", begeniKapaliBilgisi);
                    editor.putString("izlemeKapaliBilgisi", izlemeKapaliBilgisi);
                    editor.putString("yorumKapaliBilgisi", yorumKapaliBilgisi);
                    editor.putString("hikayeKapaliBilgisi", hikayeKapaliBilgisi);
                    editor.putInt("yorumAltLimiti", yorumAltLimiti);
                    editor.putString("urlAdres", urlAdres);
                    editor.apply();
                    // For example, installed 5 and server 7 shows the update prompt; 7 and 7 moves
                    // on to the open/closed check.
                    if (versionCode() < version) {
                        // Not cancelable, so the dialog closes only through its two buttons.
                        new AlertDialog.Builder(NumaraDogrulama.this)
                                .setTitle(getResources().getString(R.string.app_name))
                                .setMessage(R.string.update_app)
                                .setCancelable(false)
                                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // package name of the app to update, as sent by the server
                                        final String appPackageName = packageName;
                                        // The market scheme opens a store app; if no app handles
                                        // it, ActivityNotFoundException leads to the web store
                                        // page for the same package.
                                        Uri uri = Uri.parse("market://details?id=" + appPackageName);
                                        Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);
                                        // NO_HISTORY keeps the store screen out of the back stack,
                                        // and NEW_DOCUMENT with MULTIPLE_TASK opens it in a
                                        // separate task; this activity itself is not finished
                                        // here.
                                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        try {
                                            startActivity(goToMarket);
                                        } catch (ActivityNotFoundException e) {
                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                    }
                                }).setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Choosing "later" closes the activity, so an outdated install
                                // cannot get past this screen to MainActivity.
                                finish();
                            }
                        })
                                .show();
                    } else {
                        // Zero means the service is closed and the server's message is shown with
                        // only a close button; any other value continues into the app.
                        if(acKapat == 0){
                            AlertDialog.Builder kapalilClient = new AlertDialog.Builder(NumaraDogrulama.this)
                                    .setTitle(getResources().getString(R.string.app_name))
                                    .setMessage(acKapatBilgi)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                            kapalilClient.show();
                        }else {
                            Intent intent = new Intent(NumaraDogrulama.this, MainActivity.class);
                            startActivity(intent);
                            // Finishing removes the verification screen, so back from MainActivity
                            // does not return here.
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    // A missing key or malformed reply stops parsing at that point; fields already
                    // parsed keep their values, nothing is applied to preferences, and the screen
                    // stays as it is.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures show the Volley error text; no retry is attempted.
                Toast.makeText(NumaraDogrulama.this, ""  + error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // Reads the phone number from the current Firebase user, which exists here because
                // uyeKontrol is only called after a successful sign-in.
                map.put("tel",  FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
                map.put("mac", SplashScreen.getMacAddr());
                map.put("token", token != null ? token : "");
                map.put("marka", Build.MANUFACTURER);
                map.put("model", Build.MODEL);
                map.put("dil", deviceLanguage);
                map.put("platform", "0");
                // For example, SDK 33 with release "13" is sent as "33 (13)".
                map.put("yazilimSurumu", getAndroidVersion());
                map.put("versionCode", String.valueOf(versionCode()));
                map.put("versionName", versionName());
                return map;
            }
        };
        queue.add(istek);
    }
    public String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        String osVersion = sdkVersion + " (" + release + ")";
        return osVersion;

    }
    /**
     * Returns 0 when the package lookup fails, so any server version of 1 or more then triggers
     * the update prompt.
     */
    public int versionCode() {
        int versionCode = 0;

        try {
            versionCode =getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }
    public String versionName() {
        // Falls back to "0" when the package lookup fails, matching versionCode's default.
        String versionName = String.valueOf(0);
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
