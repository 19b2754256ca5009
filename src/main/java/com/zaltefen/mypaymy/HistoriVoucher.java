package com.zaltefen.mypaymy;

import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The physical vouchers bought (FISIK rows; info1 holds the voucher codes).
 */
public class HistoriVoucher extends AppCompatActivity {
    public static Boolean aktif = false;
    static HistoriVoucher act;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lhistori);
    }

    @Override
    public void onStart() {
        super.onStart();
        aktif = true;
        act = this;
        trx.con = this;
        loadTabel();
    }

    @Override
    public void onStop() {
        super.onStop();
        aktif = false;
    }

    public static void loadTabel() {
        ppob.loadTabel((ScrollView) act.findViewById(R.id.svHistori), act,
                "select id,jenis,nomor,denom,status,trx_id,waktu,info1,info2 from transaksi where jenis='FISIK' order by waktu desc");
    }
}
