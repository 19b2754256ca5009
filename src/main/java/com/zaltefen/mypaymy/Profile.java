/*
 * Edits the member's profile. getProfil asks the server for PROFIL with simpan false and opens
 * this screen with the JSON as the "profil" extra. onCreate imports the postcode file once, parses
 * the profile and fills the four address spinners as a cascade. Changing a level refills every
 * level below it through gantiProv, gantiKota and gantiKec, preselecting the stored profile value
 * where the list has it. Save sends PROFIL with simpan true and all fields, and onDestroy closes
 * pos.
 */
package com.zaltefen.mypaymy;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;

/**
 * The member's profile from the server; the address is chosen through dbkodepos's cascade
 * (province, city, kecamatan, kelurahan, postcode) and the profile is saved to the server.
 */
public class Profile extends AppCompatActivity {
    private EditText ednama, edalamat;
    private Spinner cbprov, cbkota, cbkec, cbkel;
    private TextView tvkodepos;
    private dbkodepos pos;
    private JSONObject profil;

    /** Asks the server for the profile and opens this screen with it. */
    public static void getProfil() {
        trx.kirim("PROFIL", new trx.Jawab() {
            void ok(JSONObject j) {
                // trx.con is used as the context that launches this screen.
                trx.con.startActivity(new Intent(trx.con, Profile.class).putExtra("profil", j.toString()));
            }
        }, "simpan", false);
    }

    /** Puts the shipped postcode data (assets/newpos.tsv) into database "newpos" once. */
    static void siapkanKodepos(Context con) throws Exception {
        File file = con.getDatabasePath("newpos");
        // The only check is whether the file exists. Once created, the file is never imported
        // again.
        if (file.exists()) return;
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("create table pos(prov text, kota text, kec text, kel text, kodepos text)");
        BufferedReader in = new BufferedReader(new InputStreamReader(con.getAssets().open("newpos.tsv"), "UTF-8"));
        String[] kolom = {"prov", "kota", "kec", "kel", "kodepos"};
        for (String baris; (baris = in.readLine()) != null; ) {
            // Each line is split on tabs into prov, kota, kec, kel and kodepos in that order. A
            // line with fewer than five fields throws, and onCreate's catch receives the
            // exception.
            String[] isi = baris.split("\t");
            ContentValues v = new ContentValues();
            for (int i = 0; i < kolom.length; i++) v.put(kolom[i], isi[i]);
            db.insert("pos", null, v);
        }
        in.close();
        db.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lprofil);
        trx.con = this;
        ednama = (EditText) findViewById(R.id.edProfilNama);
        edalamat = (EditText) findViewById(R.id.edProfilAlamat);
        cbprov = (Spinner) findViewById(R.id.cbProfilProv);
        cbkota = (Spinner) findViewById(R.id.cbProfilKota);
        cbkec = (Spinner) findViewById(R.id.cbProfilKec);
        cbkel = (Spinner) findViewById(R.id.cbProfilKel);
        tvkodepos = (TextView) findViewById(R.id.tvProfilKodepos);
        try {
            // If the import or the extra's parsing throws, the message is shown and profil becomes
            // an empty object, so the fields start blank and each spinner selects its first entry.
            siapkanKodepos(this);
            profil = new JSONObject(getIntent().getStringExtra("profil"));
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            profil = new JSONObject();
        }
        pos = new dbkodepos(this);
        ednama.setText(profil.optString("nama"));
        edalamat.setText(profil.optString("alamat"));
        // The province list is filled and the cascade run once before the listeners are attached,
        // so all four lists and the postcode have values from the start.
        isi(cbprov, pos.getprovinsi(), "prov");
        gantiProv();
        for (Spinner s : new Spinner[]{cbprov, cbkota, cbkec, cbkel}) {
            s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A selection in a spinner refills only the levels below it. A kelurahan
                    // selection just recomputes the postcode.
                    if (parent == cbprov) gantiProv();
                    else if (parent == cbkota) gantiKota();
                    else if (parent == cbkec) gantiKec();
                    else tvkodepos.setText(pos.getKodepos(pilihan(cbprov), pilihan(cbkota), pilihan(cbkec), pilihan(cbkel)));
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        findViewById(R.id.btProfilSimpan).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                trx.kirim("PROFIL", new trx.Jawab() {
                    void ok(JSONObject j) {
                        Toast.makeText(Profile.this, "Profil tersimpan", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }, "simpan", true, "nama", ednama.getText().toString().trim(), "alamat", edalamat.getText().toString().trim(),
                        "prov", pilihan(cbprov), "kota", pilihan(cbkota), "kec", pilihan(cbkec), "kel", pilihan(cbkel),
                        "kodepos", tvkodepos.getText().toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pos.close();
    }

    static String pilihan(Spinner s) {
        // An empty list has no selected item, and that is read as "".
        return s.getSelectedItem() == null ? "" : s.getSelectedItem().toString();
    }

    /** Fills a list and selects the profile's stored value of that field, if the list has it. */
    private void isi(Spinner s, List<String> daftar, String kunci) {
        s.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, daftar));
        // indexOf returns -1 when the stored value is not in this list, and Math.max turns that
        // into the first entry. For example, a stored kota that is not under the chosen province
        // selects the first city.
        s.setSelection(Math.max(0, daftar.indexOf(profil.optString(kunci))));
    }

    private void gantiProv() {
        // Each step refills its level and then calls the next, so the postcode is always
        // recomputed from the current four selections.
        isi(cbkota, pos.getkota(pilihan(cbprov)), "kota");
        gantiKota();
    }

    private void gantiKota() {
        isi(cbkec, pos.getKec(pilihan(cbprov), pilihan(cbkota)), "kec");
        gantiKec();
    }

    private void gantiKec() {
        isi(cbkel, pos.getKel(pilihan(cbprov), pilihan(cbkota), pilihan(cbkec)), "kel");
        tvkodepos.setText(pos.getKodepos(pilihan(cbprov), pilihan(cbkota), pilihan(cbkec), pilihan(cbkel)));
    }
}
