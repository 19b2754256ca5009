/*
 * Tests Main's menu-driven purchases and member features against the server. These cover game and
 * physical vouchers bought through menudlg and ppob, and a balance transfer with its repeat
 * warning. They also cover member commands recorded as transaksi rows, redeeming points and
 * handing the reward over, and a deposit request. Each test starts from main(), and the TopupTest
 * and PpobTest helpers drive the denomination list and confirmation. Rows are read through kolom
 * by column and transaction id, the ids counting up from 1 within each test.
 */
package com.zaltefen.mypaymy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zaltefen.stub.H2HServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Vouchers, balance transfer, member management, poin reward, petugas reward and deposit. */
public class VoucherMemberTest extends Dasar {
    /**
     * Registers the member, opens Main and taps the action bar; waiting for any balance text means
     * the fetch has come back before a test orders anything.
     */
    Main main() throws Exception {
        terdaftar();
        Main m = buka(Main.class, new Intent());
        m.getSupportActionBar().getCustomView().performClick();
        tunggu(() -> Main.tvsaldo.getText().length() > 0);
        return m;
    }

    /**
     * cari finds the view showing teks in the menu list; the click goes to its parent, the whole
     * row.
     */
    static menudlg pilihMenu(android.app.Activity a, String teks) {
        menudlg d = (menudlg) ikuti(a, menudlg.class);
        ((View) cari(d.findViewById(R.id.lnmenudlglist), teks).getParent()).performClick();
        return d;
    }

    /**
     * For a submenu started from a menudlg row: polls a's shadow for the started intent and opens
     * menudlg with it.
     */
    static menudlg tungguMenu(android.app.Activity a) throws Exception {
        final Intent[] i = new Intent[1];
        tunggu(() -> (i[0] = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity()) != null);
        return buka(menudlg.class, i[0]);
    }

    @Test
    public void gameVoucherBoughtAndListed() throws Exception {
        Main m = main();
        m.findViewById(R.id.btMainGame).performClick();
        menudlg d = pilihMenu(m, "VOUCHER GAME");
        menudlg games = tungguMenu(d);
        ((View) cari(games.findViewById(R.id.lnmenudlglist), "GAME GARENA").getParent()).performClick();
        ppob p = (ppob) ikuti(games, ppob.class);
        p.findViewById(R.id.btPPOBbarcode).performClick();
        // For a game voucher the barcode button picks a contact instead of scanning.
        assertEquals(Intent.ACTION_PICK, org.robolectric.Shadows.shadowOf(p).getNextStartedActivity().getAction());
        ketik(p, R.id.edPPOBidpel, "081233334444");
        p.findViewById(R.id.btPPOBinquiry).performClick();
        TopupTest.konfirmasi(TopupTest.pilihDenom(0));
        tunggu(() -> kolom("trx_id", "1") != null);
        assertEquals("VOUCHER", TopupTest.teks(TopupTest.baris(ppob.svppob, 0), R.id.tvlapjenis));
        // Row 1 holds the purchase, with the GARENA33 denomination taken from the first list
        // entry.
        assertEquals("GARENA33", kolom("denom", "1"));
        // The id just used is offered as the suggestion the next time the same product opens.
        assertEquals("081233334444", PpobTest.saran(PpobTest.produk("GAME GARENA", "GARENA", true)));
        ppob v = PpobTest.produk("VOUCHER GARENA", "GARENA", true); // its button shows the contact icon too
        v.findViewById(R.id.btPPOBbarcode).performClick();
        assertEquals(Intent.ACTION_PICK, org.robolectric.Shadows.shadowOf(v).getNextStartedActivity().getAction());
    }

    @Test
    public void physicalVoucherShownInHistoriVoucher() throws Exception {
        Main m = main();
        m.findViewById(R.id.btMainGame).performClick();
        pilihMenu(m, "VOUCHER FISIK");
        TopupTest.konfirmasi(TopupTest.pilihDenom(0));
        // The physical voucher's code comes back in info1 as 16 digits; HistoriVoucher lists it
        // with the denomination in the id column.
        tunggu(() -> kolom("info1", "1") != null && kolom("info1", "1").matches("\\d{16}"));
        HistoriVoucher h = buka(HistoriVoucher.class, new Intent());
        View b = TopupTest.baris((ViewGroup) h.findViewById(R.id.svHistori), 0);
        assertEquals(kolom("info1", "1"), TopupTest.teks(b, R.id.tvlapinfo1));
        assertEquals("FSK10", TopupTest.teks(b, R.id.tvlapidpel));
        b.findViewById(R.id.btLapdetail).performClick(); // CEK redraws the open list
        tunggu(() -> TopupTest.teks(TopupTest.baris((ViewGroup) h.findViewById(R.id.svHistori), 0), R.id.tvlapstatus).equals("sukses"));
        // its "beli lagi" asks for the same FISIK purchase
        dialogDetail dd = buka(dialogDetail.class, new Intent().putExtra("sid", "1"));
        // Beli lagi on the detail of row 1 must start dialogTopup for the FISIK kind again.
        cari(dd.findViewById(R.id.lnDetailButton1), "Beli lagi").performClick();
        assertEquals("FISIK", berikut(dialogTopup.class).getStringExtra("jenis"));
    }

