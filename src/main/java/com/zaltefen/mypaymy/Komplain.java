package com.zaltefen.mypaymy;

import androidx.appcompat.app.AppCompatActivity;

public class Komplain extends AppCompatActivity {
}
