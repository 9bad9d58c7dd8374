/*
 * Draws legend rows from SectorLegendItem objects, reading their package-private fields directly.
 * Each row gets the item's colour as the mark background and its text colour on the name. Only
 * items built with a description and a value get a second text line. setItems replaces the list
 * and notifies, and null becomes an empty list.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmemex.fishbone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The legend under a pie chart: a colour mark and the name per row, with the share and the count
 * where the item has them.
 */
public class SectorLegendAdapter extends BaseAdapter {
    private final Context context;
    private List items = new ArrayList();

    public SectorLegendAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List items) {
        this.items = items != null ? items : new ArrayList();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.crm_customer_state_item, parent, false);
        }
        SectorLegendItem item = (SectorLegendItem) items.get(position);
        View mark = convertView.findViewById(R.id.sector_legend_color);
        TextView nameText = convertView.findViewById(R.id.sector_legend_name);
        TextView valueText = convertView.findViewById(R.id.sector_legend_value);
        mark.setBackgroundColor(item.color);
        nameText.setTextColor(item.textColor);
        nameText.setText(item.name);
        // hasValue is set by which SectorLegendItem constructor was used, not by the value itself,
        // so an item whose value is 0 still shows its line.
        if (item.hasValue) {
            valueText.setVisibility(View.VISIBLE);
            valueText.setTextColor(item.textColor);
            // Description and value are joined with two spaces; for description "A" and value 8
            // the text is "A  8".
            valueText.setText(item.description + "  " + item.value);
        } else {
            // GONE collapses the line, so rows without a value are shorter than detail rows.
            valueText.setVisibility(View.GONE);
        }
        return convertView;
    }
}
