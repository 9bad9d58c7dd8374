/*
 * Backs an autocomplete dropdown of contacts. FilteredArrayAdapter's filter calls keepObject for
 * each contact with the typed text. getView draws each kept person as name and mobile phone, with
 * the matched text coloured. filterByName stores the highlight text before starting the filter, so
 * rows drawn from the results use it.
 */
package com.velmemex.fishbone.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tokenautocomplete.FilteredArrayAdapter;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.Person;

import java.util.List;

public class ContactFilterAdapter extends FilteredArrayAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
    /**
     * Empty until set; bindSpannedText colours its first occurrence in each label.
     */
    private String searchText = "";
	public ContactFilterAdapter(Context context, int id, List objects) {
		super(context, id, objects);
        mInflater = LayoutInflater.from(context);
        mContext = context;
	}
	@Override
	protected boolean keepObject(Object obj, String mask) {
		Contact p = (Contact) obj;
		return matchesQuery(p, mask);
	}

	/**
	 * The search name is compared ignoring case and the display name with exact case. The
	 * non-short-circuit | evaluates both sides. For example, query "LI" matches search name "li
	 * lei" through the lowercase comparison.
	 */
	protected boolean matchesQuery(Contact p, String query) {
		String lowerQuery = query.toLowerCase();
		return p.getSearchName().toLowerCase().contains(lowerQuery) |
                p.getName().contains(query);      // match the person's name
	}

    /**
     * Only changes the highlight; it neither refilters nor redraws.
     */
    public void setSearchText(String text) {
        searchText = text;
    }

    /**
     * Shows only the people matching name (see matchesQuery) and colours the match.
     */
    public void filterByName(String name) {
        setSearchText(name);
        getFilter().filter(name);
    }
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	FilterItemHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_filter_selected_contact, parent, false);
            holder = new FilterItemHolder(convertView);
            initHolder(holder, convertView);
        } else {
        	holder = (FilterItemHolder) convertView.getTag();
        }

        bindSpannedText(position, holder);
        return convertView;
    }

    private void initHolder(FilterItemHolder holder, View v) {
    	holder.nameText = (TextView)v.findViewById(R.id.name_text);
    }

    /**
     * The label is the name, two spaces and the phone in angle brackets, and the match may fall in
     * the phone part. For "Ann Lee" with phone "555" and searchText "Lee", the span runs from 4 to
     * 7. An empty searchText gives a zero-length span, so nothing is coloured.
     */
    private void bindSpannedText(int position, FilterItemHolder holder) {
        Person p = (Person)getItem(position);
		String label = p.getName() + "  < " + p.getMobilePhone() + " > ";
		SpannableString spannable = new SpannableString(label);
		if (label.contains(searchText)) {
			int start = label.indexOf(searchText);
			int end = start + searchText.length();
			spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_blue)), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		holder.nameText.setText(spannable);
    }
}
