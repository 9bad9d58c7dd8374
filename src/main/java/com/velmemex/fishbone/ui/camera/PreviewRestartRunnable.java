/*
 * Wraps a call to restartPreview on the held CameraPreview as a Runnable, so it can run later.
 */
package com.velmemex.fishbone.ui.camera;

class PreviewRestartRunnable implements Runnable {
    final CameraPreview preview;

    PreviewRestartRunnable(CameraPreview preview) {
        this.preview = preview;
    }

    @Override
    public void run() {
        preview.restartPreview();
    }
}
