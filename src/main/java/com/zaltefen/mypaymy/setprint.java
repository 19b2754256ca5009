package com.zaltefen.mypaymy;

import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;
import java.io.IOException;

public class setprint {
    public static String namaPrinter = "";
    public static AppCompatActivity act;
    public static Context con;
    public static boolean printerOn = false;
    public static void bukaBT() throws IOException {}
    public static void kirimDataPrint(String s) throws IOException {}
    public static void tutupBT() throws IOException {}
}
