/*
 * Html tag handler that attaches a TaskInfoSpan over each code of one letter followed by digits
 * found in the text being converted.
 */
package com.velmemex.fishbone.im;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

class TagSpanHandler implements Html.TagHandler {
	final MsgItemViewFactory adapter;

	TagSpanHandler(MsgItemViewFactory adapter) {
		this.adapter = adapter;
	}

	// Marks codes made of one letter and 3 to 8 digits with a task span.
	@Override
	public void handleTag(boolean open, String tag, Editable output,
			XMLReader xmlReader) {
		// Each call rescans all the output built so far, not just the current tag's content.
		String taskInfo = output.toString();
		Pattern pattern = Pattern.compile("([A-Za-z]{1})[0-9]{3,8}",
				Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(taskInfo);
		// For example, "see T12345 now" gets a span over T12345 from offset 4 to 10. No word
		// boundary is required, so in AB1234 the span covers B1234.
		while (match.find()) {
			int start = match.start();
			int end = match.end();
			String result = match.group(0);
			output.setSpan(new TaskInfoSpan(adapter, result), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
