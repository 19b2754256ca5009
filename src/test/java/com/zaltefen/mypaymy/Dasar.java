package com.zaltefen.mypaymy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.zaltefen.stub.H2HServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Starts the stand-in H2H server with one member (M100, 081234567890, PIN 1234, 100,000). */
@RunWith(RobolectricTestRunner.class)
public abstract class Dasar {
    H2HServer server;
    H2HServer.Member member;

    /** trx.bsaldo as a new process starts it (read before any test changes it). */
    static final boolean BSALDO_AWAL = trx.bsaldo;

    @Before
    public void mulai() throws Exception {
        // the app keeps its state in static fields, which outlive one test: each test starts them as a new process does
        trx.user = trx.password = trx.chalkey = trx.rchalkey = trx.urlServer = "";
        trx.con = RuntimeEnvironment.getApplication();
        trx.bsaldo = BSALDO_AWAL;
        setting.masuk = setting.mainAktif = setting.topupAktif = setting.ppobAktif = setting.gantiPassword = false;
        setting.transfermember = setting.daftarmember = setting.groupowner = setting.petugasReward = setting.tampilMkiosHybrid = setting.bkodepos = false;
        setting.tmLogout = System.currentTimeMillis();
        setting.simbolkurs = "Rp ";
        setting.kurs = 1;
        Main.tvsaldo = Mainmy.tvsaldo = null;
        Topup.aktif = ppob.aktif = History.aktif = kurs.aktif = false;
        setprint.namaPrinter = "";
        setting.barcode = "";
        server = H2HServer.start(443);
        member = server.addMember("M100", "081234567890", "1234", 100000);
    }

    @After
    public void selesai() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    static void tunggu(Callable<Boolean> syarat) throws Exception {
        long batas = System.currentTimeMillis() + 10000;
        while (!syarat.call()) {
            assertTrue("timed out", System.currentTimeMillis() < batas);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the last AlertDialog (its click runs through the main looper). */
    static void tekan(int tombol) {
        dialog().getButton(tombol).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tungguToast(final String teks) throws Exception {
        tunggu(new Callable<Boolean>() {
            public Boolean call() {
                return teks.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The app registered for M100 as Daftar leaves it (password given by the server). */
    void terdaftar() {
        member.passwd = "rahasia";
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.insertSetting("user", "M100");
        db.insertSetting("password", "rahasia");
        db.insertSetting("server", "https://server.example/h2h/?partner=SEMARANG");
        db.close();
    }

    static <T extends Activity> T buka(Class<T> kelas, Intent intent) {
        return Robolectric.buildActivity(kelas, intent).setup().get();
    }

    /** Starts the activity that a opened last, as the system would. */
    static Activity ikuti(Activity a, Class<? extends Activity> kelas) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(kelas.getName(), i.getComponent().getClassName());
        return buka(kelas, i);
    }

    static Intent berikut(Class<? extends Activity> kelas) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(kelas.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The last AlertDialog shown (progress dialogs left out). */
    static AlertDialog dialog() {
        java.util.List<Dialog> d = ShadowDialog.getShownDialogs();
        for (int i = d.size() - 1; i >= 0; i--) if (d.get(i) instanceof AlertDialog) return (AlertDialog) d.get(i);
        return null;
    }

    static String pesanDialog() {
        AlertDialog d = dialog();
        return d == null || !d.isShowing() ? "" : ((android.widget.TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** The view under root that shows exactly this text, or null. */
    static android.widget.TextView cari(android.view.View root, String teks) {
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().equals(teks))
            return (android.widget.TextView) root;
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.widget.TextView t = cari(((android.view.ViewGroup) root).getChildAt(i), teks);
                if (t != null) return t;
            }
        return null;
    }

    /** A transaksi row's column. */
    static String kolom(String kolom, String id) {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        android.database.Cursor c = db.getReadableDatabase().rawQuery("select " + kolom + " from transaksi where id=?", new String[]{id});
        String isi = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return isi;
    }

    /** Runs SQL on the app's database, as earlier use of the app would have left it. */
    static void sql(String sql, Object... isi) {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.getWritableDatabase().execSQL(sql, isi);
        db.close();
    }

    static void ketik(Activity a, int id, String teks) {
        ((EditText) a.findViewById(id)).setText(teks);
    }
}
