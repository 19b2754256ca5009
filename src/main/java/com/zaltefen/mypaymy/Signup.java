/*
 * An activity that registers a new member. It checks the phone number and the PIN typed twice,
 * then chooses the server URL and a referral code. It posts a SIGNUP JSON command with a hashed
 * sign, using the URL it stores in trx.urlServer. On success a dialog offers a second step: a
 * PASSWORD command whose reply is saved through DatabaseHandler and copied to trx.user. The nested
 * callbacks share the static pin, msisdn and ref with the click handler, and the second step
 * reuses the msisdn that the first step rewrote.
 */
package com.zaltefen.mypaymy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import com.zaltefen.HttpSend;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class Signup extends AppCompatActivity {
    /**
     * con and act both hold this activity, so the anonymous listeners and network callbacks can
     * reach it without Signup.this.
     */
    Context con;
    AppCompatActivity act;
    /**
     * True from onStart until onStop; being static, it can be read without a reference to the
     * activity.
     */
    static boolean aktif;
    TextView lbserver;
    Spinner cbserver;
    /**
     * Static, so they outlive the click handler: the PASSWORD request in the success dialog reads
     * pin and rewrites msisdn long after onClick returned.
     */
    static  String pin,msisdn,ref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lsignup);
        // trx.con is pointed at this activity; onCreateOptionsMenu later builds the loader view
        // with trx.con, so the assignment must come first.
        con=this; trx.con=con;
        act = this;
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The up arrow arrives as android.R.id.home, which onOptionsItemSelected answers by
        // finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ednohp = (AutoCompleteTextView)findViewById(R.id.edsignuphp);
        edpin1 = (AutoCompleteTextView)findViewById(R.id.edsignuppin1);
        edpin2  = (AutoCompleteTextView)findViewById(R.id.edsignuppin2);
        edkoderef  = (AutoCompleteTextView)findViewById(R.id.edsignupref);
        btdaftar = (Button)findViewById(R.id.btsignupDaftar);
        lbserver = (TextView)findViewById(R.id.lbsignupServer);
        cbserver = (Spinner)findViewById(R.id.cbsignupserver);
        // The spinner shows these names in this order, and each one has a matching
        // default-referral branch below.
        String [] serv = new String[]{"SEMARANG","KENDAL","SALATIGA","BATANG","PEKALONGAN","PURWOKERTO"};
        ArrayAdapter<String> adapter =new ArrayAdapter<String>(con, android.R.layout.simple_list_item_1, serv);
        cbserver.setAdapter(adapter);


        btkeluar = (Button)findViewById(R.id.btsignupKeluar);
        btkeluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // Closes the screen without sending anything.
             finish();
            }
        });
        btdaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The checks run in order and stop at the first failure: empty phone, empty
                    // first PIN, then the two PINs differing. They test the untrimmed text, and
                    // trimming happens only when the values are stored below.
                    if (ednohp.getText().toString().equals(""))
                        Toast.makeText(con, "Nomor HP masih kosong !", Toast.LENGTH_SHORT).show();
                    else if (edpin1.getText().toString().equals(""))
                            Toast.makeText(con, "PIN Baru masih kosong !", Toast.LENGTH_SHORT).show();
                         else if (!edpin1.getText().toString().equals(edpin2.getText().toString()))
                                    Toast.makeText(con, "PIN Baru dan ulang pin beda !", Toast.LENGTH_SHORT).show();
                                 else {
                                // trx.startAnimation is called before the request is built; the
                                // callbacks below call trx.stopDialogProses when a reply or
                                // failure arrives.
                                trx.startAnimation();

                                // The partner parameter is the spinner choice when the list is
                                // shown, otherwise setting.partner. The same URL is used for the
                                // PASSWORD call and saved under "server".
                                if (setting.tampilListServer)trx.urlServer ="https://server.example/h2h/?partner="+cbserver.getSelectedItem().toString();
                                else trx.urlServer ="https://server.example/h2h/?partner="+setting.partner;

                                pin=edpin1.getText().toString().trim();
                                msisdn=ednohp.getText().toString().trim();
                                // The referral is trimmed and upper-cased, so " abc" is sent as
                                // "ABC".
                                ref =edkoderef.getText().toString().trim().toUpperCase();

                                // default referral code per selected server
                                if (ref.equals("")){
                                    // An empty referral gets a default. Without the server list it
                                    // is setting.defaultReferensi; with the list it is looked up
                                    // from the chosen name. An unmatched name shows a toast and
                                    // returns before any request is sent.
                                    if (!setting.tampilListServer)ref = setting.defaultReferensi;
                                    else if (cbserver.getSelectedItem().toString().equals("SEMARANG"))ref = "TRCELL";
                                    else if (cbserver.getSelectedItem().toString().equals("KENDAL"))ref = "S2KDA";
                                    else if (cbserver.getSelectedItem().toString().equals("BATANG"))ref = "S2KBT";
                                    else if (cbserver.getSelectedItem().toString().equals("PEKALONGAN"))ref = "PKL";
                                    else if (cbserver.getSelectedItem().toString().equals("PURWOKERTO"))ref = "PWO";
                                    else if (cbserver.getSelectedItem().toString().equals("SALATIGA"))ref = "STG";
                                    else {
                                        Toast.makeText(con, "Server tidak dikenal !", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }


                                // The JSON is built by string concatenation. The sign is
                                // Enkrip.MD5 over pin, msisdn, ref and Enkrip.StringReverse(pin),
                                // joined by single spaces in that order and lowercased. For pin
                                // 1234, msisdn 0812 and ref ABC, the hashed text starts "1234 0812
                                // ABC ".
                                String send = "{\"command\":\"SIGNUP\",\"msisdn\":\""+msisdn+"\",\"pin\":\""+pin+"\",\"ref\":\""+ref+"\",\"sign\":\"" +
                                        Enkrip.MD5(pin + " " + msisdn + " " + ref + " " + Enkrip.StringReverse(pin)).toLowerCase()
                                        + "\"}";

                                HttpSend httpSend = new HttpSend();
                                // 90000 ms, so a request can wait up to 90 seconds before
                                // onFailure runs.
                                httpSend.setTimeout(90000);
                                httpSend.post(con, trx.urlServer, send,
                                        "application/json", new AsyncHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                                // The body is decoded with the platform default
                                                // charset.
                                                String result = new String(responseBody);

                                                try {
                                                    String pesan="";
                                                    // getBoolean throws when "ok" is missing or not a
                                                    // boolean; the catch below turns that into a toast.
                                                    JSONObject obj =new JSONObject(result);
                                                    if (obj.getBoolean("ok")){
                                                        // getString throws if "kd_member" is absent, so a
                                                        // reply with ok true but no member code ends in the
                                                        // catch toast and no dialog appears.
                                                        pesan = "Daftar Sukses, kode member Anda : "+obj.getString("kd_member");
                                                        new AlertDialog.Builder(con)
                                                                .setMessage(pesan)
                                                                .setNegativeButton("TUTUP", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialoginterface, int i) {
                                                                        // Closing here finishes the activity without
                                                                        // fetching credentials.
                                                                        act.finish();
                                                                    }
                                                                })
                                                                .setPositiveButton("REG APP", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialoginterface, int i) {
                                                                        try {
                                                                            trx.startDialogProses("Tunggu Koneksi Server");
                                                                            // A leading 0 becomes 62 only when the whole value
                                                                            // is digits. "0812345" becomes "62812345", while
                                                                            // "62812" or "+62812" stay as they are. Since msisdn
                                                                            // is static, the rewritten value replaces the one
                                                                            // the signup used.
                                                                            msisdn = msisdn.replaceAll("^0([\\d]+)$","62$1");
                                                                            // This sign covers only msisdn and pin, using the
                                                                            // rewritten number; for 62812 and 1234 the hashed
                                                                            // text is "62812 1234".
                                                                            String send = "{\"command\":\"PASSWORD\",\"msisdn\":\""+msisdn+"\",\"pin\":\""+pin+"\",\"sign\":\"" +
                                                                                    Enkrip.MD5(msisdn + " " + pin).toLowerCase()
                                                                                    + "\"}";

                                                                            HttpSend httpSend = new HttpSend();
                                                                            httpSend.setTimeout(90000);

                                                                            httpSend.post(con, trx.urlServer, send,
                                                                                    "application/json", new AsyncHttpResponseHandler() {
                                                                                        @Override
                                                                                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                                                                            String result = new String(responseBody);
                                                                                            try {
                                                                                                JSONObject obj = new JSONObject(result);
                                                                                                if (obj.getBoolean("ok")){
                                                                                                    // Four settings are written: the returned passwd,
                                                                                                    // user and csum, plus the URL this signup used.
                                                                                                    DatabaseHandler dbase = new DatabaseHandler(con);
                                                                                                    dbase.insertSetting("password",obj.getString("passwd"));
                                                                                                    dbase.insertSetting("user",obj.getString("user"));
                                                                                                    dbase.insertSetting("csum",obj.getString("csum"));
                                                                                                    dbase.insertSetting("server", trx.urlServer);
                                                                                                    dbase.close();
                                                                                                    // user is also kept in memory in trx.user, so it is
                                                                                                    // available without reading the database again.
                                                                                                    trx.user=obj.getString("user");
                                                                                                    act.finish();
                                                                                                }
                                                                                                else {
                                                                                                    String pesan = obj.getString("message");
                                                                                                    // Two server messages are replaced by one local
                                                                                                    // text; any other message is shown as received. The
                                                                                                    // activity finishes in both cases.
                                                                                                    if (pesan.equals("invalid sign") || pesan.equals("unknown user")) pesan = "Nomor HP atau Pin atau Server yang Anda masukan salah";
                                                                                                    Toast.makeText(con, pesan, Toast.LENGTH_LONG).show();
                                                                                                    act.finish();
                                                                                                }
                                                                                            }
                                                                                            catch (Exception ex) {
                                                                                                // A reply that cannot be parsed shows the exception
                                                                                                // text and, unlike the other outcomes, leaves the
                                                                                                // activity open.
                                                                                                Toast.makeText(con, ex.getMessage(), Toast.LENGTH_LONG).show();
                                                                                            }
                                                                                            // Runs after the try either way, so a parse error
                                                                                            // still reaches trx.stopDialogProses.
                                                                                            trx.stopDialogProses();
                                                                                        }

                                                                                        @Override
                                                                                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                                                                            Toast.makeText(con, "Koneksi ke server gagal ", Toast.LENGTH_LONG).show();
                                                                                            trx.stopDialogProses();
                                                                                            // A network failure here also finishes the activity,
                                                                                            // unlike a failure of the signup request.
                                                                                            act.finish();
                                                                                        }
                                                                                    }
                                                                            );
                                                                        }
                                                                        catch (Exception ex) {
                                                                            // Any exception while building or sending the
                                                                            // PASSWORD request finishes the activity.
                                                                            act.finish();
                                                                        }

                                                                    }
                                                                })
                                                                .show();


                                                    }
                                                    else {
                                                        // Failures are matched by substrings of the raw
                                                        // reply, in this order. If none matches, pesan stays
                                                        // "" and the dialog shows an empty message.
                                                        if (result.contains("duplicate_number"))
                                                            pesan = "Daftar gagal: Nomor HP Sudah digunakan member lain";

                                                        else if (result.contains("invalid_reference"))
                                                            pesan = "Daftar gagal: kode referensi yg anda masukan salah";

                                                        else if (result.contains("\"message\"")){
                                                            // Reached only when the text contains "message", so
                                                            // getString finds that key.
                                                            pesan = obj.getString("message");
                                                        }
                                                        new AlertDialog.Builder(con)
                                                                .setMessage(pesan)
                                                                .setPositiveButton("TUTUP", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialoginterface, int i) {
                                                                        // The only button finishes the activity, so a failed
                                                                        // signup needs the screen opened again to retry.
                                                                        act.finish();
                                                                    }
                                                                })
                                                                .show();

                                                    }
                                                }
                                                catch (Exception ex) {
                                                    // Covers a body that is not JSON, or a missing "ok"
                                                    // or "kd_member".
                                                    Toast.makeText(con, ex.getMessage(),  Toast.LENGTH_SHORT).show();
                                                }
                                                // Called whether parsing succeeded or failed; the
                                                // REG APP button starts its own dialog through
                                                // trx.startDialogProses.
                                                trx.stopDialogProses();

                                            }

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                                // Unlike the PASSWORD step, a failed signup request
                                                // leaves the screen open with the entered values for
                                                // another attempt.
                                                Toast.makeText(con, "Koneksi ke server gagal ", Toast.LENGTH_LONG).show();
                                                trx.stopDialogProses();
                                            }
                                        }
                                );

                            }
                        }
                        catch (Exception ex){
                        // Catches exceptions raised while building the request inside the click
                        // handler.
                        Toast.makeText(con, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }

            }
        });

    }
    @Override
    public void onStart(){
        super.onStart();
        aktif=true;
        // Rechecked on every onStart, so a change to setting.tampilListServer while the screen was
        // stopped shows on return. INVISIBLE hides the views but keeps their layout space.
        if (setting.tampilListServer){
            lbserver.setVisibility(View.VISIBLE);
            cbserver.setVisibility(View.VISIBLE);
        }
        else {
            lbserver.setVisibility(View.INVISIBLE);
            cbserver.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void onStop(){
        super.onStop();
        aktif=false;
    }
    // refresh the logout timer while it has not expired yet
    @Override
    public void onUserInteraction() {
        // The timer is reset only while it has not run out. With bataswaktu 300000 and tmLogout
        // 200000 ms ago it is reset; at 400000 ms ago it stays expired, so touching the screen
        // cannot revive it.
        if ((System.currentTimeMillis()-setting.tmLogout)<=setting.bataswaktu)
            setting.tmLogout=System.currentTimeMillis();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each menu build adds a fresh "loader" item and stores it in trx.loader. Its action view
        // is a clickable ImageView with the loader drawable, and it starts hidden.
        trx.loader = menu.add("loader");
        MenuItemCompat.setShowAsAction(trx.loader, MenuItem.SHOW_AS_ACTION_ALWAYS);
        ImageView iv = new ImageView(trx.con);
        iv.setImageResource(R.drawable.loader);
        iv.setClickable(true);
        MenuItemCompat.setActionView(trx.loader, iv);
        trx.loader.setVisible(false);
    return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Public and assigned in onCreate; the click handler reads them when the button is pressed.
     */
    public AutoCompleteTextView  ednohp,edpin1,edpin2,edkoderef;
    public Button  btdaftar,btkeluar;


}
