/*
 * Backs the picture picker's grid with a growing list of PictureItem rows. getView binds each
 * row's image and check box. It also attaches a click handler that flips the item's selected flag,
 * redraws the grid and asks the fragment to update its count.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import app.util.ToastUtil;

import com.velmemex.fishbone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid: the pictures loaded so far, page by page. A tap picks or unpicks a picture;
 * a sixth pick is refused (PictureFragment.isOverLimit).
 */
final class PictureAdapter extends BaseAdapter {
	private final PictureFragment fragment;
	/**
	 * Raw list of PictureItem; getItems hands out this same list, so changes made through it show
	 * in the grid.
	 */
	private final ArrayList items = new ArrayList();

	PictureAdapter(PictureFragment fragment, List initial) {
		this.fragment = fragment;
		if (initial != null) {
			items.addAll(initial);
		}
	}

	ArrayList getItems() {
		return items;
	}

	void addItems(List more) {
		// Appends without notifying; notifyDataSetChanged is needed for the new rows to appear.
		items.addAll(more);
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
		// Rows are recycled: a reused view is rebound and gets a fresh listener for this
		// position's item.
		if (convertView == null) {
			convertView = LayoutInflater.from(fragment.baseActivity).inflate(R.layout.picture_list_item, parent, false);
		}
		final PictureItem item = (PictureItem) items.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.picture_list_item_image);
		// The image is loaded only once the fragment's loader exists and is initialised.
		if (fragment.imageLoader != null && fragment.imageLoader.isInited()) {
			fragment.imageLoader.displayImage("file:///" + item.path, image, fragment.options);
		}
		((CheckBox) convertView.findViewById(R.id.picture_list_item_check)).setChecked(item.selected);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The limit is checked only when picking; unpicking is always allowed.
				if (!item.selected && fragment.isOverLimit()) {
					ToastUtil.showShortToast(R.string.picture_list_over_limit);
					return;
				}
				item.selected = !item.selected;
				notifyDataSetChanged();
				fragment.updateSelectedCount();
			}
		});
		return convertView;
	}
}
