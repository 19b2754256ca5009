/*
 * Runs a portrait camera preview that feeds every frame to a ZBar ImageScanner. The first frame
 * yielding a symbol longer than three characters writes that text to setting.barcode and
 * ppob.edidpel, stops the preview and closes the screen. Autofocus loops through autoFocusCB,
 * which reposts doAutoFocus every second. The camera is released on pause and reopened with a new
 * CameraPreview on resume, and the previewing flag stops refocusing once the camera is released or
 * a code is found.
 */
package com.zaltefen.mypaymy;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class Zbarcode extends AppCompatActivity {

    private Camera mCamera;
    private CameraPreview mPreview;
    private Handler autoFocusHandler;
    FrameLayout preview;
    Button btKeluar;
    private Context con;

    ImageScanner scanner;

    private boolean barcodeScanned = false;
    private boolean previewing = true;

    static {
        // Loaded once when the class is initialised, before onCreate builds any scanner.
        System.loadLibrary("iconv");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lzbarcode);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        con=this;
        autoFocusHandler = new Handler();
        mCamera = getCameraInstance();

        /* Instance barcode scanner */
        scanner = new ImageScanner();
        // A density of 3 on both axes makes the scanner examine every third pixel line across and
        // down. Symbology 0 applies the setting to all symbologies.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);

        mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
        preview = (FrameLayout)findViewById(R.id.zbarPreview);
        preview.addView(mPreview);
        btKeluar=(Button)findViewById(R.id.btZbarKeluar);
        btKeluar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

    }


    public void onPause() {
        super.onPause();
        releaseCamera();
    }

    public void onResume() {
        super.onResume();
        // The camera released on pause is opened again, with a new preview that starts on it.
        if (mCamera == null) {
            mCamera = getCameraInstance();
            previewing = true;
            preview.removeView(mPreview);
            mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
            preview.addView(mPreview);
        }
    }

    /** A safe way to get an instance of the Camera object. */
    public static Camera getCameraInstance(){
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        }
        catch (Exception e){
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // previewing is cleared before release so a doAutoFocus run still queued on the
            // handler skips autoFocus instead of touching a released camera. The preview callback
            // is also detached so no frame reaches the scanner afterwards.
            previewing = false;
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (previewing)
                mCamera.autoFocus(autoFocusCB);
        }
    };

    /* scans each preview frame for a barcode */
    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            // The raw preview bytes are wrapped as a 'Y800' (8-bit grey) image of the preview
            // size, so the scanner reads the luminance plane at the start of the buffer.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

			/* scan received image data */
            int result = scanner.scanImage(barcode);
            if (result != 0) {
                SymbolSet syms = scanner.getResults();
                for (Symbol sym : syms) {
                    // Symbols of three characters or fewer are ignored. If several qualify in one
                    // frame, the last one overwrites the others.
                    if(sym.getData().length()>3){
                        setting.barcode=sym.getData();
                        ppob.edidpel.setText(setting.barcode);
                        barcodeScanned = true;
                    }
                }
                // The callback is removed and the preview stopped before finish, so later frames
                // cannot write another result.
                if (barcodeScanned) {
                    previewing = false;
                    mCamera.setPreviewCallback(null);
                    mCamera.stopPreview();
                    finish();
                }
            }
        }
    };

    /* Auto focus callback, schedules the next autofocus */
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusHandler.postDelayed(doAutoFocus, 1000);    //delay in milli seconds
        }
    };
}
