package com.zaltefen.mypaymy;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The Bluetooth receipt printer: an RFCOMM (serial port) connection to the paired printer named
 * namaPrinter (the printer setting). With no printer stored, the first paired device is taken and
 * stored as the printer.
 */
public class setprint {
    public static String namaPrinter = "";
    public static AppCompatActivity act;
    public static Context con;
    /** True while the connection is open. */
    public static boolean printerOn = false;
    private static final UUID SERIAL = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    static BluetoothSocket socket;
    private static OutputStream keluaran;

    public static void bukaBT() throws IOException {
        printerOn = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) return;
        BluetoothDevice printer = null;
        for (BluetoothDevice d : adapter.getBondedDevices()) {
            if (namaPrinter.equals("") || namaPrinter.equals(d.getName())) {
                printer = d;
                break;
            }
        }
        if (printer == null) return;
        if (namaPrinter.equals("")) {
            namaPrinter = printer.getName();
            DatabaseHandler db = new DatabaseHandler(con);
            db.insertSetting("printer", namaPrinter);
            db.close();
        }
        socket = printer.createRfcommSocketToServiceRecord(SERIAL);
        socket.connect();
        keluaran = socket.getOutputStream();
        printerOn = true;
    }

    public static void kirimDataPrint(String teks) throws IOException {
        keluaran.write(teks.getBytes("ISO-8859-1"));
        keluaran.flush();
    }

    public static void tutupBT() throws IOException {
        printerOn = false;
        socket.close();
    }
}
