/*
 * Exercises bill payments. A ppob screen is opened with product, command and numeric extras. Its
 * inquiry writes a transaksi row with status inquiry. The server's answer starts a second ppob
 * screen, Cek Tagihan, where BAYAR/BELI pays. tagihan waits for that started activity on the
 * application and builds it. ppob.svppob, ppob.act and ppob.btinquiry are static, so they refer to
 * the last ppob screen built or restarted. Payments are checked through member.saldo held by the
 * server.
 */
package com.zaltefen.mypaymy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Bill payments: product lists, inquiry and pay; PLN token and GO-PAY. */
public class PpobTest extends Dasar {
    Main main() {
        terdaftar();
        return buka(Main.class, new Intent());
    }

    /**
     * The three extras are passed under the names produk, perintah and numerik.
     */
    static ppob produk(String produk, String perintah, boolean numerik) {
        return buka(ppob.class, new Intent().putExtra("produk", produk).putExtra("perintah", perintah).putExtra("numerik", numerik));
    }

    /** The first suggestion that a ppob screen's ID field offers. */
    static Object saran(ppob p) {
        // Item 0 of the ID field's adapter is the first suggested ID.
        return ((android.widget.AutoCompleteTextView) p.findViewById(R.id.edPPOBidpel)).getAdapter().getItem(0);
    }

