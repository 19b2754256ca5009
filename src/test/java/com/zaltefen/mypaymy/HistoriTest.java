/*
 * Covers the history list, favourites, complaints and the main screen's menu housekeeping. Every
 * test starts from the registered member that terdaftar writes before Main is built. Transaksi
 * rows come either from a real top-up sent to the server with kirimTopup or from raw SQL. The
 * screens are then searched by their shown text with cari. Server answers arrive on other threads,
 * so tunggu keeps running the main looper until the expected state appears.
 */
package com.zaltefen.mypaymy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** History, favourites, complaints and the main menus' housekeeping. */
public class HistoriTest extends Dasar {
    /**
     * terdaftar must run before Main is built, because it writes the user, password and server
     * settings that the registered menu relies on.
     */
    Main main() {
        terdaftar();
        return buka(Main.class, new Intent());
    }

    @Test
    public void historyListsEveryKindAndCekUpdatesPending() throws Exception {
        Main m = main();
        // Sent as row 1. Waiting until trx_id is filled means the server has answered while the
        // row still shows pending, which is the state the CEK button needs.
        trx.kirimTopup("1", "TOPUP", "081299990000", "S10", "Telkomsel 10.000", "");
        tunggu(() -> kolom("trx_id", "1") != null);
        // A sukses row and an inquiry row are added so the list holds three different statuses.
        sql("insert into transaksi(id,jenis,nomor,denom,status) values(2,'BPJS','8888001234','B1','sukses')");
        sql("insert into transaksi(id,jenis,nomor,denom,status) values(3,'PGN','7777001234','B2','inquiry')");
        m.findViewById(R.id.btMainHistory).performClick();
        menudlg d = VoucherMemberTest.pilihMenu(m, "Histori Transaksi");
        // The history menu dialog also shows the customer service text that the server holds in
        // cs.
        assertNotNull(cari(d.findViewById(R.id.lnmenudlglist), server.cs));
        History h = (History) ikuti(m, History.class);
        ViewGroup rows = (ViewGroup) ((ViewGroup) h.findViewById(R.id.svHistori)).getChildAt(0);
        assertEquals(3, rows.getChildCount());
        View pending = cari(rows, "pending");
        // The status text sits inside a row layout, so its parent is the row that holds that row's
        // own btLapdetail button.
        View baris = (View) pending.getParent();
        assertEquals("  CEK  ", TopupTest.teks(baris, R.id.btLapdetail));
        baris.findViewById(R.id.btLapdetail).performClick();
        // CEK asks the server again. The wait ends only when the list shows sukses and no longer
        // shows pending, that is, once the list was redrawn from the updated row.
        tunggu(() -> cari(History.sv, "sukses") != null && cari(History.sv, "pending") == null);
        // An inquiry row's button shows its status rather than CEK.
        assertEquals("inquiry", TopupTest.teks((View) cari(History.sv, "PGN").getParent(), R.id.btLapdetail));
    }

    @Test
    public void pendingRowTooOldToCheckOpensManualStatus() throws Exception {
        main();
        // Dated 71 hours back with no trx_id, which is past the 70-hour limit named in the
        // expected toast.
        sql("insert into transaksi(id,jenis,nomor,denom,status,waktu) values(1,'TOPUP','081299990000','S10','pending',datetime('now','localtime','-71 hours'))");
        // Also past the limit, at 73 hours, but this row carries trx_id T9.
        sql("insert into transaksi(id,jenis,nomor,denom,status,trx_id,waktu) values(2,'TOPUP','081299990001','S10','pending','T9',datetime('now','localtime','-73 hours'))");
        History h = buka(History.class, new Intent());
        ((View) cari(History.sv, "081299990000").getParent()).findViewById(R.id.btLapdetail).performClick();
        assertEquals("Anda tidak bisa cek transaksi lebih dari 70 jam, silahkan hubungi cs", ShadowToast.getTextOfLatestToast());
        dialogDetail d = (dialogDetail) ikuti(h, dialogDetail.class);
        // Pressing the SUKSES text on the detail screen sets the status by hand instead of asking
        // the server.
        cari(d.getWindow().getDecorView(), "SUKSES").performClick();
        assertEquals("sukses", kolom("status", "1"));
        ((View) cari(History.sv, "081299990001").getParent()).findViewById(R.id.btLapdetail).performClick();
        // berikut reads the next activity started from the application, which shows that the
        // second old row also opens the detail screen, for its own id 2.
        assertEquals("2", berikut(dialogDetail.class).getStringExtra("sid"));
    }

