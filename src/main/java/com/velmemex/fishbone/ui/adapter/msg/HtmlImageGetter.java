/*
 * Supplies drawables for image tags while HTML message text is turned into styled text. Sources
 * that begin with faceimages map to bundled face resources through FaceImageRegistry. Any other
 * source is reduced to a file name inside the small IM image cache and decoded there through the
 * adapter's decodeSampledBitmap, with a placeholder drawable while that file is absent.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.webkit.URLUtil;

import app.common.CachePaths;
import app.common.CommonUtils;
import app.util.FileUtils;

import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.libary.FaceImageRegistry;

import java.io.File;

class HtmlImageGetter implements Html.ImageGetter {
	final MsgListAdapter2 listAdapter;

	HtmlImageGetter(MsgListAdapter2 adapter) {
		super();
		this.listAdapter = adapter;
	}

	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = null;

		if (source.startsWith("faceimages")) {
			int id = FaceImageRegistry.getInstance().getFaceResId(source);
			// A non-positive id leaves drawable null, so the tag gets no image.
			if (id > 0) {
				drawable = BaseApplication.getInstance().getResources()
						.getDrawable(id);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
			}
			
		} else {
			if (URLUtil.isValidUrl(source)) {
				String name = CommonUtils.toCacheFileName(source);
				source = CachePaths.getImImageSmallDir() + name;
			} else {
				// A local path keeps only its last segment, so /sdcard/pics/a.jpg is looked up as
				// a.jpg in the small cache dir.
				File file = new File(source);
				String name = file.getName();
				source = CachePaths.getImImageSmallDir() + name;
			}

			if (FileUtils.fileExists(source)) {
				Bitmap scaledBitmap = listAdapter.decodeSampledBitmap(source);
				drawable = new BitmapDrawable(BaseApplication.getInstance()
						.getResources(), scaledBitmap);
			} else {
				drawable = BaseApplication.getInstance().getResources()
						.getDrawable(R.drawable.bg_msg_text_send_image);
			}

			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		}
		return drawable;
	}
}
