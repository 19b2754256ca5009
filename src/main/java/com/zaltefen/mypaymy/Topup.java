/*
 * Provides the top-up screen: the user types or picks a destination number, the denomination
 * button passes it to trx for a lookup chosen by the intent's filter, and a scroll view lists the
 * 30 newest TOPUP rows of the local transaksi table, each with a status-dependent button. Views,
 * the context and the filter are kept in static fields so the static loadTabel and hapusTujuan can
 * reach the live screen, which requires onCreate to have assigned them first. onStart and the
 * denomination button apply the same idle check against setting.tmLogout and send the user to the
 * password screen once it has lapsed, while onUserInteraction refreshes that timestamp only inside
 * the limit.
 */
package com.zaltefen.mypaymy;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import java.util.List;

public class Topup extends AppCompatActivity{
    /**
     * True from onStart until onStop, so it covers only the period in which this screen is
     * visible.
     */
    public static Boolean aktif=false;
    static Context con;
    static AutoCompleteTextView edtujuan;
    static Button btdenom;
    static ImageButton btcontact;
    static Button btkeluar;
    static ScrollView svtopup;
    static TextView tv;
    static TableLayout tbtopup;
    static TableRow tr;
    static TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
            TableRow.LayoutParams.WRAP_CONTENT,70);
    /**
     * loadTabel reads these columns by position (0 id, 1 jenis, 2 nomor, 3 denom, 5 trx_id, 6
     * waktu, 7 info1, 8 info2) and finds only status by name, so reordering the select list
     * changes which value lands in each view.
     */
    public static String query="select id,jenis,nomor,denom,status,trx_id,waktu,info1,info2 from transaksi where jenis='TOPUP' order by waktu desc limit 30";

    static InputMethodManager imm;
    static Handler hkontak;
    public static AppCompatActivity act;
    static String tujuan;
    static String denom;
    static String idtrx;
    static String filterk="";
    /**
     * Empty selects the generic denomination lookup; any other value selects the filtered lookup
     * and is shown in the title. Being static, it keeps the value from the latest onCreate.
     */
    static String filter="";
    static String gantio=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ltopup);
        con=this;
        act=this;
        // Stays true for the whole life of the activity until onDestroy, unlike aktif, which only
        // spans the visible period.
        setting.topupAktif=true;
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        Bundle b=getIntent().getExtras();
        // Without extras both statics are reset here, otherwise they would still hold the values
        // from an earlier launch of this screen.
        if(b!=null){
            filter=b.getString("filter");
            gantio=b.getString("ganti");
            actionBar.setTitle("ISI "+filter);
        }else {
            filter="";
            gantio=null;
        }

        edtujuan=(AutoCompleteTextView)findViewById(R.id.edTopupTujuan);
        svtopup=(ScrollView)findViewById(R.id.svtopup);
        btcontact=(ImageButton)findViewById(R.id.btTopupContact);
        imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        hkontak=new Handler();
        edtujuan.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter in the number field acts like pressing the denomination button; returning
                // true consumes the key so no other handling follows.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    btdenom.performClick();
                    return true;
                }
                return false;
            }
        });
        btkeluar=(Button)findViewById(R.id.btTopupKeluar);
        btkeluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btdenom=(Button)findViewById(R.id.btTopupDenom);
        btdenom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is dismissed before any branch runs, including the empty-number
                // toast and the redirect.
                imm.hideSoftInputFromWindow(edtujuan.getWindowToken(), 0);
                // The session counts as expired when more than setting.bataswaktu milliseconds
                // have passed since setting.tmLogout while setting.masuk is set; the password
                // screen then replaces this one and no lookup is made.
                if(System.currentTimeMillis()-setting.tmLogout>setting.bataswaktu && setting.masuk){
                    startActivity(new Intent(con,password.class));
                    finish();
                }else if(edtujuan.getText().toString().trim().equals("")){
                    Toast.makeText(con, "Nomor Tujuan Masih Kosong", Toast.LENGTH_LONG).show();
                }else {
                    String tujuan=edtujuan.getText().toString().trim();
                    // An empty filter calls trx.getDenom. A filter containing 'AS2IN1 ' prefixes
                    // the number with 'AS' and passes currency 'IDR', or 'RM' when it also
                    // contains ' Malaysia'. 'TCASH' passes the filter with true, and any other
                    // filter passes it with false. Example: filter 'AS2IN1 Malaysia' with number
                    // 0812 calls getDenomFilter('AS0812','RM',false).
                    if(filter.equals("")){
                        trx.getDenom(tujuan);
                    }else {
                        if(filter.contains("AS2IN1 ")){
                            String mata="IDR";
                            if(filter.contains(" Malaysia"))mata="RM";
                            trx.getDenomFilter("AS"+tujuan,mata,false);
                        }else if(filter.equals("TCASH")){
                            trx.getDenomFilter(tujuan,filter,true);
                        }else {
                            trx.getDenomFilter(tujuan,filter,false);
                        }
                    }
                }
            }
        });
        btcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the contact picker restricted to phone entries; request code 11 is the
                // value onActivityResult matches to read the chosen number.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 11);
            }
        });

    }

    @Override
    public void onStart(){
        super.onStart();
        aktif=true;
        // trx.con is pointed at this activity on every start, and the menu's loader image is built
        // with that same context.
        trx.con=this;
        if(System.currentTimeMillis()-setting.tmLogout>setting.bataswaktu && setting.masuk){
            startActivity(new Intent(trx.con,password.class));
            finish();
        }else {
            // The suggestions and the history are rebuilt on each start, so rows added while the
            // screen was hidden appear when it returns.
            loadPelanggan();
            loadTabel();
        }

    }
    @Override
    public void onStop(){
        super.onStop();
        aktif=false;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        setting.topupAktif=false;
    }
    @Override
    public void onUserInteraction(){
        // The timestamp is renewed only while the session is still inside the limit. Once it has
        // lapsed, touching the screen does not revive it, and the next check redirects to the
        // password screen.
        if(System.currentTimeMillis()-setting.tmLogout<=setting.bataswaktu){
            setting.tmLogout=System.currentTimeMillis();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // The loader is an always-shown menu item with an image as its action view, stored in
        // trx.loadertrx so code holding that field can toggle it. It starts hidden.
        trx.loadertrx=menu.add("loader");
        MenuItemCompat.setShowAsAction(trx.loadertrx, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        ImageView iv = new ImageView(trx.con);
        iv.setImageResource(R.drawable.loader);
        iv.setClickable(true);
        MenuItemCompat.setActionView(trx.loadertrx, iv);
        trx.loadertrx.setVisible(false);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        switch (menuItem.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    private void loadPelanggan(){
        // The suggestion list for the number field comes from DatabaseHandler.getPelanggan for
        // TOPUP. The list is fetched before db.close, and the adapter keeps it afterwards.
        DatabaseHandler db=new DatabaseHandler(con);
        List<String> list=db.getPelanggan("TOPUP");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        db.close();
        edtujuan.setAdapter(adapter);
    }

    /**
     * Works only after onCreate has assigned edtujuan, since it goes through the static reference.
     */
    public static void hapusTujuan(){
        edtujuan.setText("");
    }

    /**
     * Rebuilds the history from query: newest waktu first, at most 30 rows, one inflated llaporan
     * view per row in a fresh vertical LinearLayout. It relies on con and svtopup having been set
     * by onCreate.
     */
    public static void loadTabel(){
        // A ScrollView holds a single child, so the old container must be removed before the new
        // one is added.
        svtopup.removeAllViews();
        LinearLayout hasil=new LinearLayout(con);
        hasil.setOrientation(LinearLayout.VERTICAL);
        svtopup.addView(hasil);


        DatabaseHandler db=new DatabaseHandler(con);
        SQLiteDatabase dbcon=db.getWritableDatabase();
        Cursor trans=dbcon.rawQuery(query,null);
        if(trans.moveToFirst()){

            String[] cols = trans.getColumnNames();
            // The status column is located by name. With the current query, index 4 is the only
            // name containing 'status', so kstatus becomes 4.
            int kstatus=-100;
            for (int i=1;i<cols.length;i++) {
                if(cols[i].contains("status"))
                    kstatus=i;
            }
            do{
                LayoutInflater inflater = LayoutInflater.from(con);
                View v = inflater.inflate(R.layout.llaporan, null);
                hasil.addView(v);
                ((TextView) v.findViewById(R.id.tvlapjenis)).setText(trans.getString(1));
                ((TextView) v.findViewById(R.id.tvlapidpel)).setText(trans.getString(2));
                ((TextView) v.findViewById(R.id.tvlapdenom)).setText(trans.getString(3));
                // Declared final so the click listeners made for this row capture its id rather
                // than whatever row the cursor reaches later.
                final String sid = trans.getString(0);
                TextView tvid=(TextView) v.findViewById(R.id.tvlaptrxid);
                // A null or blank trx_id shows only the local id; otherwise both are shown, e.g.
                // 'id:15 trx_id:A7'.
                if(trans.getString(5)!=null){
                    if(trans.getString(5).trim().equals("")){
                        tvid.setText("id:" + sid);
                    }else {
                        tvid.setText("id:" + sid + " trx_id:" + trans.getString(5));
                    }
                }else {
                    tvid.setText("id:" + sid);
                }
                ((TextView)v.findViewById(R.id.tvlapwaktu)).setText(trans.getString(6));
                ((TextView) v.findViewById(R.id.tvlapinfo1)).setText(trans.getString(7));
                ((TextView) v.findViewById(R.id.tvlapinfo2)).setText(trans.getString(8));
                TextView bdetail=(TextView)v.findViewById(R.id.btLapdetail);
                TextView tvstatus=(TextView)v.findViewById(R.id.tvlapstatus);
                tvstatus.setText(trans.getString(kstatus));
                // Statuses are compared trimmed and lower-cased. 'pending' gets a CEK button that
                // re-reads the row, while 'inquiry' and every other status open dialogDetail with
                // the id. Among those, 'gagal' gets the red background and any other status the
                // green one.
                if(trans.getString(kstatus).trim().toLowerCase().equals("pending")){
                    tvstatus.setTextColor(Color.parseColor("#428BCA"));
                    bdetail.setText("  CEK  ");
                    bdetail.setBackgroundResource(R.drawable.stabelbiru);
                    bdetail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DatabaseHandler db=new DatabaseHandler(con);
                            SQLiteDatabase dbcon=db.getWritableDatabase();
                            // The sixth column, dif, is the row's age in seconds: local now minus
                            // waktu, each converted with strftime('%s').
                            Cursor c=dbcon.rawQuery(
                                    "select jenis,nomor,denom,trx_id,id,cast(strftime('%s','now','localtime') as int)-cast(strftime('%s',waktu) as int)  from transaksi where id="+sid,null);
                            if(c.moveToFirst()){
                                int dif=c.getInt(5);
                                String trxid=c.getString(3);
                                if(trxid==null)trxid="";
                                // Without a trx_id, dif below -10 means waktu lies more than ten
                                // seconds in the future, so the user is told to fix the phone
                                // clock. Up to 10800 seconds (3 hours), CekTrx is sent with an
                                // empty last argument; up to 252000 (70 hours), with '-1'; beyond
                                // that the check is refused. Example: a row five hours old has dif
                                // 18000 and takes the '-1' branch.
                                if(trxid.equals("")){
                                    if(dif<-10){
                                        String Text = "Cocokan jam di hp anda";
                                        Toast t = Toast.makeText(con,Text,Toast.LENGTH_SHORT);
                                        t.show();
                                    }else if(dif<=10800){
                                        trx.CekTrx(c.getString(4), c.getString(0), c.getString(1), c.getString(2), "");
                                        String Text = "CEK TRANSAKSI "+c.getString(0)+" "+ c.getString(1);
                                        Toast t = Toast.makeText(con,Text,Toast.LENGTH_LONG);
                                        t.show();
                                    }else
                                    if(dif<=252000){
                                        trx.CekTrx(c.getString(4), c.getString(0), c.getString(1), c.getString(2), "-1");
                                        String Text = "CEK TRANSAKSI "+c.getString(0)+" "+ c.getString(1);
                                        Toast t = Toast.makeText(con,Text,Toast.LENGTH_LONG);
                                        t.show();
                                    }else{
                                        String Text = "Anda tidak bisa cek transaksi lebih dari 70 jam, silahkan hubungi cs";
                                        Toast t = Toast.makeText(con,Text,Toast.LENGTH_LONG);
                                        t.show();
                                    }
                                }else{
                                    // With a trx_id, the check carries it when dif lies between
                                    // -10 and 259201 seconds. Outside that range nothing is sent
                                    // and no message appears.
                                    if(dif>=-10 && dif<=259201){
                                        String Text = "CEK TRANSAKSI "+c.getString(0)+" "+ c.getString(1);
                                        Toast t = Toast.makeText(con,Text,Toast.LENGTH_LONG);
                                        t.show();
                                        trx.CekTrx(c.getString(4), c.getString(0), c.getString(1), c.getString(2), trxid);
                                    }
                                }

                            }
                            // Each click opens and closes its own connection, independent of the
                            // one used to build the table.
                            c.close();
                            dbcon.close();
                            db.close();
                        }
                    });
                }else if(trans.getString(kstatus).trim().toLowerCase().equals("inquiry")){
                    tvstatus.setTextColor(Color.parseColor("#428BCA"));
                    bdetail.setText("inquiry");
                    bdetail.setBackgroundResource(R.drawable.stabelbiru);
                    bdetail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { //tampil dialog
                            Intent intent = new Intent();
                            intent.setClass(con, dialogDetail.class);
                            intent.putExtra("sid", sid);
                            con.startActivity(intent);
                        }
                    });
                }else {
                    bdetail.setText(" detail ");
                    if(trans.getString(kstatus).trim().toLowerCase().equals("gagal")) {
                        bdetail.setBackgroundResource(R.drawable.stabelmerah);
                        tvstatus.setTextColor(Color.parseColor("#D9534F"));
                    }
                    else {
                        bdetail.setBackgroundResource(R.drawable.stabelijo);
                        tvstatus.setTextColor(Color.parseColor("#5cb85c"));
                    }
                    bdetail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { //tampil dialog
                            Intent intent = new Intent();
                            intent.setClass(con, dialogDetail.class);
                            intent.putExtra("sid", sid);
                            con.startActivity(intent);
                        }
                    });
                }
            }while(trans.moveToNext());

        }
        // Closed only after every row is built. The click handlers open their own connections, so
        // they do not need this one.
        trans.close();
        dbcon.close();
        db.close();

    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        switch (reqCode) {
            case 11:
                if (resultCode == RESULT_OK) {
                    // Only request 11 with RESULT_OK is handled, and only the first row of the
                    // picked contact is read. Spaces and hyphens are removed, then a leading '+62'
                    // or '62' becomes '0'. Example: '+62 812-345' becomes '+62812345' and then
                    // '0812345'.
                    Uri contactData = data.getData();
                    Cursor c = getContentResolver().query(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String num = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        num=num.replaceAll("[ \\-]","");
                        num=num.replaceFirst("(^\\+62|^62)","0");
                        edtujuan.setText(num);

                    }
                    c.close();
                    break;
                }
        }

    }

}
