package com.zaltefen.mypaymy;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the camera's preview and hands every frame to the preview callback, with autofocus.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private final Camera camera;
    private final Camera.PreviewCallback previewCallback;
    private final Camera.AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb, Camera.AutoFocusCallback autoFocusCb) {
        super(context);
        this.camera = camera;
        this.previewCallback = previewCb;
        this.autoFocusCallback = autoFocusCb;
        getHolder().addCallback(this);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera != null) camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            // no preview on this surface
        }
    }

    /** (Re)starts the preview on the new surface size; a released camera is left alone. */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) return;
        try {
            camera.stopPreview();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            camera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            // the camera was released meanwhile
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
