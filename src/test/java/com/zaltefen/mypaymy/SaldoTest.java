/*
 * Tests the balance and currency flow of Main and Mainmy. Tapping the action bar's custom view
 * fetches the member key from the server, stores it in trx and the database, and shows the
 * balance. Choosing a currency in kurs stores its symbol and rate and converts the shown balance,
 * while a refused sign shows the server's message as a toast. Tests read static views such as
 * Main.tvsaldo and kurs.edSimbol, so each reads them only after the screen under test is opened.
 */
package com.zaltefen.mypaymy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** The key, balance and currency calls of trx against the stand-in server. */
public class SaldoTest extends Dasar {
    /**
     * The balance arrives asynchronously, so this polls until the label equals the whole text,
     * prefix and symbol included, e.g. "Saldo : Rp 100,000".
     */
    static void tungguSaldo(final String teks) throws Exception {
        tunggu(new Callable<Boolean>() {
            public Boolean call() {
                return Main.tvsaldo.getText().toString().equals(teks);
            }
        });
    }

    @Test
    public void tapOnActionBarFetchesKeyThenShowsBalance() throws Exception {
        terdaftar();
        Main m = buka(Main.class, new Intent());
        m.getSupportActionBar().getCustomView().performClick();
        tungguSaldo("Saldo : Rp 100,000");
        assertEquals(member.key, trx.chalkey);
        assertEquals(member.key, new DatabaseHandler(m).getChalkey());
        assertEquals(true, setting.transfermember);
    }

    @Test
    public void chosenCurrencyIsStoredAndBalanceShownInIt() throws Exception {
        terdaftar();
        Main m = buka(Main.class, new Intent());
        m.getSupportActionBar().getCustomView().performClick();
        tungguSaldo("Saldo : Rp 100,000");
        m.onOptionsItemSelected(new RoboMenuItem(R.id.mnMataUang));
        // The currency list is filled asynchronously; the test waits for all three entries before
        // opening the popup.
        tunggu(new Callable<Boolean>() {
            public Boolean call() {
                return kurs.listkurs.size() == 3;
            }
        });
        kurs k = (kurs) ikuti(m, kurs.class);
        shadowOf(k).setCurrentFocus(kurs.edSimbol);
        kurs.edSimbol.performClick();
        // popUp is private to kurs, so it is read by reflection; its content view lists the
        // currencies, and row 1 is Ringgit Malaysia.
        PopupWindow pop = ReflectionHelpers.getField(k, "popUp");
        ListView list = (ListView) pop.getContentView();
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("Mata Uang  : RM\nRinggit Malaysia", kurs.tvinfo.getText().toString());
        kurs.btok.performClick();
        assertEquals("RM ", new DatabaseHandler(k).getSimbolkurs());
        // With a stored rate of 3500, the 100,000 balance becomes 100000 / 3500 = 28.57 once
        // onStart refreshes it.
        assertEquals(3500, new DatabaseHandler(k).getkurs(), 0);
        m.onStart();
        tungguSaldo("Saldo : RM 28.57");
        // Saving again without a pick must keep the ringgit symbol.
        buka(kurs.class, new Intent()); // SIMPAN again without picking
        kurs.btok.performClick();
        assertEquals("RM ", setting.simbolkurs);
    }

    @Test
    public void ringgitMenuChangesCurrencyBackThenLocks() throws Exception {
        terdaftar();
        // With the ringgit symbol already stored, the password screen leads to Mainmy.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).insertSetting("simbolkurs", "RM ");
        Mainmy my = (Mainmy) ikuti(buka(password.class, new Intent()), Mainmy.class);
        tunggu(() -> !trx.bsaldo); // the first start asks the balance, and with it the key
        my.onOptionsItemSelected(new RoboMenuItem(R.id.mnMataUang));
        tunggu(() -> kurs.listkurs.size() == 3);
        kurs k = (kurs) ikuti(my, kurs.class);
        shadowOf(k).setCurrentFocus(kurs.edSimbol);
        kurs.edSimbol.performClick();
        ListView list = (ListView) ((PopupWindow) ReflectionHelpers.getField(k, "popUp")).getContentView();
        // Row 0 switches the currency away from ringgit, yet the open Mainmy still answers its
        // deposit button.
        list.performItemClick(list.getChildAt(0), 0, 0);
        kurs.btok.performClick();
        my.onStart();
        my.findViewById(R.id.btmyDeposit).performClick();
        tunggu(() -> pesanDialog().equals("Belum ada deposit"));
        // After the switch, going back passes through password and lands on Main.
        my.onOptionsItemSelected(new RoboMenuItem(R.id.mnBack));
        ikuti(ikuti(my, password.class), Main.class);
    }

    @Test
    public void refusedSignShowsServerMessage() throws Exception {
        terdaftar();
        // An outdated stored key makes the server refuse the signature, so a toast appears and the
        // label must not show the balance.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).insertSetting("chalkey", "kadaluarsa");
        Main m = buka(Main.class, new Intent());
        m.getSupportActionBar().getCustomView().performClick();
        tungguToast("invalid sign");
        assertNotEquals("Saldo", ((TextView) Main.tvsaldo).getText().toString());
    }
}
