/*
 * Walks the app from the splash screen through each activity it starts, printing every screen's
 * title and visible texts, with the H2H server on port 443 holding one member. It first waits up
 * to about five seconds for the splash to start something. It then builds each started activity
 * from its intent until a screen starts nothing more. On Daftar it fills in the phone and PIN and
 * waits for the registration. The server is stopped in finally, even when a step throws.
 */
package com.zaltefen.mypaymy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltefen.stub.H2HServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the launcher activity in Robolectric, its host, against the stand-in H2H server
 * (with one member, 081234567890 PIN 1234), follows the screens it opens and prints each screen's
 * title and visible texts. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Mulai {
    @Test
    public void jalankan() throws Exception {
        H2HServer server = H2HServer.start(443);
        server.addMember("M100", "081234567890", "1234", 250000);
        try {
            Activity a = Robolectric.buildActivity(Splash.class).setup().get();
            tampil(a);
            Intent i = null;
            // n counts elapsed milliseconds in steps of 50, so this is at most 100 sleeps, about 5
            // seconds, after which i stays null and the walk ends.
            for (int n = 0; n < 5000 && i == null; n += 50) {
                Thread.sleep(50);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                i = shadowOf(a).getNextStartedActivity();
            }
            while (i != null) {
                // The class is looked up by the name in the intent, and the intent is passed on so
                // its extras reach the new screen.
                a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
                tampil(a);
                if (a instanceof Daftar) {
                    ((EditText) a.findViewById(R.id.edDaftarHp)).setText("081234567890");
                    ((EditText) a.findViewById(R.id.edDaftarPin)).setText("1234");
                    System.out.println("  (registering 081234567890, PIN 1234)");
                    a.findViewById(R.id.btDaftarOK).performClick();
                    // At most 500 steps of 20 ms, about 10 seconds, for the server's answer to
                    // finish Daftar.
                    for (int n = 0; n < 10000 && !a.isFinishing(); n += 20) {
                        shadowOf(android.os.Looper.getMainLooper()).idle();
                        Thread.sleep(20);
                    }
                }
                // A null intent ends the walk.
                i = shadowOf(a).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    static void tampil(Activity a) {
        // Uses the support action bar's title when the activity is an AppCompatActivity that has
        // one, otherwise the window title.
        CharSequence judul = a instanceof AppCompatActivity && ((AppCompatActivity) a).getSupportActionBar() != null
                ? ((AppCompatActivity) a).getSupportActionBar().getTitle() : a.getTitle();
        System.out.println("== " + a.getClass().getSimpleName() + ": " + judul);
        teks(a.getWindow().getDecorView());
    }

    static void teks(View v) {
        // A view that is not VISIBLE skips its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Empty text falls back to the hint in brackets. With neither text nor hint, nothing
            // is printed.
            String s = t.getText().length() > 0 ? t.getText().toString() : t.getHint() != null ? "[" + t.getHint() + "]" : "";
            if (!s.equals("")) System.out.println("  " + s);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) teks(((ViewGroup) v).getChildAt(i));
    }
}
