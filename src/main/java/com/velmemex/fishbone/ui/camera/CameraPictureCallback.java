/*
 * Receives the captured picture bytes, stops the camera preview while ignoring any failure, then
 * forwards the bytes to the preview's photoTakenListener if one is set.
 */
package com.velmemex.fishbone.ui.camera;

import android.hardware.Camera;

class CameraPictureCallback implements Camera.PictureCallback {
    final CameraPreview preview;

    CameraPictureCallback(CameraPreview preview) {
        this.preview = preview;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera currentCamera) {
        try{
            currentCamera.stopPreview();
        }catch (Exception e){
        }

        if (preview.photoTakenListener != null) {
            preview.photoTakenListener.onPhotoTaken(data);
        }
    }
}
