/*
 * Tests barcode scanning into ppob's customer-id field. A ppob screen opens Zbarcode, and the test
 * fires its camera preview's surface callbacks by hand. It then pushes synthetic NV21 frames
 * through the camera's preview callback. A frame without a code leaves the field and scanner as
 * they are. A CODE_128 code, drawn along rows or columns, fills ppob.edidpel, finishes the scanner
 * and stops the preview, including after a pause and resume.
 */
package com.zaltefen.mypaymy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Barcode scan into ppob's customer id through Zbarcode, its camera preview and the ZBar replacement. */
public class ScanTest extends Dasar {
    /** A 640x480 NV21 frame whose luminance shows the barcode of isi (or nothing), along the rows or (tegak) the columns. */
    static byte[] frame(String isi, boolean tegak) throws Exception {
        // NV21 is a full-size Y plane followed by a half-size VU plane, so 640*480*3/2 = 460800
        // bytes. The whole frame is bright (0xE0), and bars are drawn dark (0x10) only in the Y
        // plane.
        byte[] f = new byte[640 * 480 * 3 / 2];
        java.util.Arrays.fill(f, (byte) 0xE0);
        if (isi != null) {
            BitMatrix m = new MultiFormatWriter().encode(isi, BarcodeFormat.CODE_128, 400, 120);
            // Upright swaps the axes: bar column x becomes row 40+x and bar row y becomes column
            // 260+y, so the 400x120 code spans rows 40–439 and columns 260–379. Flat, it spans
            // rows 180–299 and columns 120–519; both placements are centred.
            for (int y = 0; y < m.getHeight(); y++)
                for (int x = 0; x < m.getWidth(); x++)
                    if (m.get(x, y)) f[tegak ? (40 + x) * 640 + 260 + y : (180 + y) * 640 + 120 + x] = 0x10;
        }
        return f;
    }

    /** Opens the scanner from a ppob screen and starts its camera preview. */
    static Zbarcode scanner() {
        // The id is preset to 555 so that an empty frame can be shown to leave it unchanged.
        ppob p = PpobTest.produk("PLN Tagihan", "PLN", true);
        ppob.edidpel.setText("555");
        p.findViewById(R.id.btPPOBbarcode).performClick();
        return tampil((Zbarcode) Dasar.ikuti(p, Zbarcode.class));
    }

    /** Gives the scanner's camera preview its surface, as the system does when it shows. */
    static Zbarcode tampil(Zbarcode z) {
        // Robolectric creates no real surface, so each registered callback of the preview, the
        // first child of zbarPreview, is called by hand with a 640x480 size; after this the camera
        // is previewing.
        CameraPreview preview = (CameraPreview) ((FrameLayout) z.findViewById(R.id.zbarPreview)).getChildAt(0);
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
            c.surfaceChanged(preview.getHolder(), 0, 640, 480);
        }
        return z;
    }

    static Camera kamera(Zbarcode z) {
        return ReflectionHelpers.getField(z, "mCamera");
    }

    @Test
    public void scannedNumberFillsIdAndClosesScanner() throws Exception {
        Zbarcode z = scanner();
        Camera camera = kamera(z);
        assertTrue(shadowOf(camera).isPreviewing());
        // A frame with no barcode must neither change the field nor close the scanner.
        shadowOf(camera).invokePreviewCallback(frame(null, false));
        assertEquals("555", ppob.edidpel.getText().toString());
        assertFalse(z.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame("123456789012", false));
        assertEquals("123456789012", ppob.edidpel.getText().toString());
        assertTrue(z.isFinishing());
        assertFalse(shadowOf(camera).isPreviewing());
    }

    @Test
    public void codeHeldUprightIsRead() throws Exception {
        shadowOf(kamera(scanner())).invokePreviewCallback(frame("123456789012", true));
        assertEquals("123456789012", ppob.edidpel.getText().toString());
    }

    @Test
    public void scannerComingBackFromPauseReadsAgain() throws Exception {
        Zbarcode z = scanner();
        Instrumentation ins = InstrumentationRegistry.getInstrumentation();
        ins.callActivityOnPause(z);
        ins.callActivityOnResume(z);
        // After resume the surface callbacks are replayed through tampil and mCamera is read again
        // before a frame is fed.
        shadowOf(kamera(tampil(z))).invokePreviewCallback(frame("123456789012", false));
        assertEquals("123456789012", ppob.edidpel.getText().toString());
    }

    @Test
    public void keluarClosesScanner() {
        Zbarcode z = Dasar.buka(Zbarcode.class, new Intent());
        z.findViewById(R.id.btZbarKeluar).performClick();
        assertTrue(z.isFinishing());
    }
}