    @Test
    public void transferMovesBalanceAndWarnsOnRepeat() throws Exception {
        main();
        // Target member M200 starts with a zero balance.
        H2HServer.Member tujuan = server.addMember("M200", "081288889999", "1", 0);
        ppob p = PpobTest.produk("Transfer Saldo", "Transfer Saldo", false);
        ketik(p, R.id.edPPOBidpel, "M200");
        ketik(p, R.id.edPPOBhppel, "25000");
        // The amount field groups thousands as it is typed.
        assertEquals("25,000", ((EditText) p.findViewById(R.id.edPPOBhppel)).getText().toString());
        p.findViewById(R.id.btPPOBinquiry).performClick();
        Intent i = berikut(dialogTopup.class);
        assertTrue(i.getStringExtra("pesan").endsWith("\nApakah Anda ingin Transfer Saldo ?"));
        TopupTest.konfirmasi(i);
        tunggu(() -> "sukses".equals(kolom("status", "1")));
        // 25,000 moves to M200 and leaves 100,000 − 25,000 = 75,000 for this member.
        assertEquals(25000, tujuan.saldo, 0);
        assertEquals(75000, member.saldo, 0);
        ppob.loadTabel();
        // The transfer row shows the amount in rupiah in place of a denomination code.
        assertEquals("Rp 25,000", TopupTest.teks(TopupTest.baris(ppob.svppob, 0), R.id.tvlapdenom));
        ketik(p, R.id.edPPOBidpel, "M200");
        ketik(p, R.id.edPPOBhppel, "25000");
        p.findViewById(R.id.btPPOBinquiry).performClick();
        // The same transfer to the same member within 15 hours brings a warning in the
        // confirmation message.
        assertTrue(berikut(dialogTopup.class).getStringExtra("pesan").contains("kurang dari 15 jam"));
    }

    @Test
    public void memberCommandsRecordedWithAnswer() throws Exception {
        main();
        ppob p = PpobTest.produk("Daftar Member", "Daftar Member", false);
        ketik(p, R.id.edPPOBidpel, "M300");
        p.findViewById(R.id.btPPOBinquiry).performClick();
        // Without a phone number the inquiry stops at a toast.
        assertEquals("Nomor Hp masih kosong", ShadowToast.getTextOfLatestToast());
        ketik(p, R.id.edPPOBhppel, "081255556666");
        p.findViewById(R.id.btPPOBinquiry).performClick();
        tunggu(() -> "sukses".equals(kolom("status", "1")));
        assertEquals("DAFTAR MEMBER", kolom("jenis", "1"));
        assertTrue(kolom("info", "1").contains("member M300 terdaftar"));
        // Each trx member command adds the next transaksi row, ids 2 to 6 here, whose status
        // follows the server's answer.
        trx.tambahNomor("M300", "081255557777");
        tunggu(() -> "sukses".equals(kolom("status", "2")));
        trx.gantiNomor("M300", "081255557777", "081255558888");
        tunggu(() -> "sukses".equals(kolom("status", "3")));
        // The server stores numbers with 62 in place of the leading 0: 081255558888 becomes
        // 6281255558888.
        assertEquals("628125555888" + "8", server.members.get("M300").nomor.get(0));
        trx.hapusNomor("M300", "081200000000");
        // Removing a number the member does not have fails.
        tunggu(() -> "gagal".equals(kolom("status", "4")));
        trx.blokMember("M300");
        tunggu(() -> "sukses".equals(kolom("status", "5")));
        assertTrue(server.members.get("M300").blok);
        trx.unblokMember("M300");
        tunggu(() -> "sukses".equals(kolom("status", "6")));
        assertEquals("UNBLOK MEMBER", kolom("jenis", "6"));
        // The member id used last is suggested when Daftar Member opens again.
        assertEquals("M300", PpobTest.saran(PpobTest.produk("Daftar Member", "Daftar Member", false)));
    }

    @Test
    public void rewardRedeemedAndHandedOverByPetugas() throws Exception {
        // The member starts with 120 points; the first reward costs 50, leaving 70.
        member.poin = 120;
        Main m = main();
        m.findViewById(R.id.btMainKeluar).performClick();
        pilihMenu(m, "POIN REWARD");
        TopupTest.tungguDialog();
        // The reward list's first item is clicked by position, so no row view is needed.
        dialog().getListView().performItemClick(null, 0, 0);
        tungguToast("Payung ditukar, sisa poin 70");
        assertEquals(70, member.poin);
        m.findViewById(R.id.btMainKeluar).performClick();
        menudlg d = pilihMenu(m, "Petugas Reward");
        petugasReward r = (petugasReward) ikuti(d, petugasReward.class);
        ketik(r, R.id.edRewardKode, "M100");
        // Searching M100 lists one claim; tapping it marks that claim diserahkan.
        r.findViewById(R.id.btRewardCari).performClick();
        ViewGroup ln = (ViewGroup) r.findViewById(R.id.lnReward);
        tunggu(() -> ln.getChildCount() == 1);
        ln.getChildAt(0).performClick();
        tunggu(() -> member.klaim.get(0).optString("status").equals("diserahkan"));
    }

    @Test
    public void depositRequestListed() throws Exception {
        Main m = main();
        m.findViewById(R.id.btMainDeposit).performClick();
        tunggu(() -> pesanDialog().equals("Belum ada deposit"));
        // The amount field is found by a depth-first search of the dialog's views.
        EditText ed = edit(dialog().getWindow().getDecorView());
        ed.setText("500000");
        tekan(DialogInterface.BUTTON_POSITIVE);
        // After the positive button, the dialog text ends with the new request, e.g. "Rp 500,000
        // menunggu transfer".
        tunggu(() -> pesanDialog().endsWith("Rp 500,000  menunggu transfer\n"));
        assertEquals(1, member.deposit.size());
    }

    /**
     * Depth-first search returning the first EditText at or under v, or null if there is none.
     */
    static EditText edit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = edit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }
}
