/*
 * Reads a postal-code table named pos from the database 'newpos'. Its helper creates and upgrades
 * nothing, so that table has to exist already. The lookups narrow step by step: provinces, cities
 * in a province, districts in a city, villages in a district, then the code for the full
 * combination. Every list starts with an empty entry, and each method opens and closes its own
 * connection.
 */
package com.zaltefen.mypaymy;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class dbkodepos extends SQLiteOpenHelper {
    private static final int dbversi=1;
    private static final String namadb="newpos";
    public dbkodepos(Context cont) {
        super(cont,namadb, null, dbversi);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {

    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    /**
     * Returns distinct upper-cased province names ordered by the stored prov. The leading '' gives
     * callers a blank first choice.
     */
    public List<String> getprovinsi(){
        List<String> daftar=new ArrayList<String>();
        daftar.add("");
        SQLiteDatabase con=this.getReadableDatabase();
        Cursor cek=con.rawQuery("select DISTINCT UPPER(prov) from pos  order by prov asc",null);
        if(cek.moveToFirst()){
            do{
                daftar.add(cek.getString(0));
            }while(cek.moveToNext());
        }
        cek.close();
        con.close();
        return daftar;
    }
    public List<String> getkota(String prov){
        List<String> daftar=new ArrayList<String>();
        daftar.add("");
        // A blank province returns only the blank entry without opening the database.
        if(prov.trim().equals(""))
            return daftar;
        SQLiteDatabase con=this.getReadableDatabase();
        // Single quotes are doubled so a name with an apostrophe stays inside the SQL literal.
        // UPPER(prov) is compared to the argument as given, so only an upper-case argument can
        // match: 'Bali' finds nothing, 'BALI' does.
        Cursor cek=con.rawQuery("select DISTINCT UPPER(kota) from pos where UPPER(prov)='"+prov.replace("'","''")+"' order by kota asc",null);
        if(cek.moveToFirst()){
            do{
                daftar.add(cek.getString(0));
            }while(cek.moveToNext());
        }
        cek.close();
        con.close();
        return daftar;
    }
    public List<String> getKec(String prov,String kota){
        List<String> daftar=new ArrayList<String>();
        daftar.add("");
        // Only the province is tested for blank; kota is used as given, in upper case like every
        // argument here.
        if(prov.trim().equals(""))
            return daftar;
        SQLiteDatabase con=this.getReadableDatabase();
        Cursor cek=con.rawQuery("select DISTINCT UPPER(kec) from pos where UPPER(prov)='"+prov.replace("'","''")+"' and UPPER(kota)='"+kota.replace("'","''")+"' order by kec asc",null);
        if(cek.moveToFirst()){
            do{
                daftar.add(cek.getString(0));
            }while(cek.moveToNext());
        }
        cek.close();
        con.close();
        return daftar;
    }
    public List<String> getKel(String prov,String kota,String kec){
        List<String> daftar=new ArrayList<String>();
        daftar.add("");
        // Same rule as the other lookups: the list begins with '' and a blank province stops
        // there.
        if(prov.trim().equals(""))
            return daftar;
        SQLiteDatabase con=this.getReadableDatabase();
        Cursor cek=con.rawQuery("select DISTINCT UPPER(kel) from pos where UPPER(prov)='"+prov.replace("'","''")+"' and UPPER(kota)='"+kota.replace("'","''")+"' and UPPER(kec)='"+kec.replace("'","''")+"' order by kel asc",null);
        if(cek.moveToFirst()){
            do{
                daftar.add(cek.getString(0));
            }while(cek.moveToNext());
        }
        cek.close();
        con.close();
        return daftar;
    }
    public String getKodepos(String prov,String kota,String kec,String kel){
        String daftar="";
        if(prov.trim().equals(""))return "";
        SQLiteDatabase con=this.getReadableDatabase();
        // When several rows share the combination, each pass overwrites daftar, so the last row in
        // kec order is returned. With no match the result stays ''.
        Cursor cek=con.rawQuery("select DISTINCT UPPER(kodepos) from pos where UPPER(prov)='"+prov.replace("'","''")+"' and UPPER(kota)='"+kota.replace("'","''")+"' and UPPER(kec)='"+kec.replace("'","''")+"' and UPPER(kel)='"+kel.replace("'","''")+"' order by kec asc",null);
        if(cek.moveToFirst()){
            do{
                daftar=cek.getString(0);
            }while(cek.moveToNext());
        }
        cek.close();
        con.close();
        return daftar;
    }
}