    @Test
    public void favouriteSavedListedBoughtAgainAndDeleted() throws Exception {
        main();
        // An info of '{}' gives the detail screen a JSON object to read.
        sql("insert into transaksi(id,jenis,nomor,denom,status,info) values(1,'TOPUP','081299990000','S10','sukses','{}')");
        dialogDetail d = buka(dialogDetail.class, new Intent().putExtra("sid", "1"));
        // Saving from the detail screen adds exactly one entry to the favorit list.
        cari(d.findViewById(R.id.lnDetailButton1), "Simpan Favorit").performClick();
        favorit f = buka(favorit.class, new Intent());
        ViewGroup ln = (ViewGroup) f.findViewById(R.id.lnFavorit);
        assertEquals(1, ln.getChildCount());
        // A tap starts dialogTopup with the row's jenis, its nomor as tujuan, and its denom.
        ln.getChildAt(0).performClick();
        Intent i = berikut(dialogTopup.class);
        assertEquals("TOPUP", i.getStringExtra("jenis"));
        assertEquals("081299990000", i.getStringExtra("tujuan"));
        assertEquals("S10", i.getStringExtra("denom"));
        // A long press asks for confirmation. The positive button removes the entry from the same
        // list view, leaving it empty.
        ln.getChildAt(0).performLongClick();
        tekan(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, ln.getChildCount());
    }

    @Test
    public void complaintSentAndListedWithAnswer() throws Exception {
        main();
        Komplain k = buka(Komplain.class, new Intent());
        // An empty message is refused locally with a toast, before anything is sent.
        k.findViewById(R.id.btKomplainKirim).performClick();
        assertEquals("Isi komplain masih kosong", ShadowToast.getTextOfLatestToast());
        ketik(k, R.id.edKomplainPesan, "pulsa belum masuk");
        k.findViewById(R.id.btKomplainKirim).performClick();
        ViewGroup ln = (ViewGroup) k.findViewById(R.id.lnKomplain);
        tunggu(() -> ln.getChildCount() == 1);
        String isi = ((android.widget.TextView) ln.getChildAt(0)).getText().toString();
        // (?s) lets the dot match newlines, so any header lines may come first. The text must end
        // with the sent message and then the server's reply carrying a complaint number.
        assertTrue(isi, isi.matches("(?s).*\npulsa belum masuk\n> Komplain no \\d+ diterima"));
    }

    @Test
    public void hapusTrxEmptiesAndExitPrunesOldRows() throws Exception {
        Main m = main();
        sql("insert into transaksi(id,jenis,status) values(1,'TOPUP','sukses')");
        // Menu items are passed straight to onOptionsItemSelected, with no options menu shown.
        m.onOptionsItemSelected(new RoboMenuItem(R.id.mnHapusTrx));
        tekan(DialogInterface.BUTTON_POSITIVE);
        assertNull(kolom("id", "1"));
        // Row 2 gets an old date; row 3 gets no waktu value. On exit only row 2 is pruned.
        sql("insert into transaksi(id,jenis,status,waktu) values(2,'TOPUP','sukses','2020-01-01 10:00:00')");
        sql("insert into transaksi(id,jenis,status) values(3,'TOPUP','sukses')");
        m.onOptionsItemSelected(new RoboMenuItem(R.id.mnKeluar));
        tekan(DialogInterface.BUTTON_POSITIVE);
        assertNull(kolom("id", "2"));
        assertEquals("3", kolom("id", "3"));
        // Confirming exit also finishes Main.
        assertTrue(m.isFinishing());
    }
}
