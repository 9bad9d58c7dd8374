/*
 * Callback that receives the bytes of a captured picture.
 */
package com.velmemex.fishbone.ui.camera;

public interface PhotoTakenListener {

    void onPhotoTaken( byte[] data);
}
