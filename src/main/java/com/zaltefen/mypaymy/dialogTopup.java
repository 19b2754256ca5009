/*
 * Confirmation screen whose behaviour depends on the jenis extra. For TUJUANHYBRID it shows an
 * editable destination, and OK stores that destination as a setting. For any other jenis it shows
 * judul and pesan, and OK passes idtrx, jenis, tujuan, denom, info1 and info2 to trx.kirimTopup.
 * OK and Batal both finish the screen.
 */
package com.zaltefen.mypaymy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Confirms a purchase (extras pesan, tujuan, denom, idtrx, jenis, judul, trxid, info1, info2) and
 * sends it; jenis TUJUANHYBRID edits the stored MKIOS hybrid destination instead.
 */
public class dialogTopup extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ldialog);
        final Bundle b = getIntent().getExtras();
        // jenis must be present in the extras, because equals is called on it in both branches.
        final String jenis = b.getString("jenis");
        final EditText edtujuan = (EditText) findViewById(R.id.edDialogTujuan);
        TextView judul = (TextView) findViewById(R.id.edDialogJudul);
        TextView pesan = (TextView) findViewById(R.id.tvDialogPesan);
        if (jenis.equals("TUJUANHYBRID")) {
            judul.setText("Tujuan MKIOS Hybrid");
            pesan.setText("Nomor tujuan MKIOS hybrid :");
            edtujuan.setVisibility(View.VISIBLE);
            edtujuan.setText(b.getString("tujuan"));
        } else {
            judul.setText(b.getString("judul"));
            pesan.setText(b.getString("pesan"));
        }
        ((Button) findViewById(R.id.btDialogOK)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (jenis.equals("TUJUANHYBRID")) {
                    DatabaseHandler db = new DatabaseHandler(dialogTopup.this);
                    // This key is the one getTujuanMkiosHybrid reads back.
                    db.insertSetting("tujuan MKIOS hybrid", edtujuan.getText().toString().trim());
                    db.close();
                    Toast.makeText(dialogTopup.this, "Tujuan MKIOS hybrid tersimpan", Toast.LENGTH_LONG).show();
                } else {
                    // The trxid extra is not passed on, only these six values.
                    trx.kirimTopup(b.getString("idtrx"), jenis, b.getString("tujuan"), b.getString("denom"),
                            b.getString("info1"), b.getString("info2"));
                }
                finish();
            }
        });
        ((Button) findViewById(R.id.btDialogBatal)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
}
