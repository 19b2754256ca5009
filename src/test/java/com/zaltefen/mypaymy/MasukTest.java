/*
 * Covers getting into the app: registration by phone and PIN through Daftar, sign-up through
 * Signup, the login password and its change, the switch to the Malaysian menu, and the idle lock.
 * Screens are followed the way the system would start them. ikuti reads the activity that the
 * current screen started last, checks its class and builds it, so asserting that a screen is
 * finishing shows it handed over rather than stayed. Settings such as passwordmasuk and simbolkurs
 * are written before the screen that reads them is built.
 */
package com.zaltefen.mypaymy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** Login password, app registration (Daftar) and sign-up. */
public class MasukTest extends Dasar {
    @Test
    public void newInstallRegistersThroughDaftarAndShowsMember() throws Exception {
        // The skip button leaves the splash without waiting for it.
        Splash s = buka(Splash.class, new Intent());
        s.findViewById(R.id.splashskip).performClick();
        password p = (password) ikuti(s, password.class);
        // With no login password stored, the password screen forwards at once and finishes.
        assertTrue(p.isFinishing());
        Main m = (Main) ikuti(p, Main.class);
        // With no registered user, Main sends the app to Daftar.
        Daftar d = (Daftar) ikuti(m, Daftar.class);
        ketik(d, R.id.edDaftarHp, "081234567890");
        ketik(d, R.id.edDaftarPin, "1234");
        d.findViewById(R.id.btDaftarOK).performClick();
        // The server answers on another thread, and Daftar finishes only once that answer has been
        // handled on the main looper.
        tunggu(() -> d.isFinishing());
        ikuti(d, Main.class);
        assertEquals("M100", Main.tvmember.getText().toString());
        // After registration, the member's key held by the server is the one left in trx.chalkey.
        assertEquals(member.key, trx.chalkey);
    }

