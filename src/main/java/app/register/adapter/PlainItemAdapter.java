/*
 * Shows a growing list of name and subtitle rows. addItem appends an item and redraws. getView
 * reuses the contact row layout, binds the two texts and hides the action button. There are no
 * sections, no selection and no click handling.
 */
package app.register.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PlainItemAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List items;
	private BaseActivity activity;

	public PlainItemAdapter(BaseActivity activity) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		items = new ArrayList<PlainItem>();
	}

	public void addItem(PlainItem item) {
		// A null item is skipped, but the list is still redrawn.
		if (item != null) {
			this.items.add(item);
		}
		this.notifyDataSetChanged();
	}

	private void bindItem(PlainItem item, PlainViewHolder holder) {
		holder.nameView.setText(item.getName());
		holder.subtitleView.setText(item.getSubtitle());
		// Hidden on every bind, because the shared contact layout carries an add button that this
		// list does not use.
		holder.actionButton.setVisibility(View.GONE);
	}

	private void findViews(View v, PlainViewHolder holder) {
		holder.nameView = (TextView) v.findViewById(R.id.name);
		holder.subtitleView = (TextView) v.findViewById(R.id.subtitle);
		holder.actionButton = (TextView) v.findViewById(R.id.action_btn);
		holder.divider = v.findViewById(R.id.divider);
	}

	public PlainItem getEntry(int position) {
		return (PlainItem) items.get(position);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; addItem only appends, so ids already handed out stay
		// fixed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retView = convertView;
		PlainViewHolder holder;
		if (retView == null) {
			retView = mInflater.inflate(R.layout.listitem_contact, parent, false);
			holder = new PlainViewHolder(retView);
			this.findViews(retView, holder);
		} else {
			// Relies on a recycled row carrying its PlainViewHolder as its tag.
			holder = (PlainViewHolder) retView.getTag();
		}
		this.bindItem(this.getEntry(position), holder);
		return retView;
	}
}
