package com.zaltefen.mypaymy;

import androidx.appcompat.app.AppCompatActivity;

public class History extends AppCompatActivity {
    public static Boolean aktif = false;
    public static void loadTabel() {}
}
