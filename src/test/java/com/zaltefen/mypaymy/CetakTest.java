/*
 * Drives the transaction detail screen against one transaksi row, id 1, written straight into the
 * database. It checks how the screen's buttons change or delete that row, and which bytes reach
 * the paired Bluetooth printer's socket. Each call to detail rewrites row 1 and opens a new
 * screen, so one test can reopen the row in several states. Printing needs printerTerpasang to run
 * first; without a bonded device the print button reports that the printer could not be opened.
 */
package com.zaltefen.mypaymy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Collections;

/** The transaction detail screen and receipt printing to the Bluetooth printer (a shadow device). */
public class CetakTest extends Dasar {
    /**
     * Insert or replace lets a second call in the same test reset row 1 rather than fail on the
     * duplicate id. Status and info are bound as parameters, and the sid extra "1" makes the
     * screen load that same row.
     */
    static dialogDetail detail(String status, String info) {
        sql("insert or replace into transaksi(id,jenis,nomor,denom,status,info,info1) values(1,'TOPUP','081299990000','S10',?,?,'SN100')",
                new Object[]{status, info});
        return Dasar.buka(dialogDetail.class, new Intent().putExtra("sid", "1"));
    }

    /**
     * Enables the default adapter's shadow and makes one device named PRINTER58 the only bonded
     * device. The print test later expects this name to be saved as the printer.
     */
    static void printerTerpasang() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice d = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(d).setName("PRINTER58");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(d));
    }

    @Test
    public void pendingRowSetByHandAndDeleted() {
        detail("pending", "");
        // On a pending row, btok marks the row sukses, while the print button on a fresh pending
        // screen marks it gagal.
        dialogDetail.btok.performClick();
        assertEquals("sukses", Dasar.kolom("status", "1"));
        dialogDetail d = detail("pending", "");
        d.findViewById(R.id.btDetailPrint).performClick();
        assertEquals("gagal", Dasar.kolom("status", "1"));
        // Once the row is sukses, btbatal does not delete at once. It turns the dialog into a
        // delete confirmation, and the next btok press removes the row, so the id lookup returns
        // null.
        detail("sukses", "{}");
        dialogDetail.btbatal.performClick();
        assertEquals("Konfimasi Hapus", dialogDetail.tvjudul.getText().toString());
        dialogDetail.btok.performClick();
        assertNull(Dasar.kolom("id", "1"));
    }

    @Test
    public void printSendsReceiptWithSellingPrice() throws Exception {
        printerTerpasang();
        dialogDetail d = detail("sukses", "{\"ok\":true,\"trx_id\":\"T1001\",\"sn\":\"SN100\"}");
        d.findViewById(R.id.btDetailPrint).performClick();
        // The first confirm leaves the selling price field empty and is refused with a toast; the
        // second attempt types 12500 before confirming.
        Dasar.tekan(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Harga jual Masih Kosong ", ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.btDetailPrint).performClick();
        EditText harga = VoucherMemberTest.edit(Dasar.dialog().getWindow().getDecorView());
        harga.setText("12500");
        Dasar.tekan(DialogInterface.BUTTON_POSITIVE);
        // Takes what the app has written to the shadow socket; available() gives the byte count
        // already sent, so one read returns the whole receipt.
        InputStream printer = shadowOf(setprint.socket).getOutputStreamSink();
        byte[] b = new byte[printer.available()];
        printer.read(b);
        // ISO-8859-1 maps each byte to exactly one char, so printer control bytes cannot break the
        // substring checks.
        String struk = new String(b, "ISO-8859-1");
        assertTrue(struk, struk.contains("MYP@Y"));
        assertTrue(struk, struk.contains("STRUK PEMBELIAN PULSA \n"));
        assertTrue(struk, struk.contains("TRX_ID     : T1001\n"));
        assertTrue(struk, struk.contains("INFO       : SN100\n"));
        // The typed 12500 must come out grouped with a comma, as 12,500.
        assertTrue(struk, struk.contains("Harga      : 12,500\n"));
        assertEquals("PRINTER58", new DatabaseHandler(RuntimeEnvironment.getApplication()).getPrinter());
    }

    @Test
    public void noPairedPrinterFailsToOpen() {
        // The adapter is enabled but has no bonded devices, so opening the printer fails.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        dialogDetail d = detail("gagal", "gagal kirim");
        d.findViewById(R.id.btDetailPrint).performClick();
        assertEquals("Gagal Buka Printer Bluetooth", ShadowToast.getTextOfLatestToast());
    }
}
