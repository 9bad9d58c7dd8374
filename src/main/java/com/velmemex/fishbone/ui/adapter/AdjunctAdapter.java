/*
 * Shows a list of Adjunct objects, one name per row. The adapter keeps its own copy of the items
 * it is given. addAdjunct and setAdjuncts change that copy and refresh the list. The getters hand
 * out that same live list, so a caller who edits it must call notifyDataSetChanged.
 */
package com.velmemex.fishbone.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.file.Adjunct;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件列表适配器: the attachments chosen for a task, comment or post, one name per item.
 */
public class AdjunctAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	/**
	 * Raw list that must hold only Adjunct objects, because getAdjunct casts each element.
	 */
	private final ArrayList adjuncts = new ArrayList();

	/**
	 * The items are copied in, so later changes to the caller's list do not reach the adapter;
	 * null gives an empty list.
	 */
	public AdjunctAdapter(Context context, List items) {
		this.inflater = LayoutInflater.from(context);
		if (items != null) {
			adjuncts.addAll(items);
		}
	}

	public Adjunct getAdjunct(int position) {
		return (Adjunct) adjuncts.get(position);
	}

	public String getItemName(int position) {
		return getAdjunct(position).getName();
	}

	public void addAdjunct(Adjunct adjunct) {
		adjuncts.add(adjunct);
		notifyDataSetChanged();
	}

	/**
	 * The adapter's own list: removing from it removes the attachment.
	 */
	public ArrayList getAdjuncts() {
		return adjuncts;
	}

	public ArrayList getAdjunctList() {
		return adjuncts;
	}

	/**
	 * Clears before copying, so the new items replace the old ones rather than adding to them;
	 * null leaves the list empty.
	 */
	public void setAdjuncts(List items) {
		adjuncts.clear();
		if (items != null) {
			adjuncts.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void setAdjunctList(List items) {
		setAdjuncts(items);
	}

	@Override
	public int getCount() {
		return adjuncts.size();
	}

	@Override
	public Object getItem(int position) {
		return adjuncts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift after a removal.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is rebound with this position's name; only a new row is inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adjunct_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.adjunct_name)).setText(getItemName(position));
		return convertView;
	}
}
