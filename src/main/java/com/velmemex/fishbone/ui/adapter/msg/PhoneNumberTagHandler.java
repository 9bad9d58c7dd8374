/*
 * Html tag callback that marks codes made of one letter plus digits, in the text built so far, as
 * TaskLinkSpan links tied to the adapter.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

class PhoneNumberTagHandler implements Html.TagHandler {
	final MsgListAdapter2 listAdapter;

	PhoneNumberTagHandler(MsgListAdapter2 adapter) {
		super();
		this.listAdapter = adapter;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		String content = output.toString();

		// The pattern is one letter, then 3 to 8 digits: T123 matches and T12 does not, while
		// T123456789 gives the span T12345678. The whole output is scanned again on every tag
		// call.
		final String patternString = "([A-Za-z]{1})[0-9]{3,8}";
		Pattern tasknoPatter = Pattern.compile(patternString,
				Pattern.CASE_INSENSITIVE);
		Matcher tasknoPatterMatcher = tasknoPatter.matcher(content);
		while (tasknoPatterMatcher.find()) {
			int start = tasknoPatterMatcher.start();
			int end = tasknoPatterMatcher.end();
			String name = tasknoPatterMatcher.group(0);

			Object taskLinkSpan = new TaskLinkSpan(listAdapter, name);
			output.setSpan(taskLinkSpan, start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

}
