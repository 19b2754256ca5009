/*
 * Logs an existing member in, or opens Signup for a new one. daftar checks the phone number and
 * PIN, builds a signed PASSWORD JSON request and posts it. On an ok reply it stores the
 * credentials and server URL as DatabaseHandler settings, and lanjut then hands over to
 * trx.ambilKey before opening the main menu. onRestart takes the same final route once Signup has
 * stored credentials. Both entry points point trx.con at this activity before any trx call.
 */
package com.zaltefen.mypaymy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zaltefen.HttpSend;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Registers this app for an existing member (PASSWORD, as Signup's REG APP sends it), or leads to
 * Signup for a new member.
 */
public class Daftar extends AppCompatActivity {
    private EditText ednohp, edpin;
    private Spinner cbserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ldaftar);
        trx.con = this;
        ednohp = (EditText) findViewById(R.id.edDaftarHp);
        edpin = (EditText) findViewById(R.id.edDaftarPin);
        cbserver = (Spinner) findViewById(R.id.cbDaftarServer);
        cbserver.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                new String[]{"SEMARANG", "KENDAL", "SALATIGA", "BATANG", "PEKALONGAN", "PURWOKERTO"}));
        // When the server list is hidden, daftar builds the URL from setting.partner instead of
        // the spinner.
        int tampil = setting.tampilListServer ? View.VISIBLE : View.GONE;
        cbserver.setVisibility(tampil);
        findViewById(R.id.lbDaftarServer).setVisibility(tampil);
        ((Button) findViewById(R.id.btDaftarOK)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                daftar();
            }
        });
        ((Button) findViewById(R.id.btDaftarSignup)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Daftar.this, Signup.class));
            }
        });
        ((Button) findViewById(R.id.btDaftarKeluar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Back from Signup after its REG APP: go on to the main menu. */
    @Override
    protected void onRestart() {
        super.onRestart();
        trx.con = this;
        DatabaseHandler db = new DatabaseHandler(this);
        // Both settings must be non-empty, and getSetting returns "" for a missing key, so
        // returning here without a registration leaves the user on this screen.
        if (!db.getUser().equals("") && !db.getPassword().equals("")) {
            trx.user = db.getUser();
            trx.password = db.getPassword();
            trx.urlServer = db.getServer();
            lanjut();
        }
        db.close();
    }

    private void daftar() {
        String msisdn = ednohp.getText().toString().trim(), pin = edpin.getText().toString().trim();
        if (msisdn.equals("")) {
            Toast.makeText(this, "Nomor HP masih kosong !", Toast.LENGTH_SHORT).show();
            return;
        }
        if (pin.equals("")) {
            Toast.makeText(this, "PIN masih kosong !", Toast.LENGTH_SHORT).show();
            return;
        }
        // The URL is set before the request so that the success handler stores exactly the server
        // that answered.
        trx.urlServer = "https://server.example/h2h/?partner="
                + (setting.tampilListServer ? cbserver.getSelectedItem().toString() : setting.partner);
        // A leading 0 becomes 62 only when the rest is all digits: "08123" becomes "628123", while
        // "+628123" or "0812-3" pass through unchanged.
        msisdn = msisdn.replaceAll("^0([\\d]+)$", "62$1");
        // The sign is the lower-case MD5 of msisdn, a space and pin. For msisdn 628123 and pin
        // 1234, the hashed text is "628123 1234".
        String send = "{\"command\":\"PASSWORD\",\"msisdn\":\"" + msisdn + "\",\"pin\":\"" + pin + "\",\"sign\":\""
                + Enkrip.MD5(msisdn + " " + pin).toLowerCase() + "\"}";
        trx.startDialogProses("Tunggu Koneksi Server");
        HttpSend http = new HttpSend();
        // The timeout is given to AsyncHttpClient.setTimeout in milliseconds, so 90000 is 90
        // seconds.
        http.setTimeout(90000);
        http.post(this, trx.urlServer, send, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The progress dialog is closed first on both the success and the failure path.
                trx.stopDialogProses();
                try {
                    JSONObject obj = new JSONObject(new String(responseBody));
                    // getBoolean throws if "ok" is missing or not a boolean. The catch below then
                    // shows the exception message.
                    if (obj.getBoolean("ok")) {
                        DatabaseHandler db = new DatabaseHandler(Daftar.this);
                        // These four settings are what onRestart and later starts read back
                        // through getUser, getPassword and getServer.
                        db.insertSetting("password", obj.getString("passwd"));
                        db.insertSetting("user", obj.getString("user"));
                        db.insertSetting("csum", obj.getString("csum"));
                        db.insertSetting("server", trx.urlServer);
                        db.close();
                        trx.user = obj.getString("user");
                        trx.password = obj.getString("passwd");
                        lanjut();
                    } else {
                        String pesan = obj.getString("message");
                        // These two server messages are replaced by one generic
                        // wrong-number/PIN/server text. Any other message is shown as received.
                        if (pesan.equals("invalid sign") || pesan.equals("unknown user"))
                            pesan = "Nomor HP atau Pin atau Server yang Anda masukan salah";
                        Toast.makeText(Daftar.this, pesan, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(Daftar.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                trx.stopDialogProses();
                Toast.makeText(Daftar.this, "Koneksi ke server gagal ", Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Fetches the member's key, then opens the main menu. */
    private void lanjut() {
        // trx.chalkey is cleared before trx.ambilKey runs. The main menu starts, and this screen
        // finishes, only when ambilKey runs the Runnable.
        trx.chalkey = "";
        trx.ambilKey(new Runnable() {
            public void run() {
                // password.menuUtama picks the activity class to open.
                startActivity(new Intent(Daftar.this, password.menuUtama(Daftar.this)));
                finish();
            }
        });
    }
}
