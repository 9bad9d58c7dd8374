/*
 * Opens a local file in an installed app that handles its MIME type. It shows a long toast instead
 * when the path is empty, the file is missing or no app accepts the intent.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;

import java.io.File;
import java.util.Locale;

public class FileOpener {

	public static void openFile(String filePath) {
		Context context = BaseApplication.getAppContext();
		if (TextUtils.isEmpty(filePath)) {
			ToastUtil.showLongToast(R.string.no_supported_app_for_open_file);
			return;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			ToastUtil.showLongToast(R.string.no_supported_app_for_open_file);
			return;
		}

		Intent intent = new Intent();
		// The application context is not an Activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = getMimeType(filePath);
		intent.setDataAndType(Uri.fromFile(file), type);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showLongToast(R.string.no_supported_app_for_open_file);
		}
	}

	/**
	 * Takes the text after the last dot, lowercased, and looks it up in MimeTypeMap; e.g.
	 * /a/b/Report.PDF gives pdf and then application/pdf. With no dot the extension is empty, and
	 * an unknown extension gives null.
	 */
	public static String getMimeType(String filePath) {
		int dotPosition = filePath.lastIndexOf(".");
		String end = "";
		if (dotPosition >= 0) {
			end = filePath.substring(dotPosition + 1).toLowerCase(Locale.getDefault());
		}
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
		return type;
	}
}
