package com.zaltefen.mypaymy;

import android.content.Context;
import android.os.Bundle;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * All transactions, drawn like the ppob and Topup lists (CEK, inquiry and detail buttons). The
 * static fields belong to the list that is visible (this one or a subclass such as HistoriVoucher).
 */
public class History extends AppCompatActivity {
    public static Boolean aktif = false;
    static ScrollView sv;
    static Context con;
    static String query;

    /** The rows this list shows. */
    String pilihan() {
        return "select id,jenis,nomor,denom,status,trx_id,waktu,info1,info2 from transaksi order by waktu desc";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lhistori);
    }

    @Override
    public void onStart() {
        super.onStart();
        aktif = true;
        trx.con = this;
        sv = (ScrollView) findViewById(R.id.svHistori);
        con = this;
        query = pilihan();
        loadTabel();
    }

    @Override
    public void onStop() {
        super.onStop();
        aktif = false;
    }

    public static void loadTabel() {
        ppob.loadTabel(sv, con, query);
    }
}
