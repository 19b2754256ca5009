/*
 * Gates entry to the app behind the login password kept in the setting table. onCreate reads the
 * stored value once into tersimpan, consumes the one-shot setting.gantiPassword flag, and lays the
 * form out either to check the password or to change it. The OK listener validates the fields in a
 * fixed order and, on success, sets setting.masuk and calls lanjut. lanjut stamps setting.tmLogout
 * and opens the main menu that menuUtama picks, unless one is already running. The exit button
 * asks any running main menus to close through their static keluar calls before this screen
 * finishes.
 */
package com.zaltefen.mypaymy;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The login password screen: asks for the stored password (setting passwordmasuk), or changes it
 * when setting.gantiPassword was set for it. Without a stored password it goes straight on.
 */
public class password extends AppCompatActivity {
    private EditText edlama, edbaru, edulang;
    private String tersimpan;
    /** setting.gantiPassword as it was for this screen; it holds for this screen only. */
    private boolean ganti;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lpassword);
        // trx builds its toasts, dialogs and database handles on trx.con, so it is pointed at this
        // screen before anything else runs.
        trx.con = this;
        TextView judul = (TextView) findViewById(R.id.tvPasswordJudul);
        edlama = (EditText) findViewById(R.id.edPasswordLama);
        edbaru = (EditText) findViewById(R.id.edPasswordBaru);
        edulang = (EditText) findViewById(R.id.edPasswordUlang);
        DatabaseHandler db = new DatabaseHandler(this);
        Cursor c = db.getReadableDatabase().rawQuery("select isi from setting where nama='passwordmasuk'", null);
        // A missing row and a null value both become the empty string, which the rest of the
        // screen reads as no password set.
        tersimpan = c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        c.close();
        db.close();
        ganti = setting.gantiPassword;
        // The static flag is reset at once, so only this opening of the screen is in change mode;
        // the next visit checks the password again.
        setting.gantiPassword = false;
        if (ganti) {
            judul.setText("Ganti Password Masuk");
            edlama.setHint("Password lama");
            // With no stored password there is nothing old to confirm; the OK handler skips the
            // old-password check for the same reason.
            if (tersimpan.equals("")) edlama.setVisibility(View.GONE);
        } else {
            if (tersimpan.equals("")) {
                // There is nothing to check, so the screen goes straight on; the return keeps the
                // listeners from being wired on a screen that is already finishing.
                lanjut();
                return;
            }
            edbaru.setVisibility(View.GONE);
            edulang.setVisibility(View.GONE);
        }
        ((Button) findViewById(R.id.btPasswordOK)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String lama = edlama.getText().toString();
                // In check mode an empty entry is refused first, then a wrong one. In change mode
                // the old password is checked only when one is stored, then the new one must be
                // non-empty and equal to the repeat.
                if (!ganti) {
                    if (lama.equals("")) pesan("Password masih kosong");
                    else if (!lama.equals(tersimpan)) pesan("Password salah");
                    else {
                        setting.masuk = true;
                        lanjut();
                    }
                } else if (!tersimpan.equals("") && !lama.equals(tersimpan)) pesan("Password lama salah");
                else if (edbaru.getText().toString().equals("")) pesan("Password baru masih kosong");
                else if (!edbaru.getText().toString().equals(edulang.getText().toString())) pesan("Password baru dan ulang password beda");
                else {
                    DatabaseHandler db = new DatabaseHandler(password.this);
                    // The new value is written under passwordmasuk, the same key that onCreate
                    // reads on the next visit.
                    db.insertSetting("passwordmasuk", edbaru.getText().toString());
                    db.close();
                    pesan("Password masuk tersimpan");
                    setting.masuk = true;
                    lanjut();
                }
            }
        });
        ((Button) findViewById(R.id.btPasswordKeluar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When a main menu is open, both Main and Mainmy are asked to close before this
                // screen finishes, so the exit does not land in a menu.
                if (setting.mainAktif) {
                    Main.keluar();
                    Mainmy.keluar();
                }
                finish();
            }
        });
    }

    private void pesan(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    /** Returns to the main menu that is alive, else opens one. */
    private void lanjut() {
        // Stamping tmLogout restarts the idle time that setting.bataswaktu limits, so the password
        // is not asked again right away.
        setting.tmLogout = System.currentTimeMillis();
        // A running main menu already sits below this screen, so finishing alone returns to it.
        if (!setting.mainAktif) startActivity(new Intent(this, menuUtama(this)));
        finish();
    }

    /** The Malaysian main menu (Mainmy) for a member who keeps amounts in ringgit, else Main. */
    static Class<?> menuUtama(Context con) {
        // Loads simbolkurs and kurs into setting as a side effect. A symbol of "RM " picks Mainmy,
        // and "Rp " picks Main.
        DatabaseHandler db = new DatabaseHandler(con);
        setting.simbolkurs = db.getSimbolkurs();
        setting.kurs = db.getkurs();
        db.close();
        return setting.simbolkurs.startsWith("RM") ? Mainmy.class : Main.class;
    }
}