    /** Waits for the Cek Tagihan screen that an inquiry answer opens and shows it. */
    static ppob tagihan() throws Exception {
        // A one-element array lets the lambda store the intent it finds, because a lambda cannot
        // assign a local variable.
        final Intent[] i = new Intent[1];
        tunggu(() -> (i[0] = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        // The produk extra "Cek Tagihan" marks the bill screen apart from the product screen.
        assertEquals("Cek Tagihan", i[0].getStringExtra("produk"));
        return buka(ppob.class, i[0]);
    }

    @Test
    public void bpjsFromMenuInquiryThenPay() throws Exception {
        Main m = main();
        member.saldo = 500000;
        m.findViewById(R.id.btMainBpjs).performClick();
        menudlg d = (menudlg) ikuti(m, menudlg.class);
        ((android.view.View) cari(d.findViewById(R.id.lnmenudlglist), "BPJS KESEHATAN [BPJS]").getParent()).performClick();
        ActivityController<ppob> pc = Robolectric.buildActivity(ppob.class, shadowOf(d).getNextStartedActivity()).setup();
        ppob p = pc.get();
        ketik(p, R.id.edPPOBidpel, "8888001234");
        ketik(p, R.id.edPPOBhppel, "081200001111");
        p.findViewById(R.id.btPPOBinquiry).performClick();
        ppob t = tagihan();
        // Pauses and stops the BPJS screen, as happens when the bill screen covers it.
        pc.pause().stop();
        assertEquals("inquiry", kolom("status", "1"));
        assertNotNull(cari(ppob.svppob, "HARGA"));
        assertNotNull(cari(ppob.svppob, "TAGIHAN"));
        // The price the server quoted is stored in the row's info JSON; paying must take exactly
        // this amount from the 500000 balance.
        double harga = new org.json.JSONObject(kolom("info", "1")).getDouble("harga");
        cari(ppob.svppob, "BAYAR/BELI").performClick();
        tunggu(() -> "sukses".equals(kolom("status", "1")));
        assertEquals(500000 - harga, member.saldo, 0);
        assertTrue(kolom("info", "1").contains("\"total\""));
        // back on the BPJS screen (Cek Tagihan closed): its own list, and PROSES inquires again
        pc.restart();
        tunggu(() -> ppob.act != t);
        // Row 0 of the BPJS screen's own list is the paid transaction.
        assertEquals("sukses", TopupTest.teks(TopupTest.baris(ppob.svppob, 0), R.id.tvlapstatus));
        ketik(ppob.act, R.id.edPPOBidpel, "8888005678");
        ppob.act.findViewById(R.id.btPPOBinquiry).performClick();
        assertEquals("8888005678", tagihan().getIntent().getStringExtra("idpel"));
    }

    @Test
    public void pdamListComesFromServer() throws Exception {
        Main m = main();
        m.findViewById(R.id.btMainPdam).performClick();
        Intent i = null;
        while (i == null) {
            // A condition that is always true just runs the looper once, so each pass lets the
            // server's answer be handled until Main starts something.
            tunggu(() -> true);
            i = org.robolectric.Shadows.shadowOf(m).getNextStartedActivity();
        }
        assertEquals("PDAM KOTA SEMARANG", i.getCharSequenceArrayExtra("produk")[0].toString());
        assertEquals("PDAMSMG", i.getCharSequenceArrayExtra("perintah")[0].toString());
    }

    @Test
    public void emptyAndUnknownIdAreRefused() throws Exception {
        main();
        ppob p = produk("TELKOM", "TELKOM", true);
        // An empty ID is refused locally with a toast.
        p.findViewById(R.id.btPPOBinquiry).performClick();
        assertEquals("Id pelanggan/member masih kosong", ShadowToast.getTextOfLatestToast());
        ketik(p, R.id.edPPOBidpel, "12");
        p.findViewById(R.id.btPPOBinquiry).performClick();
        tungguToast("ID pelanggan tidak ditemukan");
        // The failed inquiry still leaves row 1 behind, with status gagal.
        assertEquals("gagal", kolom("status", "1"));
        ketik(produk("XYZ", "XYZ", true), R.id.edPPOBidpel, "8888001234");
        // btinquiry is the static button of the XYZ screen just built.
        ppob.btinquiry.performClick();
        tungguToast("produk tidak dikenal");
    }

    /** Buys a product screen's first denomination through its inquiry, paid from Cek Tagihan (row 1). */
    void beliDenom(String produk, String perintah, String idpel) throws Exception {
        main();
        ppob p = produk(produk, perintah, true);
        ketik(p, R.id.edPPOBidpel, idpel);
        p.findViewById(R.id.btPPOBinquiry).performClick();
        // These products first answer with a list dialog of denominations; item 0 picks the first
        // one.
        TopupTest.tungguDialog();
        dialog().getListView().performItemClick(null, 0, 0);
        tagihan();
        cari(ppob.svppob, "BAYAR/BELI").performClick();
        tunggu(() -> "sukses".equals(kolom("status", "1")));
    }

    @Test
    public void plnTokenEndsWithTokenInDetail() throws Exception {
        beliDenom("PLN TOKEN", "PLN TOKEN", "123456789012");
        dialogDetail dd = buka(dialogDetail.class, new Intent().putExtra("sid", "1"));
        String token = new org.json.JSONObject(kolom("info", "1")).getString("token");
        assertEquals(token, dialogDetail.tvtoken.getText().toString());
        // 21500 is what the first PLN TOKEN denomination costs, so 100000 becomes 78500.
        assertEquals(100000 - 21500, member.saldo, 0);
        // buying again inquires the same meter for the same token, and pays it
        cari(dd.findViewById(R.id.lnDetailButton1), "Beli lagi").performClick();
        tagihan();
        cari(ppob.svppob, "BAYAR/BELI").performClick();
        // The repeat purchase is written as row 2.
        tunggu(() -> "sukses".equals(kolom("status", "2")));
        assertEquals(100000 - 2 * 21500, member.saldo, 0);
        // After the purchases, the meter number is offered as a suggestion.
        assertEquals("123456789012", saran(produk("PLN TOKEN", "PLN TOKEN", true)));
    }

    @Test
    public void gopayInquiredThenPaidAndBoughtAgain() throws Exception {
        beliDenom("GO-PAY Customer", "GOPAY", "081277778888");
        // jenis joins the command and the denomination code with a dot.
        assertEquals("GOPAY.GP50", kolom("jenis", "1"));
        assertEquals(100000 - 51000, member.saldo, 0);
        dialogDetail dd = buka(dialogDetail.class, new Intent().putExtra("sid", "1"));
        cari(dd.findViewById(R.id.lnDetailButton1), "Beli lagi").performClick();
        // Beli lagi carries the joined jenis through to the bill screen.
        assertEquals("GOPAY.GP50", tagihan().getIntent().getStringExtra("jenis"));
        assertNotNull(cari(ppob.svppob, "BAYAR/BELI"));
    }
}
