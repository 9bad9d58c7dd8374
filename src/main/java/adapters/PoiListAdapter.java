/*
 * Shows location entries in a list and marks one of them. setLocations and setSelectedLocation
 * each store their value and call notifyDataSetChanged, and getView reads both, plus the
 * selectable flag, for every row. No view holder is used, so each row repeats its three
 * findViewById lookups.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.location.LocationData;

/**
 * Places near a position: per row the name and the area, with a check mark on the selected one
 * when the list is selectable.
 */
public class PoiListAdapter extends BaseAdapter {
    private final BaseActivity activity;
    private List locations = new ArrayList();
    private boolean selectable;
    private LocationData selectedLocation;

    public PoiListAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * getView matches the mark by reference, so this must be the same LocationData object that the
     * list holds; an equal copy marks no row.
     */
    public void setSelectedLocation(LocationData location) {
        this.selectedLocation = location;
        notifyDataSetChanged();
    }

    public void setLocations(List locations) {
        this.locations = locations != null ? locations : new ArrayList();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions are expected in 0 to getCount()-1; List.get throws IndexOutOfBoundsException
        // outside that range.
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.crm_select_location_item, parent, false);
        }
        LocationData location = (LocationData) locations.get(position);
        TextView nameText = convertView.findViewById(R.id.poi_item_name);
        TextView areaText = convertView.findViewById(R.id.poi_item_area);
        ImageView checkIcon = convertView.findViewById(R.id.poi_item_check);
        nameText.setText(location.getAddress());
        areaText.setText(location.getArea());
        // INVISIBLE rather than GONE keeps the icon's space, so the row text stays aligned whether
        // or not a row is checked. setSelectable, unlike the other setters, does not notify, so it
        // applies from the next redraw.
        checkIcon.setVisibility(selectable && location == selectedLocation ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
