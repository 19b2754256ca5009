/*
 * Main menu activity that loads the saved server, user, password and key into the shared trx
 * state. It then sends each button or menu item on to another screen: operator-filtered Topup
 * screens, menudlg lists built from parallel command and name arrays, deposit history, or the
 * password and registration screens. Much of its state is static and shared, so the latest
 * instance is reachable through con and act, while setting and trx hold session flags. An
 * inactivity timeout kept in setting.tmLogout is refreshed by onUserInteraction and checked by
 * onStart, the deposit button and the options menu. Leaving through back, the exit item or keluar
 * first prunes old rows from transaksi, komplain, pelanggan and hppel.
 */
package com.zaltefen.mypaymy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;
import java.util.List;

public class Mainmy extends AppCompatActivity {

    /**
     * Button references are static, so each onCreate overwrites them and they point at the latest
     * instance's views.
     */
    static Button btcs,btdeposit,bthistory,btmember,btdigi,bthotlink,btcelcom,btredone,btxox,
            btitalk,btfriendi,btaltel,bttune,btumobile,bttron,btmerchantrade,btas,btasmy;
    /**
     * Context of the most recently created instance; the listeners, keluar and the credential load
     * build DatabaseHandler and Intents from it, so it must be set in onCreate before any of them
     * run.
     */
    static Context con;
    /**
     * True between onStart and onStop, false otherwise.
     */
    public static Boolean aktif=false;
    static ActionBar actionBar;
    /**
     * Latest instance, used only by keluar to finish the screen from static code; it stays null
     * until onCreate runs.
     */
    private static AppCompatActivity act=null;
    /**
     * Set from the custom action bar view in onCreate and left unchanged when there is no action
     * bar, which is why onCreate null-checks it before writing.
     */
    public static TextView tvmember=null;
    /**
     * Label from the same custom view; this class never writes to it, so it is public for code
     * outside the activity to fill.
     */
    public static TextView tvsaldo=null;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmainmy);
        // Cleared again in onDestroy, or when this menu closes itself for the password screen.
        setting.mainAktif=true;
        // Both must be set before the credential load below, which builds its DatabaseHandler from
        // con.
        con=this;
        act=this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        actionBar=getSupportActionBar();
        if(actionBar!=null){
            // Custom title view: a tap anywhere on it shows a toast and asks trx.getSaldo for the
            // saldo, the same call the home menu item makes.
            View view = LayoutInflater.from(con).inflate(R.layout.lactionbar, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(con,"Cek Saldo", Toast.LENGTH_LONG).show();
                    trx.getSaldo();
                }
            });
            tvmember=(TextView)view.findViewById(R.id.tvactionbarmember);
            tvsaldo=(TextView)view.findViewById(R.id.tvactionbarsaldo);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(view,new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,ActionBar.LayoutParams.WRAP_CONTENT));
            actionBar.setIcon(R.drawable.user);
        }
        // Starting the timeout clock here makes a freshly opened menu count as active;
        // onUserInteraction moves it forward on each touch until the limit has passed.
        setting.tmLogout= System.currentTimeMillis();
        btcs=(Button)findViewById(R.id.btmyCs);
        btcs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The CS list is offered only once a key is stored; an empty trx.chalkey shows a
                // toast instead.
                if(trx.chalkey.equals("")){
                    Toast.makeText(con,"Anda belum mendapat key", Toast.LENGTH_LONG).show();
                }else{
                    // perintah and produk are parallel lists: they must be added to in the same
                    // order so index i pairs a command with its name.
                    List<String> perintah=new ArrayList<String>();
                    perintah.add("Komplain");
                    List<String> produk=new ArrayList<String>();
                    produk.add("Complain");

                    DatabaseHandler db=new DatabaseHandler(con);
                    SQLiteDatabase dbs=db.getReadableDatabase();
                    // If the isi value of the cs setting row is longer than one character, a
                    // "JUDUL:" marker named "Contact CS" and a Komplain entry named with that text
                    // are appended; for example isi "ab" gives three entries, while "a" or a
                    // missing row leaves only the first.
                    Cursor cursor=dbs.rawQuery("select isi from setting where nama='cs'",null);
                    if(cursor.moveToFirst()){
                        String ket=cursor.getString(0);
                        if(ket.length()>1){
                            perintah.add("JUDUL:");
                            produk.add("Contact CS");
                            perintah.add("Komplain");
                            produk.add(ket);
                        }
                    }
                    cursor.close();
                    dbs.close();
                    db.close();
                    // toArray into a sized CharSequence array gives the type that the
                    // CharSequence[] overload of putExtra takes.
                    CharSequence[] pr=perintah.toArray(new CharSequence[perintah.size()]);
                    CharSequence[] po=produk.toArray(new CharSequence[produk.size()]);
                    if(pr.length>0){
                        Intent a=new Intent();
                        a.setClass(con,menudlg.class);
                        a.putExtra("perintah",pr);
                        a.putExtra("produk",po);
                        // The CS list is sent with the same jenis value, histori, as the history
                        // button's list.
                        a.putExtra("jenis","histori");
                        startActivity(a);
                    }
                }
            }
        });
        btdeposit=(Button)findViewById(R.id.btmyDeposit);
        btdeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens unless setting.kurs equals 1. When it does act, an expired
                // session goes to the password screen first, a missing password goes to
                // registration, and only then is the deposit history requested.
                if(setting.kurs==1) {
                    // Example: with bataswaktu 300000 and 300001 ms since tmLogout while
                    // setting.masuk is true, the password screen opens; at exactly 300000 it does
                    // not, because the test is strictly greater. With setting.masuk false the
                    // timeout is ignored.
                    if ((System.currentTimeMillis() - setting.tmLogout) > setting.bataswaktu && setting.masuk)
                        startActivity(new Intent(trx.con, password.class));
                    else if (trx.password.equals(""))
                        startActivity(new Intent(con, Daftar.class));
                    else trx.getHistoryDeposit();
                }
            }
        });
        bthistory=(Button)findViewById(R.id.btmyHistory);
        bthistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two fixed entries whose command and name are equal, then the same optional CS
                // block as the CS button; unlike that button, no key is required here.
                List<String> perintah=new ArrayList<String>();
                perintah.add("Histori Transaksi");
                perintah.add("Favorit");

                List<String> produk=new ArrayList<String>();
                produk.add("Histori Transaksi");
                produk.add("Favorit");

                DatabaseHandler db=new DatabaseHandler(con);
                SQLiteDatabase dbs=db.getReadableDatabase();
                Cursor cursor=dbs.rawQuery("select isi from setting where nama='cs'",null);
                if(cursor.moveToFirst()){
                    String ket=cursor.getString(0);
                    if(ket.length()>1){
                        perintah.add("JUDUL:");
                        produk.add("Contact CS");
                        perintah.add("Komplain");
                        produk.add(ket);
                    }
                }
                cursor.close();
                dbs.close();
                db.close();
                CharSequence[] pr=perintah.toArray(new CharSequence[perintah.size()]);
                CharSequence[] po=produk.toArray(new CharSequence[produk.size()]);
                if(pr.length>0){
                    Intent a=new Intent();
                    a.setClass(con,menudlg.class);
                    a.putExtra("perintah",pr);
                    a.putExtra("produk",po);
                    a.putExtra("jenis","histori");
                    startActivity(a);
                }
            }
        });
        btmember=(Button)findViewById(R.id.btmymember);
        btmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entries depend on setting flags, and one array serves as both commands and
                // names. Example: transfermember and daftarmember true, poinReward 0 and the other
                // flags false gives Transfer Saldo plus the four numbering entries, five in all;
                // with no flag set, nothing opens.
                List<String> menu=new ArrayList<String>();
                if(setting.transfermember)menu.add("Transfer Saldo");
                if(setting.poinReward>0)menu.add("POIN REWARD");
                if(setting.petugasReward)menu.add("Petugas Reward");

                if(setting.daftarmember) {menu.add("Daftar Member");menu.add("Tambah Nomor");menu.add("Hapus Nomor");menu.add("Ganti Nomor");}
                if (setting.groupowner) {menu.add("BLOK Member");menu.add("UNBLOK Member");}

                if(menu.size()>0){
                    CharSequence[] m=menu.toArray(new CharSequence[menu.size()]);
                    Intent a=new Intent();
                    a.setClass(con,menudlg.class);
                    a.putExtra("perintah",m);
                    a.putExtra("produk",m);
                    // Sent as the koordinator kind, distinct from the histori lists above.
                    a.putExtra("jenis","koordinator");
                    startActivity(a);
                }
            }
        });
        // This and the operator buttons after it open Topup with only the filter string changed;
        // the ganti extra carries "60" in each of them.
        btdigi=(Button)findViewById(R.id.btmydigi);
        btdigi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent a=new Intent();
                a.setClass(con,Topup.class);
                a.putExtra("filter","DIGI");
                a.putExtra("ganti","60");
                startActivity(a);
            }
        });
        bthotlink=(Button)findViewById(R.id.btmyhotlink);
        bthotlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent a=new Intent();
                a.setClass(con,Topup.class);
                a.putExtra("filter","HOTLINK");
                a.putExtra("ganti","60");
                startActivity(a);
            }
        });
        btcelcom=(Button)findViewById(R.id.btmycelcom);
        btcelcom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent a=new Intent();
                a.setClass(con,Topup.class);
                a.putExtra("filter","CELCOM");
                a.putExtra("ganti","60");
                startActivity(a);
            }
        });
        btredone=(Button)findViewById(R.id.btmyredone);
        btredone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent a=new Intent();
                a.setClass(con,Topup.class);
                a.putExtra("filter","REDONE");
                a.putExtra("ganti","60");
                startActivity(a);
            }
        });
        btxox=(Button)findViewById(R.id.btmyxox);
        btxox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent a=new Intent();
                a.setClass(con,Topup.class);
                a.putExtra("filter","XOX");
                a.putExtra("ganti","60");
                startActivity(a);
            }
        });
        btitalk=(Button)findViewById(R.id.btmyitalk);
        btitalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent a=new Intent();
                a.setClass(con,Topup.class);
                a.putExtra("filter","I-TALK");
                a.putExtra("ganti","60");
                startActivity(a);
            }
        });
        btfriendi=(Button)findViewById(R.id.btmyfriendi);
        btfriendi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent a=new Intent();
                a.setClass(con,Topup.class);
                a.putExtra("filter","FRIENDI");
                a.putExtra("ganti","60");
                startActivity(a);
            }
        });
        btaltel=(Button)findViewById(R.id.btmyaltel);
        btaltel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent a=new Intent();
                a.setClass(con,Topup.class);
                a.putExtra("filter","ALTEL");
                a.putExtra("ganti","60");
                startActivity(a);
            }
        });
        bttune=(Button)findViewById(R.id.btmytune);
        bttune.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent a=new Intent();
                a.setClass(con,Topup.class);
                a.putExtra("filter","TUNE");
                a.putExtra("ganti","60");
                startActivity(a);
            }
        });
        btumobile=(Button)findViewById(R.id.btmyumobile);
        btumobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent a=new Intent();
                a.setClass(con,Topup.class);
                a.putExtra("filter","UMOBILE");
                a.putExtra("ganti","60");
                startActivity(a);
            }
        });
        bttron=(Button)findViewById(R.id.btmytron);
        bttron.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent a=new Intent();
                a.setClass(con,Topup.class);
                a.putExtra("filter","TRON");
                a.putExtra("ganti","60");
                startActivity(a);
            }
        });
        btmerchantrade=(Button)findViewById(R.id.btmymerchantrade);
        btmerchantrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent a=new Intent();
                a.setClass(con,Topup.class);
                a.putExtra("filter","MERCHANTRADE");
                a.putExtra("ganti","60");
                startActivity(a);
            }
        });
        // Like the CS button this needs a stored key; it offers two fixed entries, equal as
        // command and name, under the topup kind instead of opening Topup directly.
        btas=(Button)findViewById(R.id.btmyas);
        btas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(trx.chalkey.equals("")){
                    Toast.makeText(con,"Anda belum mendapat key", Toast.LENGTH_LONG).show();
                }else {
                    CharSequence[] s = {"AS2IN1 Malaysia", "AS2IN1 Indonesia"};
                    Intent a = new Intent();
                    a.setClass(con, menudlg.class);
                    a.putExtra("perintah", s);
                    a.putExtra("produk", s);
                    a.putExtra("jenis", "topup");
                    startActivity(a);
                }
            }
        });
        // Opens Topup directly with its own filter and skips the key check used by the button
        // above.
        btasmy=(Button)findViewById(R.id.btmyasmy);
        btasmy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent a=new Intent();
                a.setClass(con,Topup.class);
                a.putExtra("filter","ASMY");
                a.putExtra("ganti","60");
                startActivity(a);
            }
        });
        // Reads saved settings into trx and setprint; the member label shows trx.user whenever
        // that label exists.
        DatabaseHandler db=new DatabaseHandler(con);
        trx.urlServer=db.getServer();
        trx.user=db.getUser();
        trx.password=db.getPassword();
        setprint.namaPrinter=db.getPrinter();
        if(tvmember!=null){
            tvmember.setText(trx.user);
        }
        // A missing user or password sends the user to registration and closes this menu. The key
        // is loaded only when both are present, and its reversed form goes into trx.rchalkey only
        // when the key is not empty.
        if(trx.user.equals("")||trx.password.equals("")){
            startActivity(new Intent(con,Daftar.class));
            finish();
        }else {
            trx.chalkey =db.getChalkey();
            if(!trx.chalkey.equals(""))trx.rchalkey = Enkrip.StringReverse(trx.chalkey);
        }
        db.close();
        // With a key, trx.cekNilaiTukar runs unless setting.simbolkurs is exactly "Rp " including
        // the trailing space, then trx.cekSemuaPending runs; exceptions from either are caught so
        // startup continues.
        if(!trx.chalkey.equals("")){
            try {
                if (!setting.simbolkurs.equals("Rp "))trx.cekNilaiTukar();
                trx.cekSemuaPending();
            }catch (Exception e){}
        }

    }
    /**
     * Runs each time the menu becomes visible: trx.con is pointed back here, then either the
     * password screen opens because the timeout has passed, or the saldo is refreshed if
     * trx.bsaldo is set.
     */
    public void onStart(){
        super.onStart();
        trx.con=this;
        aktif=true;
        if ((System.currentTimeMillis() - setting.tmLogout) > setting.bataswaktu && setting.masuk)
            startActivity(new Intent(trx.con, password.class));
        else if(trx.bsaldo)trx.getSaldo();
    }
    /**
     * Removes pending posts of trx.runnable from trx.handler so they do not run while the menu is
     * hidden.
     */
    public void onStop() {
        super.onStop();
        aktif=false;
        trx.handler.removeCallbacks(trx.runnable);
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        setting.mainAktif=false;
    }
    @Override
    public void onBackPressed(){
        // The back key also prunes local history: transaksi rows one year old or more, and
        // komplain, pelanggan and hppel rows four months old or more, measured against local time.
        super.onBackPressed();
        try {
            DatabaseHandler db = new DatabaseHandler(con);
            SQLiteDatabase dbs = db.getWritableDatabase();
            dbs.execSQL("delete from transaksi where waktu<=datetime('now','localtime','-1 years')");
            dbs.execSQL("delete from komplain where waktu<=datetime('now','localtime','-4 month')");
            dbs.execSQL("delete from pelanggan where waktu<=datetime('now','localtime','-4 month')");
            dbs.execSQL("delete from hppel where waktu<=datetime('now','localtime','-4 month')");
            dbs.close();
            db.close();
            finish();
        }catch (Exception e){}
    }
    @Override
    public void onUserInteraction(){
        // The clock is refreshed only while the session is still within the limit. Example: with
        // tmLogout 1000 and bataswaktu 5000, a touch at 4000 moves tmLogout to 4000, but a touch
        // at 7000 (6000 elapsed) leaves it, so the next check still sends the user to the password
        // screen.
        if((System.currentTimeMillis()-setting.tmLogout)<=setting.bataswaktu)setting.tmLogout=System.currentTimeMillis();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mnutama, menu);
        // Adds an always-shown item whose action view is a loader image; it starts hidden and is
        // kept in trx.loaderMain, where code outside this method can change its visibility.
        trx.loaderMain=menu.add("loader");
        MenuItemCompat.setShowAsAction(trx.loaderMain,MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        ImageView aView = new ImageView(trx.con);
        aView.setImageResource(R.drawable.loader);
        aView.setClickable(true);
        MenuItemCompat.setActionView(trx.loaderMain,aView);
        trx.loaderMain.setVisible(false);
        return true;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        // Evaluated each time the menu is prepared, so a change to setting.tampilMkiosHybrid shows
        // or hides the item the next time the menu opens.
        menu.findItem(R.id.mnSetMkiosHybrid).setVisible(setting.tampilMkiosHybrid);
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The timeout check comes before any item is handled, so with an expired session every
        // choice opens the password screen and closes this menu instead.
        if((System.currentTimeMillis()-setting.tmLogout)>setting.bataswaktu && setting.masuk){
            setting.mainAktif=false;
            startActivity(new Intent(trx.con,password.class));
            finish();
        }else {
            if (id == android.R.id.home) {
                trx.getSaldo();
                return true;
            } else if (id == R.id.mnPassword) {
                // gantiPassword is true when the password screen is opened from this item and
                // false when opened from mnBack, so both items share one screen.
                setting.gantiPassword = true;
                startActivity(new Intent(con, password.class));
                return true;
            } else if (id == R.id.mnMataUang) {
                kurs.getListKurs();
                return true;
            } else if (id == R.id.mnBack) {
                // mainAktif is cleared before finishing, the same as on the timeout path above.
                setting.gantiPassword = false;
                setting.mainAktif = false;
                startActivity(new Intent(con, password.class));
                finish();
                return true;
            } else if (id ==R.id.mnSetMkiosHybrid){
                // Opens dialogTopup with jenis TUJUANHYBRID and the destination currently stored
                // in the database; every other extra is an empty string.
                Intent a=new Intent();
                a.setClass(con,dialogTopup.class);
                a.putExtra("pesan","");
                DatabaseHandler db=new DatabaseHandler(con);
                a.putExtra("tujuan",db.getTujuanMkiosHybrid());
                db.close();
                a.putExtra("denom","");
                a.putExtra("idtrx","");
                a.putExtra("jenis","TUJUANHYBRID");
                a.putExtra("judul","");
                a.putExtra("trxid","");
                con.startActivity(a);
            } else if (id == R.id.mnProfil) {
                // Profile.getProfil runs only when setting.bkodepos is set; otherwise the item is
                // consumed with no effect.
                if (setting.bkodepos)Profile.getProfil();
                return true;
            }else if (id == R.id.mnHapusPassword) {
                // Deletes only the passwordmasuk row from setting, leaving the other setting rows
                // in place.
                new AlertDialog.Builder(con).setMessage("Apakah anda ingin mengapus password masuk anda ?")
                        .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                DatabaseHandler db = new DatabaseHandler(con);
                                SQLiteDatabase dbs = db.getWritableDatabase();
                                dbs.execSQL("delete from setting where nama='passwordmasuk' ");
                                dbs.close();
                                db.close();
                            }
                        }).setNegativeButton("Tidak", null).show();
                return true;
            } else if (id == R.id.mnReset) {
                // Confirming clears every row of setting, including the cs and passwordmasuk rows
                // this class reads or deletes, then closes the menu.
                new AlertDialog.Builder(con).setMessage("Apakah anda ingin menghapus akun anda ?")
                        .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                DatabaseHandler db = new DatabaseHandler(con);
                                SQLiteDatabase dbs = db.getWritableDatabase();
                                dbs.execSQL("delete from setting");
                                dbs.close();
                                db.close();
                                finish();
                            }
                        }).setNegativeButton("Tidak", null).show();

                return true;
            } else if (id == R.id.mnHapusTrx) {
                // This and the next dialog empty the whole transaksi or komplain table, unlike the
                // age-based pruning on exit.
                new AlertDialog.Builder(con).setMessage("Apakah anda ingin menghapus semua data transaksi ?")
                        .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                DatabaseHandler db = new DatabaseHandler(con);
                                SQLiteDatabase dbs = db.getWritableDatabase();
                                dbs.execSQL("delete from transaksi");
                                dbs.close();
                                db.close();
                            }
                        }).setNegativeButton("Tidak", null).show();
                return true;
            } else if (id == R.id.mnHapusKomplain) {
                new AlertDialog.Builder(con).setMessage("Apakah anda ingin menghapus semua data Komplain ?")
                        .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                DatabaseHandler db = new DatabaseHandler(con);
                                SQLiteDatabase dbs = db.getWritableDatabase();
                                dbs.execSQL("delete from komplain");
                                dbs.close();
                                db.close();
                            }
                        }).setNegativeButton("Tidak", null).show();
                return true;
            } else if (id == R.id.mnKeluar) {
                // Same pruning as keluar and the back key, run only after the user confirms.
                new AlertDialog.Builder(con).setMessage("Apakah Anda ingin Keluar ?")
                        .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                DatabaseHandler db = new DatabaseHandler(con);
                                SQLiteDatabase dbs = db.getWritableDatabase();
                                dbs.execSQL("delete from transaksi where waktu<=datetime('now','localtime','-1 years')");
                                dbs.execSQL("delete from komplain where waktu<=datetime('now','localtime','-4 month')");
                                dbs.execSQL("delete from pelanggan where waktu<=datetime('now','localtime','-4 month')");
                                dbs.execSQL("delete from hppel where waktu<=datetime('now','localtime','-4 month')");
                                dbs.close();
                                db.close();
                                finish();
                            }
                        }).setNegativeButton("Tidak", null).show();
                return true;
            }
        }
        // The timeout path, the hybrid item and unmatched ids reach the superclass handler.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Static exit for callers without an instance: prunes the same tables as the back key and
     * finishes the latest instance. It relies on con and act from onCreate, and any exception is
     * caught and ignored.
     */
    public static void keluar(){
        try {
            DatabaseHandler db = new DatabaseHandler(con);
            SQLiteDatabase dbs = db.getWritableDatabase();
            dbs.execSQL("delete from transaksi where waktu<=datetime('now','localtime','-1 years')");
            dbs.execSQL("delete from komplain where waktu<=datetime('now','localtime','-4 month')");
            dbs.execSQL("delete from pelanggan where waktu<=datetime('now','localtime','-4 month')");
            dbs.execSQL("delete from hppel where waktu<=datetime('now','localtime','-4 month')");
            dbs.close();
            db.close();
            act.finish();
        }catch (Exception e){}
    }
    /**
     * Opens the product dialog for product type jenis, listing the most used (highest jml) first.
     * Names and commands come from the same row, so index i matches in both arrays. If no product
     * matches jenis, nothing opens.
     */
    public void menudialog(String jenis){
        DatabaseHandler db=new DatabaseHandler(con);
        SQLiteDatabase dbs=db.getWritableDatabase();
        // The ? placeholder binds jenis as a value, so a product type containing quotes needs no
        // escaping.
        String sql="select nama,perintah from produk where jenis =? order by jml desc";
        Cursor cursor=dbs.rawQuery(sql,new String[]{jenis});
        String[]produk=null;
        String[] perintah=null;
        if(cursor.moveToFirst()){
            // Both arrays are sized from getCount and a advances once per row, so each ends up
            // exactly as long as the result.
            produk=new String[cursor.getCount()];
            perintah=new String[cursor.getCount()];
            int a=0;
            do{
                produk[a]=cursor.getString(0);
                perintah[a]=cursor.getString(1);
                a++;
            }while (cursor.moveToNext());
        }
        cursor.close();
        dbs.close();
        db.close();
        if(perintah!=null && perintah.length>0){
            Intent a=new Intent();
            a.setClass(con,menudlg.class);
            a.putExtra("perintah",(CharSequence[])perintah);
            a.putExtra("produk",(CharSequence[])produk);
            a.putExtra("jenis","ppob");
            startActivity(a);
        }
    }
    /**
     * Same query and parallel arrays as menudialog, most used first; only the jenis sent to
     * menudlg differs, ppobnumerik instead of ppob.
     */
    public void menudialognumerik(String jenis){
        DatabaseHandler db=new DatabaseHandler(con);
        SQLiteDatabase dbs=db.getWritableDatabase();
        String sql="select nama,perintah from produk where jenis =? order by jml desc";
        Cursor cursor=dbs.rawQuery(sql,new String[]{jenis});
        String[]produk=null;
        String[] perintah=null;
        if(cursor.moveToFirst()){
            produk=new String[cursor.getCount()];
            perintah=new String[cursor.getCount()];
            int a=0;
            do{
                produk[a]=cursor.getString(0);
                perintah[a]=cursor.getString(1);
                a++;
            }while (cursor.moveToNext());
        }
        cursor.close();
        dbs.close();
        db.close();
        if(perintah!=null && perintah.length>0){
            Intent a=new Intent();
            a.setClass(con,menudlg.class);
            a.putExtra("perintah",(CharSequence[])perintah);
            a.putExtra("produk",(CharSequence[])produk);
            a.putExtra("jenis","ppobnumerik");
            startActivity(a);
        }
    }
}
