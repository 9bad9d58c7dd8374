/*
 * Shows map search PoiItem results, each as a row with its title and snippet text. setItems clears
 * the list before checking its argument, so passing null empties the adapter. The other sign list
 * adapters keep their rows on null. getView inflates a row only when none is recycled; otherwise
 * it reuses the holder from the view's tag.
 */
package com.velmemex.fishbone.ui.adapter.sign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.velmemex.fishbone.R;

import java.util.ArrayList;
import java.util.List;

public class SignSetLocationAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List items;
    private Context mContext;

    public SignSetLocationAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.items = new ArrayList();
        this.mContext = context;
    }

    private void bindViews(View view, SignSetLocationViewHolder holder) {
        holder.titleView = (TextView) view.findViewById(R.id.location_title);
        holder.snippetView = (TextView) view.findViewById(R.id.location_snippet);
        holder.iconView = (ImageView) view.findViewById(R.id.location_logo);
    }

    /**
     * An index outside the list throws IndexOutOfBoundsException rather than returning null.
     */
    public PoiItem getPoiItem(int i) {
        return (PoiItem) items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getPoiItem(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SignSetLocationViewHolder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.sign_location_item, viewGroup, false);
            holder = new SignSetLocationViewHolder(view);
            bindViews(view, holder);
        } else {
            holder = (SignSetLocationViewHolder) view.getTag();
        }

        PoiItem poiItem = getPoiItem(i);
        // Concatenating with "" makes a null title or snippet display as the text "null" instead
        // of passing null to setText.
        holder.titleView.setText(poiItem.getTitle() + "");
        holder.snippetView.setText(poiItem.getSnippet() + "");

        return view;
    }

    public void setItems(List items) {
        this.items.clear();
        if (items != null)
            this.items.addAll(items);

        notifyDataSetChanged();
    }
}
