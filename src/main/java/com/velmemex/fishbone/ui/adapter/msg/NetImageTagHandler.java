/*
 * Html tag callback that turns the image placeholder in the text into a NetImageSpan for the URL
 * this handler was built with.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;

import com.velmemex.fishbone.im.SegmentType;
import com.velmemex.fishbone.ui.libary.NetImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

class NetImageTagHandler implements Html.TagHandler {

	final MsgListAdapter2 listAdapter;
	final SegmentType imageType;
	final String imageUrl;

	NetImageTagHandler(MsgListAdapter2 adapter, SegmentType imageType,
			String imageUrl) {
		super();
		this.listAdapter = adapter;
		this.imageType = imageType;
		this.imageUrl = imageUrl;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		String content = output.toString();

		Pattern pattern = Pattern.compile("\ufffc");
		Matcher matcher = pattern.matcher(content);
		// U+FFFC is the object replacement character Html inserts for an img tag; when it is
		// present and the type is NET_IMAGE, the span covers the whole output so far. Because this
		// runs on each opening and closing unknown tag, the span can be set more than once.
		if (matcher.find()) {
			switch (imageType) {
			case NET_IMAGE:
				Object netImageSpan = new NetImageSpan(imageUrl);
				output.setSpan(netImageSpan, 0, output.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			default:
				break;
			}
		}
	}

}
