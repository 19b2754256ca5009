/*
 * Lets a reward officer look up a member's redeemed rewards and record hand-overs through the
 * REWARD command of trx. The search button and each tap on a waiting row both go through kirim,
 * which sends the action with the trimmed member code and an id. Every answer's list replaces the
 * rows shown, so after a hand-over the refreshed list comes back from the same call. onStart
 * points trx.con at this screen so that trx's toasts and dialogs appear here.
 */
package com.zaltefen.mypaymy;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * For the reward officer (petugas): lists the rewards that a member has redeemed with points and
 * records the hand-over of one (a tap on a waiting reward).
 */
public class petugasReward extends AppCompatActivity {
    private EditText edkode;
    private LinearLayout ln;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lreward);
        edkode = (EditText) findViewById(R.id.edRewardKode);
        ln = (LinearLayout) findViewById(R.id.lnReward);
        findViewById(R.id.btRewardCari).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty code is stopped here; a search sends LIST with an empty id.
                if (edkode.getText().toString().trim().equals(""))
                    Toast.makeText(petugasReward.this, "Kode member masih kosong", Toast.LENGTH_LONG).show();
                else kirim("LIST", "");
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is done in onStart rather than onCreate, so returning from another screen makes
        // this one trx's context again.
        trx.con = this;
    }

    private void kirim(String aksi, String id) {
        trx.kirim("REWARD", new trx.Jawab() {
            void ok(JSONObject j) throws Exception {
                // Old rows are cleared first, so an empty list leaves the panel blank and shows
                // only the toast.
                ln.removeAllViews();
                JSONArray list = j.getJSONArray("list");
                if (list.length() == 0) Toast.makeText(petugasReward.this, "Tidak ada hadiah", Toast.LENGTH_LONG).show();
                for (int i = 0; i < list.length(); i++) {
                    final JSONObject h = list.getJSONObject(i);
                    TextView t = new TextView(petugasReward.this);
                    t.setPadding(0, 12, 0, 12);
                    t.setText(h.getString("tanggal") + "  " + h.getString("hadiah") + "  " + h.getString("status"));
                    // Only rows whose status is menunggu become tappable. A tap sends SERAH with
                    // that row's id and the code currently in the field, and the answer's list
                    // redraws the panel.
                    if (h.getString("status").equals("menunggu")) t.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            kirim("SERAH", h.optString("id"));
                        }
                    });
                    ln.addView(t);
                }
            }
        }, "aksi", aksi, "kode", edkode.getText().toString().trim(), "id", id);
    }
}
