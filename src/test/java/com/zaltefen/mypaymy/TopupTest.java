/*
 * Tests top-ups. A destination number and a picked denomination build the dialogTopup intent;
 * confirming it debits the balance and adds a pending row to Topup's table. That row's CEK button
 * then updates its status. The helpers baris, teks, pilihDenom and konfirmasi are also used by
 * other test classes. Further cases cover an empty number, a row unknown to the server, Malaysian
 * prefixes and the stored mkios hybrid destination.
 */
package com.zaltefen.mypaymy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Top-ups: denominations, the dialogTopup confirmation, sending, and the Topup list. */
public class TopupTest extends Dasar {
    /** The list row i of a transaction table (Topup.svtopup, ppob.svppob). */
    static View baris(ViewGroup sv, int i) {
        // Each table is a scroll view whose single child holds the rows, so row i is that child's
        // i-th child; after a new transaction the tests find it at row 0.
        return ((ViewGroup) sv.getChildAt(0)).getChildAt(i);
    }

    static String teks(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits for the denomination list and picks item i; returns the dialogTopup intent. */
    static void tungguDialog() throws Exception {
        // dialog() can be null before the list dialog is built, so it is checked before isShowing.
        tunggu(() -> dialog() != null && dialog().isShowing());
    }

    /**
     * A ListView's children are its visible rows, so getChildAt(i) is row i; clicking it starts
     * dialogTopup, whose intent berikut returns.
     */
    static Intent pilihDenom(int i) throws Exception {
        tungguDialog();
        ListView list = dialog().getListView();
        list.performItemClick(list.getChildAt(i), i, i);
        return berikut(dialogTopup.class);
    }

    static void konfirmasi(Intent i) {
        dialogTopup d = buka(dialogTopup.class, i);
        d.findViewById(R.id.btDialogOK).performClick();
    }

    @Test
    public void topupIsConfirmedListedPendingThenSuksesAfterCek() throws Exception {
        terdaftar();
        // The figures below hold with mkioshybrid off: S10 costs 10,500, leaving 100,000 − 10,500
        // = 89,500.
        member.mkioshybrid = false;
        Main m = buka(Main.class, new Intent());
        m.getSupportActionBar().getCustomView().performClick();
        tunggu(() -> !trx.chalkey.equals(""));
        m.findViewById(R.id.btMainTopup).performClick();
        Topup t = (Topup) ikuti(m, Topup.class);
        ketik(t, R.id.edTopupTujuan, "081299990000");
        t.findViewById(R.id.btTopupDenom).performClick();
        Intent i = pilihDenom(0);
        assertEquals("S10", i.getStringExtra("denom"));
        konfirmasi(i);
        tunggu(() -> member.saldo == 100000 - 10500);
        // Once sent, the new row reads pending and the destination field is emptied.
        tunggu(() -> teks(baris(Topup.svtopup, 0), R.id.tvlapstatus).equals("pending"));
        assertEquals("", Topup.edtujuan.getText().toString());
        View b = baris(Topup.svtopup, 0);
        assertEquals("081299990000", teks(b, R.id.tvlapidpel));
        tunggu(() -> Main.tvsaldo.getText().toString().equals("Saldo : Rp 89,500"));
        // CEK refreshes the row from the server: it turns sukses and gains a trx_id starting with
        // T.
        b.findViewById(R.id.btLapdetail).performClick();
        tunggu(() -> teks(baris(Topup.svtopup, 0), R.id.tvlapstatus).equals("sukses"));
        assertTrue(teks(baris(Topup.svtopup, 0), R.id.tvlaptrxid).contains("trx_id:T"));
    }

    @Test
    public void emptyNumberAndUnknownTransactionOnCek() throws Exception {
        terdaftar();
        buka(Main.class, new Intent());
        Topup t = buka(Topup.class, new Intent());
        t.findViewById(R.id.btTopupDenom).performClick();
        assertEquals("Nomor Tujuan Masih Kosong", ShadowToast.getTextOfLatestToast());
        // a row the server never got (e.g. its connection failed) turns gagal on CEK
        sql(
                "insert into transaksi(id,jenis,nomor,denom,status) values(7,'TOPUP','0812','S10','pending')");
        // The inserted row appears only after loadTabel rebuilds the table from transaksi; since
        // the server never saw id 7, CEK marks it gagal.
        Topup.loadTabel();
        baris(Topup.svtopup, 0).findViewById(R.id.btLapdetail).performClick();
        tunggu(() -> teks(baris(Topup.svtopup, 0), R.id.tvlapstatus).equals("gagal"));
    }

    @Test
    public void malaysianOperatorSendsSixtyPrefix() throws Exception {
        terdaftar();
        Mainmy m = buka(Mainmy.class, new Intent());
        // The Malaysian operator turns the leading 0 into 60, so 0123456789 is sent as 60123456789
        // with the DIGI10 denomination.
        m.findViewById(R.id.btmydigi).performClick();
        Topup t = (Topup) ikuti(m, Topup.class);
        ketik(t, R.id.edTopupTujuan, "0123456789");
        t.findViewById(R.id.btTopupDenom).performClick();
        Intent i = pilihDenom(0);
        assertEquals("60123456789", i.getStringExtra("tujuan"));
        assertEquals("DIGI10", i.getStringExtra("denom"));
    }

    @Test
    public void as2in1MalaysiaSendsAsPrefixWithRinggit() throws Exception {
        terdaftar();
        buka(Main.class, new Intent());
        // The AS2IN1 Malaysia filter keeps the typed number but prefixes AS, and its denominations
        // are ringgit ones such as ASRM10.
        Topup t = buka(Topup.class, new Intent().putExtra("filter", "AS2IN1 Malaysia"));
        ketik(t, R.id.edTopupTujuan, "0123");
        t.findViewById(R.id.btTopupDenom).performClick();
        Intent i = pilihDenom(0);
        assertEquals("AS0123", i.getStringExtra("tujuan"));
        assertEquals("ASRM10", i.getStringExtra("denom"));
    }

    @Test
    public void mkiosHybridDestinationIsStoredAndShownAgain() throws Exception {
        terdaftar();
        Main m = buka(Main.class, new Intent());
        // The same dialogTopup screen edits the stored mkios hybrid destination; reopening it must
        // show the saved number.
        m.onOptionsItemSelected(new RoboMenuItem(R.id.mnSetMkiosHybrid));
        dialogTopup d = (dialogTopup) ikuti(m, dialogTopup.class);
        ketik(d, R.id.edDialogTujuan, "081211112222");
        d.findViewById(R.id.btDialogOK).performClick();
        m.onOptionsItemSelected(new RoboMenuItem(R.id.mnSetMkiosHybrid));
        d = (dialogTopup) ikuti(m, dialogTopup.class);
        assertEquals("081211112222", ((TextView) d.findViewById(R.id.edDialogTujuan)).getText().toString());
    }
}
