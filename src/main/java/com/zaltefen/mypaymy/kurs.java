/*
 * Lets the user pick a currency and exchange rate from a list fetched from the server, and saves
 * the pick as the app's currency setting. The static getListKurs posts a KURS command and fills
 * four parallel static lists from the JSON reply. It opens this activity when the activity is not
 * already in the foreground and the list is not empty. While the activity is open, tapping the
 * symbol field shows a popup built from those lists, and picking an entry stores its rate in
 * kursPilihan. The save button then writes the rate and symbol to setting and the database.
 */
package com.zaltefen.mypaymy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import com.zaltefen.HttpSend;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class kurs extends AppCompatActivity {
    /**
     * Static view references, reassigned in each onCreate, so static code and listeners here
     * always see the most recently created instance's views.
     */
    public static TextView tvinfo,edhead;
    public static EditText edSimbol;
    public static Button btok,btcancel;
    /**
     * True between onStart and onStop; getListKurs reads it to decide whether to start this
     * activity after a fetch.
     */
    public static Boolean aktif=false;
    static Context con;
    /**
     * Rate string of the last picked entry; static, so it carries over to later instances of this
     * screen and stays null until some entry is picked.
     */
    static private String kursPilihan;
    private PopupWindow popUp;
    /**
     * listkurs, listsimbol and listket are parallel: index i in each comes from the same reply
     * item, so one popup position indexes all three.
     */
    static ArrayList<String> listkurs = new ArrayList<String>();
    static ArrayList<String> listsimbol = new ArrayList<String>();
    static ArrayList<String> listket = new ArrayList<String>();
    /**
     * Rows for the popup adapter, one map per reply item with keys mata_uang and keterangan, kept
     * in the same order as the three lists.
     */
    static ArrayList<Map<String, String>> spinnerArray = new ArrayList<Map<String, String>>();
    private CharSequence[] pesan;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lkurs);
        // Both trx.con and con point at this activity, so toasts, the database handler and the
        // loader icon use its context.
        trx.con=kurs.this;
        con=kurs.this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvinfo=(TextView)findViewById(R.id.tvkursinfo);
        edSimbol=(EditText) findViewById(R.id.edkurssimbol);
        btok=(Button) findViewById(R.id.btkursSimpan);
        btcancel=(Button) findViewById(R.id.btkursCancel);
        // The stored symbol carries a trailing space added on save, so it is trimmed before going
        // into the field.
        edSimbol.setText(setting.simbolkurs.trim());
        tvinfo.setText("Mata Uang  : "+setting.simbolkurs);

        // Tapping the field opens the list popup, where the value is chosen.
        edSimbol.setOnClickListener(showPopupWindow());

        btcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kurs.this.finish();
            }
        });
        btok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Parsed first: if no entry was ever picked, kursPilihan is null and
                    // parseDouble throws, so the catch shows the message and nothing is written.
                    setting.kurs=Double.parseDouble(kursPilihan);
                    // A trailing space is appended both in memory and in the stored value;
                    // onCreate trims it off again for the field.
                    setting.simbolkurs=edSimbol.getText().toString()+" ";
                    DatabaseHandler d=new DatabaseHandler(trx.con);
                    d.insertSetting("simbolkurs",edSimbol.getText().toString()+" ");
                    d.insertSetting("kurs",kursPilihan);
                    d.close();
                    trx.bsaldo=true;
                    kurs.this.finish();
                }
                catch (Exception e){
                    Toast.makeText(trx.con,e.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    @Override
    public void onStart(){
        super.onStart();
        aktif=true;
    }
    @Override
    public void onStop(){
        super.onStop();
        aktif=false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a menu item whose action view is the loader image, stores it in trx.loader and
        // starts it hidden.
        trx.loader=menu.add("loader");
        MenuItemCompat.setShowAsAction(trx.loader, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        ImageView iv = new ImageView(trx.con);
        iv.setImageResource(R.drawable.loader);
        iv.setClickable(true);
        MenuItemCompat.setActionView(trx.loader, iv);
        trx.loader.setVisible(false);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private View.OnClickListener showPopupWindow() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the popup drops down, so it does not cover the
                // list.
                imm.hideSoftInputFromWindow((kurs.this).getCurrentFocus().getWindowToken(), 0);
                popUp = popupWindowsort();
                popUp.showAsDropDown(v, 0, 0);
            }
        };

    }

    private PopupWindow popupWindowsort() {
        PopupWindow popupWindow = new PopupWindow(this);
        // Maps each row's mata_uang and keterangan values to the two text lines of the platform's
        // two-line item layout.
        SimpleAdapter mAdapter = new SimpleAdapter(this, spinnerArray, android.R.layout.two_line_list_item, new String[]{"mata_uang", "keterangan"}, new int[]{android.R.id.text1, android.R.id.text2});
        ListView listView = new ListView(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes spinnerArray and, being parallel to it, the three lists as
                // well.
                String s_simbol=listsimbol.get(position);
                kursPilihan=listkurs.get(position);
                edSimbol.setText(s_simbol);
                tvinfo.setText("Mata Uang  : "+s_simbol+"\n"+listket.get(position));
                popUp.dismiss();
            }
        });
        // Focusable with a background drawable, so the popup takes the list taps and is dismissed
        // by a touch outside it.
        popupWindow.setFocusable(true);
        // Uses the symbol field's width as measured at tap time, so the popup lines up under it.
        popupWindow.setWidth(edSimbol.getWidth());
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.sedittextnoborder));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listView);
        return popupWindow;

    }
    public static void getListKurs(){
        // Without a challenge key no signed request is built; trx.getChalkey is called instead and
        // this call fetches nothing.
        if(trx.chalkey.equals("")){
            trx.getChalkey();
        }
        else{
            trx.startDialogProses("Tunggu Respon Server");
            // Cleared before the request, so a failed or rejected fetch leaves all four lists
            // empty.
            listkurs.clear();
            listsimbol.clear();
            listket.clear();
            spinnerArray.clear();

            try{
                // The sign is Enkrip.MD5 over chalkey, user, password and rchalkey joined by
                // single spaces.
                String send = "{\"command\":\"KURS\",\"user\":\"" + trx.user + "\",\"sign\":\"" + Enkrip.MD5(trx.chalkey + " " + trx.user + " " + trx.password + " " + trx.rchalkey) + "\"}";
                HttpSend http = new HttpSend();
                // 90000 ms, that is a 90-second timeout.
                http.setTimeout(90000);
                http.post(trx.con, trx.urlServer, send, "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, org.apache.http.Header[] headers, byte[] bytes) {
                        String hasil = new String(bytes);
                        try {
                            JSONObject json = new JSONObject(hasil);
                            // Only a reply with ok true fills the lists; otherwise its message
                            // field is shown as a toast.
                            if (json.getBoolean("ok")) {
                                JSONArray jar = json.getJSONArray("list");
                                // getString throws when an item lacks one of its three keys, which
                                // ends the loop and is reported by the catch below.
                                for (int a = 0; a < jar.length(); a++) {
                                    JSONObject jobj = jar.getJSONObject(a);
                                    listsimbol.add(jobj.getString("mata_uang"));
                                    listket.add(jobj.getString("keterangan"));
                                    listkurs.add(jobj.getString("nilai_tukar"));

                                    Map<String, String> datanum = new HashMap<String, String>(2);
                                    datanum.put("mata_uang", jobj.getString("mata_uang"));
                                    datanum.put("keterangan", jobj.getString("keterangan"));
                                    spinnerArray.add(datanum);

                                }
                                // If this screen is already showing, its next popup uses the
                                // refreshed lists; otherwise it is started only when at least one
                                // rate came back.
                                if (!aktif){
                                    if(listkurs.size()>0) {
                                        trx.con.startActivity(new Intent(trx.con, kurs.class));
                                    }
                                    else{
                                        Toast.makeText(trx.con,"Set Mata Uang Tidak tersedia",Toast.LENGTH_LONG).show();
                                    }
                                }

                            } else {
                                Toast.makeText(trx.con, json.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(trx.con, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Placed after the try/catch so the progress dialog stops on the ok,
                        // not-ok and exception paths alike.
                        trx.stopDialogProses();
                    }

                    @Override
                    public void onFailure(int i, org.apache.http.Header[] headers, byte[] bytes, Throwable throwable) {
                        Toast.makeText(trx.con, "Koneksi ke server gagal ", Toast.LENGTH_LONG).show();
                        trx.stopDialogProses();
                    }
                });
            }
            catch (Exception e){
                e.printStackTrace();
                trx.stopDialogProses();
            }
        }

    }
}