    @Test
    public void wrongPinIsRefused() throws Exception {
        Daftar d = buka(Daftar.class, new Intent());
        // OK with an empty phone field is refused locally with a toast.
        d.findViewById(R.id.btDaftarOK).performClick();
        assertEquals("Nomor HP masih kosong !", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ketik(d, R.id.edDaftarHp, "081234567890");
        ketik(d, R.id.edDaftarPin, "9999");
        d.findViewById(R.id.btDaftarOK).performClick();
        tungguToast("Nomor HP atau Pin atau Server yang Anda masukan salah");
        // A refused registration stores no user, so getUser gives an empty string.
        assertEquals("", new DatabaseHandler(d).getUser());
    }

    @Test
    public void signupCreatesMemberAndRegAppRegistersIt() throws Exception {
        // Kept as a controller so this Daftar screen can later be paused, stopped and restarted,
        // as when the user comes back from Signup.
        ActivityController<Daftar> dc = Robolectric.buildActivity(Daftar.class).setup();
        Daftar d = dc.get();
        d.findViewById(R.id.btDaftarSignup).performClick();
        Signup s = (Signup) ikuti(d, Signup.class);
        ketik(s, R.id.edsignuphp, "085700001111");
        ketik(s, R.id.edsignuppin1, "4321");
        ketik(s, R.id.edsignuppin2, "4321");
        s.findViewById(R.id.btsignupDaftar).performClick();
        tunggu(() -> dialog() != null && dialog().isShowing());
        // The server gives the new member the id M1002.
        assertTrue(server.members.containsKey("M1002"));
        tekan(DialogInterface.BUTTON_POSITIVE);
        tunggu(() -> s.isFinishing());
        assertEquals("M1002", new DatabaseHandler(s).getUser());
        // Once Signup has stored the user, restarting Daftar makes it finish and open Main, just
        // as after registering by PIN.
        dc.pause().stop().restart();
        tunggu(() -> d.isFinishing());
        ikuti(d, Main.class);
        assertEquals("M1002", Main.tvmember.getText().toString());

        // A second sign-up with the same phone number is refused by the server, and the reason is
        // shown in a dialog message.
        Signup s2 = buka(Signup.class, new Intent());
        ketik(s2, R.id.edsignuphp, "085700001111");
        ketik(s2, R.id.edsignuppin1, "1");
        ketik(s2, R.id.edsignuppin2, "1");
        s2.findViewById(R.id.btsignupDaftar).performClick();
        tunggu(() -> pesanDialog().equals("Daftar gagal: Nomor HP Sudah digunakan member lain"));
    }

    @Test
    public void storedPasswordAdmitsRightOneOnly() throws Exception {
        terdaftar();
        // passwordmasuk holds the login password that this screen checks.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).insertSetting("passwordmasuk", "abc");
        password p = buka(password.class, new Intent());
        ketik(p, R.id.edPasswordLama, "abd");
        p.findViewById(R.id.btPasswordOK).performClick();
        assertEquals("Password salah", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ketik(p, R.id.edPasswordLama, "abc");
        p.findViewById(R.id.btPasswordOK).performClick();
        // setting.masuk turns true only after the right password, and Main is started next.
        assertTrue(setting.masuk);
        assertEquals(Main.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ringgitMemberGetsMalaysianMenu() {
        // A stored currency symbol of "RM " routes the password screen to Mainmy instead of Main.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).insertSetting("simbolkurs", "RM ");
        password p = buka(password.class, new Intent());
        assertEquals(Mainmy.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changingPasswordChecksOldAndRepeat() throws Exception {
        new DatabaseHandler(RuntimeEnvironment.getApplication()).insertSetting("passwordmasuk", "abc");
        // gantiPassword makes the screen a change form, with fields for the old password, the new
        // one and its repeat.
        setting.gantiPassword = true;
        password p = buka(password.class, new Intent());
        ketik(p, R.id.edPasswordLama, "abc");
        ketik(p, R.id.edPasswordBaru, "xyz");
        // The repeat is checked before the old password: here the old password is right, yet the
        // mismatch is reported.
        ketik(p, R.id.edPasswordUlang, "xy");
        p.findViewById(R.id.btPasswordOK).performClick();
        assertEquals("Password baru dan ulang password beda", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Now the repeat matches but the old password is wrong.
        ketik(p, R.id.edPasswordLama, "abx");
        ketik(p, R.id.edPasswordUlang, "xyz");
        p.findViewById(R.id.btPasswordOK).performClick();
        assertEquals("Password lama salah", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ketik(p, R.id.edPasswordLama, "abc");
        // With the right old password and a matching repeat, the change is saved and the screen
        // finishes.
        p.findViewById(R.id.btPasswordOK).performClick();
        assertTrue(p.isFinishing());
        // A new screen then admits only the new password, xyz.
        password lagi = buka(password.class, new Intent());
        ketik(lagi, R.id.edPasswordLama, "xyz");
        lagi.findViewById(R.id.btPasswordOK).performClick();
        assertTrue(lagi.isFinishing());
    }

    @Test
    public void idleTimeoutAsksPasswordAndReturnsToSameMenu() throws Exception {
        terdaftar();
        new DatabaseHandler(RuntimeEnvironment.getApplication()).insertSetting("passwordmasuk", "abc");
        Main m = buka(Main.class, new Intent());
        m.onOptionsItemSelected(new RoboMenuItem(R.id.mnPassword));
        // The change screen is opened from the menu and backed out of, so the screen checked after
        // the timeout is an ordinary login.
        ikuti(m, password.class).onBackPressed(); // a change left without saving
        setting.masuk = true;
        // Setting tmLogout 1000 ms past bataswaktu makes onStart see an expired session and ask
        // for the password.
        setting.tmLogout = System.currentTimeMillis() - setting.bataswaktu - 1000;
        m.onStart();
        password p = (password) ikuti(m, password.class);
        ketik(p, R.id.edPasswordLama, "abc");
        p.findViewById(R.id.btPasswordOK).performClick();
        assertTrue(p.isFinishing());
        // After unlocking, the password screen starts nothing; it just finishes and reveals the
        // Main already under it.
        assertNull(shadowOf(p).getNextStartedActivity());
        // Entering the password resets tmLogout to the current time.
        assertTrue(System.currentTimeMillis() - setting.tmLogout < setting.bataswaktu);
    }

    @Test
    public void kunciWithoutLoginPasswordReturnsToMenu() throws Exception {
        terdaftar();
        Main m = buka(Main.class, new Intent());
        // With no login password, mnBack finishes Main and opens the password screen, which passes
        // straight on to a new Main.
        m.onOptionsItemSelected(new RoboMenuItem(R.id.mnBack));
        assertTrue(m.isFinishing());
        password p = (password) ikuti(m, password.class);
        assertTrue(p.isFinishing());
        ikuti(p, Main.class);
    }

    @Test
    public void restartedAppAsksMemberFlagsOnFirstMenuStart() throws Exception {
        terdaftar();
        // The server's key and the stored chalkey are both k1, so the restarted app already holds
        // a valid key.
        member.key = "k1";
        new DatabaseHandler(RuntimeEnvironment.getApplication()).insertSetting("chalkey", "k1");
        Main m = buka(Main.class, new Intent());
        // On its first start, Main fetches the member flags from the server; the wait ends when
        // daftarmember is set.
        tunggu(() -> setting.daftarmember);
        Main.btmember.performClick();
        ikuti(m, menudlg.class);
    }
}
