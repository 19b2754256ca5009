/*
 * SQLiteOpenHelper for the database "mypaymy" at versi 1. onCreate builds seven tables and seeds
 * produk. The setting table is a key/value store: the getters read it through getSetting with a
 * default per key, and insertSetting upserts into it. Each reader closes its cursor before
 * returning, and the database stays open until the caller calls close().
 */
package com.zaltefen.mypaymy;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own SQLite file: settings, transactions, complaints, saved numbers, favourites and the
 * product list that the menus read.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final int versi = 1;
    private static final String namadb = "mypaymy";
    /** Products of the bill menus: jenis, nama (shown, matched by menudlg's icons), perintah (server code), jml. */
    private static final String[][] produk = {
            {"bpjsgas", "BPJS KESEHATAN", "BPJS", "2"}, {"bpjsgas", "GAS NEGARA", "PGN", "1"},
            {"tv kabel", "K-VISION", "KVISION", "2"}, {"tv kabel", "TRANSVISION", "TRANSVISION", "1"},
            {"multifinance", "FIF", "FIF", "2"}, {"multifinance", "Adira Finance", "ADIRA", "1"},
            {"pulsa pascabayar", "TELKOM", "TELKOM", "2"}, {"pulsa pascabayar", "XPLOR", "XPLOR", "1"}};

    public DatabaseHandler(Context context) {
        super(context, namadb, null, versi);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This shared column definition stamps each row with the local time at insert, so ordering
        // by waktu desc lists the newest rows first.
        String waktu = "waktu text default (datetime('now','localtime'))";
        db.execSQL("create table setting(nama text primary key, isi text)");
        // id has no autoincrement, so callers supply ids from getMaxId. status starts as 'pending'
        // unless given.
        db.execSQL("create table transaksi(id integer primary key, jenis text, nomor text, denom text, status text default 'pending',"
                + " trx_id text, " + waktu + ", info text, info1 text, info2 text, hppel text)");
        db.execSQL("create table komplain(id integer primary key autoincrement, trx text, pesan text, balasan text, " + waktu + ")");
        // A second plain insert of the same jenis and nomor fails on this unique constraint.
        db.execSQL("create table pelanggan(jenis text, nomor text, " + waktu + ", unique(jenis, nomor))");
        db.execSQL("create table hppel(nomor text primary key, " + waktu + ")");
        // unique(jenis, idpel) allows one favourite per kind and customer id. favorit deletes by
        // that same pair.
        db.execSQL("create table favorit(jenis text, idpel text, denom text, hppel text, unique(jenis, idpel))");
        db.execSQL("create table produk(nama text, perintah text, jenis text, jml integer)");
        for (String[] p : produk) {
            // Each array's order (jenis, nama, perintah, jml) matches the column list. The first
            // row becomes jenis "bpjsgas" with jml stored as the integer 2.
            db.execSQL("insert into produk(jenis, nama, perintah, jml) values(?,?,?,?)", p);
        }
    }

    /**
     * SQLiteOpenHelper calls this only when versi is higher than the file's stored version, which
     * does not happen at versi 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private String getSetting(String nama, String kosong) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select isi from setting where nama=?", new String[]{nama});
        // A missing row or a null isi returns the default. For example, getSimbolkurs gives "Rp "
        // until the simbolkurs setting is written.
        String isi = c.moveToFirst() && c.getString(0) != null ? c.getString(0) : kosong;
        c.close();
        return isi;
    }

    public String getServer() { return getSetting("server", ""); }

    public String getUser() { return getSetting("user", ""); }

    public String getPassword() { return getSetting("password", ""); }

    public String getSimbolkurs() { return getSetting("simbolkurs", "Rp "); }

    public String getPrinter() { return getSetting("printer", ""); }

    public String getChalkey() { return getSetting("chalkey", ""); }

    public String getTujuanMkiosHybrid() { return getSetting("tujuan MKIOS hybrid", ""); }

    /**
     * A missing kurs falls back to "1", giving 1.0. An unparseable value also returns 1.
     */
    public double getkurs() {
        try {
            return Double.parseDouble(getSetting("kurs", "1"));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public void insertSetting(String nama, String isi) {
        // insert or replace on the primary key nama means writing a key twice keeps only the last
        // value.
        getWritableDatabase().execSQL("insert or replace into setting(nama, isi) values(?,?)", new Object[]{nama, isi});
    }

    /** The next free transaksi id. */
    public String getMaxId() {
        // An empty table gives ifnull(null,0)+1, which is "1". Ids 1, 2 and 5 give "6".
        Cursor c = getReadableDatabase().rawQuery("select ifnull(max(id),0)+1 from transaksi", null);
        c.moveToFirst();
        String id = c.getString(0);
        c.close();
        return id;
    }

    private List<String> daftar(String sql, String[] args) {
        List<String> list = new ArrayList<String>();
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        while (c.moveToNext()) list.add(c.getString(0));
        c.close();
        return list;
    }

    /** Saved numbers of one kind, newest first. */
    public List<String> getPelanggan(String jenis) {
        return daftar("select nomor from pelanggan where jenis=? order by waktu desc", new String[]{jenis});
    }

    public List<String> getHppel() {
        return daftar("select nomor from hppel order by waktu desc", null);
    }
}
