/*
 * Reads the cropped image's Uri from MediaStore.EXTRA_OUTPUT; returns null for a null intent or
 * when the extra is missing.
 */
package com.velmemex.fishbone.ui.crop;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 头像裁剪的结果: 图片的位置放在 MediaStore.EXTRA_OUTPUT 里.
 */
public class CropUtil {

	public static Uri getOutput(Intent result) {
		return result == null ? null : (Uri) result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}
}
