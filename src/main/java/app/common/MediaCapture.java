/*
 * Starts the camera from a fragment, with the photo saved to a fresh JPEG path in the user's temp
 * folder. That path is kept in a static field.
 */
package app.common;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.velmemex.fishbone.ui.BaseActivity;

import java.io.File;
import java.util.UUID;

/**
 * 媒体文件拍摄
 */
public final class MediaCapture
{
	/**
	 * Overwritten by every intent built, so it only names the most recent capture. It is empty
	 * until the first one.
	 */
	public static String capturePath = "";


	public static void startCapture(Fragment fragment)
	{
		Intent intent = createCaptureIntent();
		startCaptureIntent(fragment, intent);
	}

	public static void startCaptureIntent(Fragment fragment, Intent intent)
	{
		if (fragment != null && intent != null)
		{
			// Image capture uses request code 33 and video capture 34. Any other action, or a null
			// fragment or intent, starts nothing.
			if (intent.getAction() == android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
			{
				fragment.startActivityForResult(intent, 33);
			}
			else if(intent.getAction() == MediaStore.ACTION_VIDEO_CAPTURE) {
				fragment.startActivityForResult(intent, 34);
			}
		}
	}

	public static void startCaptureFor(BaseActivity activity, String fragmentId)
	{
		// The intent, and with it a new capturePath, is created before the fragment is looked up,
		// even if that lookup yields null.
		Intent intent = createCaptureIntent();
		startCaptureIntent(activity.findFragment(fragmentId), intent);
	}

	private static Intent createCaptureIntent()
	{
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		capturePath = CachePaths.getUserTempDir() + UUID.randomUUID().toString() + ".jpg";
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
		// 限定视频的质量。0为低质量，1为高质量
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

		return intent;
	}
}
