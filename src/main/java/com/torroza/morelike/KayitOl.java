/*
 * Collects a phone number through a country picker linked to a text field. On a tap it saves the
 * number under "telefon" in the "likeBoss" preferences and passes the same value to
 * NumaraDogrulama as the "phonenumber" extra. The link between picker and field must exist before
 * any tap, because the picker reads the digits from that field.
 */
package com.torroza.morelike;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;

public class KayitOl extends BaseActivity {
    SharedPreferences.Editor editor;

    TextView txtGiris;

    EditText txtTelefonNo;

    CountryCodePicker ccp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kayit_ol);

        //Ids
        ccp = findViewById(R.id.countryCodePicker);
        txtTelefonNo = findViewById(R.id.etNumber);
        txtGiris = findViewById(R.id.txtTalepOlustur);

        editor = getSharedPreferences("likeBoss", MODE_PRIVATE).edit();

        // Without this link, getFullNumberWithPlus has no digits to join to the selected country
        // code.
        ccp.registerCarrierNumberEditText(txtTelefonNo);

        txtGiris.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker joins its country code to the linked field's number in international
                // form. For example, "90" and "0532 123 45 67" give "+905321234567": spaces and the
                // leading 0 of the local form are left out.
                String phoneNumber = ccp.getFullNumberWithPlus();

                Intent intent = new Intent(KayitOl.this, NumaraDogrulama.class);
                intent.putExtra("phonenumber", phoneNumber);

                editor.putString("telefon", phoneNumber);
                // apply writes asynchronously, but the extra already holds the same string, so
                // NumaraDogrulama gets the number whether or not the write has finished.
                editor.apply();

                // This screen is not finished, so going back from NumaraDogrulama returns here
                // with the number still entered.
                startActivity(intent);
            }
        });
    }

    public void goToMain(View view) {
        startActivity(new Intent(KayitOl.this, MainActivity.class));
        finish();
    }
}
