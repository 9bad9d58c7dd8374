package com.velmemex.fishbone.ui.libary;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.velmemex.fishbone.ui.PicturePreviewActivity;

/**
 * A picture in a chat message: a tap opens it in the picture preview (type 0: by its url).
 */
public class NetImageSpan extends ClickableSpan {
	private final String url;

	/** img: the message's whole <img src="..."/> tag, as MsgListAdapter2 hands it on. */
	public NetImageSpan(String img) {
		Matcher src = Pattern.compile("src\\s*=\\s*['\"]([^'\"]+)['\"]").matcher(img);
		src.find();
		this.url = src.group(1);
	}

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent(widget.getContext(), PicturePreviewActivity.class);
		intent.putExtra("PICTURE_PREVIEW_TYPE", 0);
		intent.putExtra("IMG_URL", url);
		widget.getContext().startActivity(intent);
	}
}
