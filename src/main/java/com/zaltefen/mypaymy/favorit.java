/*
 * Lists saved favourites sorted by jenis and then idpel. A tap buys the favourite again through
 * beliLagi. A long tap asks for confirmation, deletes by jenis and idpel, and redraws. onStart
 * points trx.con here and redraws, so the list reflects changes made elsewhere.
 */
package com.zaltefen.mypaymy;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The saved favourites: a tap buys one again as dialogDetail's "Beli lagi" does for its jenis, a
 * long tap deletes it.
 */
public class favorit extends AppCompatActivity {
    private LinearLayout ln;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lfavorit);
        ln = (LinearLayout) findViewById(R.id.lnFavorit);
    }

    @Override
    public void onStart() {
        super.onStart();
        trx.con = this;
        tampil();
    }

    private void tampil() {
        ln.removeAllViews();
        DatabaseHandler db = new DatabaseHandler(this);
        Cursor c = db.getReadableDatabase().rawQuery("select jenis,idpel,denom,hppel from favorit order by jenis,idpel", null);
        while (c.moveToNext()) {
            // Final copies are needed because the click listeners created in this loop capture
            // them.
            final String jenis = c.getString(0), idpel = c.getString(1), denom = c.getString(2), hppel = c.getString(3);
            View v = LayoutInflater.from(this).inflate(R.layout.litemlist, ln, false);
            ((TextView) v.findViewById(R.id.tvitemlistKode)).setText(jenis + "\n" + idpel + "  " + denom);
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    beliLagi(jenis, idpel, denom, hppel);
                }
            });
            v.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    new AlertDialog.Builder(favorit.this).setMessage("Hapus favorit " + jenis + " " + idpel + " ?")
                            .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface d, int i) {
                                    DatabaseHandler db = new DatabaseHandler(favorit.this);
                                    // jenis and idpel together form the table's unique key, so
                                    // this deletes at most one row.
                                    db.getWritableDatabase().execSQL("delete from favorit where jenis=? and idpel=?", new Object[]{jenis, idpel});
                                    db.close();
                                    tampil();
                                }
                            }).setNegativeButton("Tidak", null).show();
                    return true;
                }
            });
            ln.addView(v);
        }
        c.close();
        db.close();
    }

    private void beliLagi(String jenis, String idpel, String denom, String hppel) {
        DatabaseHandler db = new DatabaseHandler(this);
        // mid is the next free transaksi id, used by both branches.
        String mid = db.getMaxId();
        // A matching jenis is a direct purchase and goes to dialogTopup for confirmation. Any
        // other jenis, such as "TELKOM", goes through a bill inquiry. For example, a jenis
        // containing "GAME" or "VOUCHER" takes the first branch.
        if (jenis.equals("TOPUP") || jenis.equals("Transfer Saldo") || jenis.equals("FISIK") || jenis.contains("MKIOS.")
                || jenis.contains("GAME") || jenis.contains("VOUCHER")) {
            // This branch writes nothing, so the database is closed before the dialog opens.
            db.close();
            Intent i = new Intent(this, dialogTopup.class);
            i.putExtra("pesan", "Tujuan  : " + idpel + "\nDenom   : " + denom + "\nApakah Anda ingin beli " + jenis + " ini lagi ?");
            i.putExtra("tujuan", idpel);
            i.putExtra("denom", denom);
            i.putExtra("idtrx", mid);
            // Any jenis containing GAME is sent to the dialog as VOUCHER.
            i.putExtra("jenis", jenis.contains("GAME") ? "VOUCHER" : jenis);
            i.putExtra("judul", "Konfirmasi Beli Favorit");
            i.putExtra("trxid", "");
            i.putExtra("info1", "");
            i.putExtra("info2", "[-]");
            startActivity(i);
        } else {
            SQLiteDatabase sdb = db.getWritableDatabase();
            // The transaksi row is written under mid with status 'inquiry' before
            // trx.getPPOBinquiry is called with the same mid. insert or replace overwrites any row
            // that already has that id.
            sdb.execSQL("insert or replace into transaksi(id,jenis,nomor,denom,status,hppel) values(?,?,?,?,'inquiry',?)",
                    new Object[]{mid, jenis, idpel, denom, hppel});
            db.close();
            trx.getPPOBinquiry(jenis, idpel, hppel, mid);
        }
    }
}
