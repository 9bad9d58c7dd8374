/*
 * Logs an info message through the shared Logger when the camera fires its shutter callback, and
 * does nothing else.
 */
package com.velmemex.fishbone.ui.camera;

import app.util.Logger;

import android.hardware.Camera;

class ShutterCallbackLogger implements Camera.ShutterCallback {
    final CameraPreview preview;

    ShutterCallbackLogger(CameraPreview preview) {
        this.preview = preview;
    }

    @Override
    public void onShutter() {
        Logger.getInstance().info("onShutter");
    }
}
