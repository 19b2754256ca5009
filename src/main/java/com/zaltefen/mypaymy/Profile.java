package com.zaltefen.mypaymy;

import androidx.appcompat.app.AppCompatActivity;

public class Profile extends AppCompatActivity {
    public static void getProfil() {}
}
