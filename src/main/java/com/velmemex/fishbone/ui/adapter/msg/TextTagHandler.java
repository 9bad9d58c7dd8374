package com.velmemex.fishbone.ui.adapter.msg;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;

import org.xml.sax.XMLReader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Marks phone numbers (7 to 12 digits, optionally with '-') in plain message text; a tap opens the
 * number's actions.
 */
class TextTagHandler implements Html.TagHandler {
	final MsgListAdapter2 listAdapter;

	TextTagHandler(MsgListAdapter2 adapter) {
		this.listAdapter = adapter;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		Matcher m = Pattern.compile("\\d[\\d-]{5,11}\\d").matcher(output.toString());
		while (m.find()) {
			output.setSpan(new PhoneNumSpan(listAdapter, m.group()), m.start(), m.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
