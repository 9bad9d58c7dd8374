/*
 * A SurfaceView that shows the camera preview and follows the surface lifecycle. Creating the
 * surface opens the camera and starts the preview, a size change restarts it, and destroying the
 * surface stops it and releases the camera. Touch is handled by PreviewTouchListener, which ends
 * in autoFocus. refocus centres the FocusView and focuses again. When a focus attempt fails, a
 * restart is posted 500 ms later. capture hands the photo data to CameraPictureCallback.
 */
package com.velmemex.fishbone.ui.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.util.Logger;

/**
 * 相机预览：打开后置相机显示到这个界面上；按下处显示对焦框，抬起时对焦；capture 拍照，
 * 照片数据交给 PhotoTakenListener
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	FocusView focusView;
	PhotoTakenListener photoTakenListener;
	/**
	 * Null whenever the camera is closed; every method checks it first.
	 */
	private Camera camera;
	private SurfaceHolder holder;

	public CameraPreview(Context context) {
		this(context, null);
	}

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		holder = getHolder();
		// Registered here, so the surface callbacks below drive when the camera opens and closes.
		holder.addCallback(this);
		setOnTouchListener(new PreviewTouchListener(this));
	}

	public void setFocusView(FocusView focusView) {
		this.focusView = focusView;
	}

	public void setOnCameraStatusListener(PhotoTakenListener listener) {
		this.photoTakenListener = listener;
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		restartPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		if (camera != null) {
			camera.stopPreview();
			// Released so other apps can open the camera; nulling the field makes later calls
			// return early until the next surfaceCreated.
			camera.release();
			camera = null;
		}
	}

	/** 打开相机（已打开则重新开始预览） */
	public void start() {
		try {
			if (camera == null) {
				// Opens the first back-facing camera, and only when none is held, so calling start
				// again only restarts the preview.
				camera = Camera.open();
			}
			// Rotates the preview by 90 degrees for a portrait screen.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Logger.getInstance().error("camera start " + e);
		}
	}

	void restartPreview() {
		if (camera == null) {
			return;
		}
		try {
			// The preview is stopped before the display is attached again, as the Camera API
			// requires.
			camera.stopPreview();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Logger.getInstance().error("camera restart " + e);
		}
	}

	/** 手机移动后重新对焦 */
	public void refocus() {
		// Skipped while the focus frame is still animating, so repeated calls while moving don't
		// restart it.
		if (camera == null || focusView == null || focusView.fading) {
			return;
		}
		// Centres the frame, for example (1080 - 200) / 2 = 440 for a 1080 px wide preview and a
		// 200 px frame.
		focusView.setX((getWidth() - focusView.getWidth()) / 2f);
		focusView.setY((getHeight() - focusView.getHeight()) / 2f);
		focusView.startFocus();
		autoFocus();
	}

	void onTouchEnd(MotionEvent event) {
		autoFocus();
	}

	private void autoFocus() {
		if (camera == null) {
			return;
		}
		try {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera cam) {
					if (!success) {
						// Only a failed focus schedules the restart; a successful one does nothing
						// more here.
						postDelayed(new PreviewRestartRunnable(CameraPreview.this), 500);
					}
				}
			});
		} catch (RuntimeException e) {
			Logger.getInstance().error("camera focus " + e);
		}
	}

	/** 拍照 */
	public void capture() {
		if (camera == null) {
			return;
		}
		// No raw callback is given; the shutter callback and the JPEG callback are the only ones
		// used.
		camera.takePicture(new ShutterCallbackLogger(this), null, new CameraPictureCallback(this));
	}
}
