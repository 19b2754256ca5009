/*
 * Drives the profile screen in Robolectric. It seeds a saved member profile and opens the screen
 * through Main's options menu. It then walks the province, city, district and village spinners
 * down to a postcode and saves. Finally it reopens the screen to check the stored choices, and
 * that an empty province clears the cascade.
 */
package com.zaltefen.mypaymy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

/** Profile with the postcode cascade. */
public class ProfilTest extends Dasar {
    /**
     * Selects the item equal to teks by a linear scan; if nothing matches, the selection is left
     * as it was and the closing assertion fails. Idling the main looper lets the selection
     * listeners and refills of lower spinners run before the check.
     */
    static void pilih(Spinner s, String teks) {
        for (int i = 0; i < s.getCount(); i++) if (s.getItemAtPosition(i).equals(teks)) s.setSelection(i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(teks, Profile.pilihan(s));
    }

    /**
     * Picks the profile menu item and polls Main's shadow until it records the started activity;
     * the one-element array carries that intent out of the lambda.
     */
    static Profile bukaProfil(Main m) throws Exception {
        m.onOptionsItemSelected(new RoboMenuItem(R.id.mnProfil));
        final Intent[] i = new Intent[1];
        tunggu(() -> (i[0] = shadowOf(m).getNextStartedActivity()) != null);
        return buka(Profile.class, i[0]);
    }

    @Test
    public void profileOpensCascadesAndIsSaved() throws Exception {
        member.profil.put("nama", "BUDI").put("prov", "JAWA TENGAH").put("kota", "KOTA SEMARANG")
                .put("kec", "SEMARANG TENGAH").put("kel", "MIROTO").put("kodepos", "50134");
        terdaftar();
        Main m = buka(Main.class, new Intent());
        Profile p = bukaProfil(m);
        Spinner prov = p.findViewById(R.id.cbProfilProv), kota = p.findViewById(R.id.cbProfilKota),
                kec = p.findViewById(R.id.cbProfilKec), kel = p.findViewById(R.id.cbProfilKel);
        TextView kodepos = p.findViewById(R.id.tvProfilKodepos);
        assertEquals("BUDI", ((TextView) p.findViewById(R.id.edProfilNama)).getText().toString());
        assertEquals("MIROTO", Profile.pilihan(kel));
        assertEquals("50134", kodepos.getText().toString());
        pilih(prov, "DKI JAKARTA");
        assertEquals(3, kota.getCount());
        pilih(kota, "JAKARTA PUSAT");
        pilih(kec, "GAMBIR");
        assertEquals(3, kel.getCount());
        pilih(kel, "KEBON KELAPA");
        // The postcode follows the chosen village, so KEBON KELAPA replaces 50134 with 10120.
        assertEquals("10120", kodepos.getText().toString());
        p.findViewById(R.id.btProfilSimpan).performClick();
        tunggu(() -> p.isFinishing());
        assertEquals("JAKARTA PUSAT", member.profil.getString("kota"));
        Profile lagi = bukaProfil(m);
        assertEquals("KEBON KELAPA", Profile.pilihan((Spinner) lagi.findViewById(R.id.cbProfilKel)));
        // Choosing the empty province leaves the city spinner with a single entry and clears the
        // postcode.
        pilih((Spinner) lagi.findViewById(R.id.cbProfilProv), "");
        assertEquals(1, ((Spinner) lagi.findViewById(R.id.cbProfilKota)).getCount());
        assertEquals("", ((TextView) lagi.findViewById(R.id.tvProfilKodepos)).getText().toString());
    }
}
