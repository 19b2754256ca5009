package com.zaltefen.mypaymy;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

public class CameraPreview extends SurfaceView {
    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb, Camera.AutoFocusCallback autoFocusCb) {
        super(context);
    }
}
