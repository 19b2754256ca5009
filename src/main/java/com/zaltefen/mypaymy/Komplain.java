/*
 * Sends complaints and shows the ones already sent. The send button requires a message and passes
 * KOMPLAIN with trx_id and pesan pairs to trx.kirim. Its ok callback stores the complaint with the
 * reply in the komplain table, clears both fields and redraws. tampil rebuilds the list from that
 * table with the newest id first, and onStart points trx.con here before redrawing.
 */
package com.zaltefen.mypaymy;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

/**
 * Sends a complaint (about a transaction's trx_id, or in free text) and lists the sent ones with
 * the server's answers.
 */
public class Komplain extends AppCompatActivity {
    private EditText edtrx, edpesan;
    private LinearLayout ln;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lkomplain);
        edtrx = (EditText) findViewById(R.id.edKomplainTrx);
        edpesan = (EditText) findViewById(R.id.edKomplainPesan);
        ln = (LinearLayout) findViewById(R.id.lnKomplain);
        findViewById(R.id.btKomplainKirim).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only pesan is required. An empty trx_id is sent and stored as "".
                final String trxid = edtrx.getText().toString().trim(), pesan = edpesan.getText().toString().trim();
                if (pesan.equals("")) {
                    Toast.makeText(Komplain.this, "Isi komplain masih kosong", Toast.LENGTH_LONG).show();
                    return;
                }
                trx.kirim("KOMPLAIN", new trx.Jawab() {
                    void ok(JSONObject j) {
                        DatabaseHandler db = new DatabaseHandler(Komplain.this);
                        db.getWritableDatabase().execSQL("insert into komplain(trx,pesan,balasan) values(?,?,?)",
                                new Object[]{trxid, pesan, j.optString("balasan")});
                        db.close();
                        edtrx.setText("");
                        edpesan.setText("");
                        tampil();
                    }
                }, "trx_id", trxid, "pesan", pesan);
            }
        });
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
        Cursor c = db.getReadableDatabase().rawQuery("select waktu,trx,pesan,balasan from komplain order by id desc", null);
        while (c.moveToNext()) {
            TextView t = new TextView(this);
            t.setPadding(0, 8, 0, 8);
            // An empty trx leaves out the trx_id label, so the row shows the time, the message and
            // "> " followed by the reply.
            t.setText(c.getString(0) + (c.getString(1).equals("") ? "" : "  trx_id:" + c.getString(1))
                    + "\n" + c.getString(2) + "\n> " + c.getString(3));
            ln.addView(t);
        }
        c.close();
        db.close();
    }
}
