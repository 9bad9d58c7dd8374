/*
 * Gives the app's storage roots as absolute paths: whether external storage is mounted, the
 * external storage directory, and the app's internal files directory.
 */
package app.util;

import android.os.Environment;

import com.velmemex.fishbone.BaseApplication;

/**
 * 存储根目录：外部存储（SD 卡）和应用内部存储
 */
public class StorageUtil {

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String getInternalStoragePath() {
		// The context is null until the application's onCreate has set its instance, so this
		// returns null that early.
		if (BaseApplication.getContext() == null) {
			return null;
		}
		return BaseApplication.getContext().getFilesDir().getAbsolutePath();
	}
}
