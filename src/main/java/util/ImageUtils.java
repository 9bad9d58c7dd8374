/*
 * Decode and save helpers for bitmaps: one picks a power-of-two sample size from the width and
 * height already set in the options, the other writes a bitmap to a path and reports success as a
 * boolean.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util.Logger;

/**
 * Bitmap helpers for the chat pictures.
 */
public class ImageUtils {

	/**
	 * The largest power of two that keeps both sides at or above the requested size.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		int height = options.outHeight;
		int width = options.outWidth;
		// Both sides must still reach the request after the next halving, using integer division;
		// for 4000x3000 and 1000x1000, 2 passes (2000, 1500) but 4 gives 750 < 1000, so the result
		// is 2.
		while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	public static boolean saveBitmapTo(String path, Bitmap bitmap, Bitmap.CompressFormat format) {
		File file = new File(path);
		// A bare file name has no parent, so no folders are made for it.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(format, 90, out);
		} catch (IOException e) {
			Logger.getInstance().error("save bitmap " + e.getMessage());
			return false;
		} finally {
			// The stream is closed on success and failure alike; a failure to close is only logged
			// and leaves the returned value as it was.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.getInstance().error(e.getMessage());
				}
			}
		}
	}
}
