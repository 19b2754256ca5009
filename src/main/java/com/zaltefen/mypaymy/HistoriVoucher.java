package com.zaltefen.mypaymy;

import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The physical vouchers bought (FISIK rows; info1 holds the voucher codes).
 */
public class HistoriVoucher extends AppCompatActivity {
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lhistori);
    }

    @Override
    public void onStart() {
        super.onStart();
        trx.con = this;
        ppob.loadTabel((ScrollView) findViewById(R.id.svHistori), this,
                "select id,jenis,nomor,denom,status,trx_id,waktu,info1,info2 from transaksi where jenis='FISIK' order by waktu desc");
    }
}
