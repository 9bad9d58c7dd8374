package com.tokenautocomplete;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Small working replacement for TokenAutoComplete's FilteredArrayAdapter (the library is not
 * served by any registry here): an ArrayAdapter whose filter keeps the objects for which
 * keepObject(object, typed text) holds.
 */
public abstract class FilteredArrayAdapter extends ArrayAdapter<Object> {
    private final List<Object> originals;

    @SuppressWarnings("unchecked")
    public FilteredArrayAdapter(Context context, int resource, List objects) {
        super(context, resource, new ArrayList<Object>(objects));
        originals = new ArrayList<Object>(objects);
    }

    /** Whether obj stays in the list while mask is typed. */
    protected abstract boolean keepObject(Object obj, String mask);

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Object> kept = new ArrayList<Object>();
                String mask = constraint == null ? "" : constraint.toString();
                for (Object o : originals) {
                    if (mask.isEmpty() || keepObject(o, mask)) {
                        kept.add(o);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = kept;
                results.count = kept.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                setNotifyOnChange(false);
                clear();
                addAll((List<Object>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
