/*
 * Supplies a grid of gallery thumbnails from its own list of ImageModel items, copied from the
 * constructor list and extended by addData. Each cell is inflated from img_grid_item once and then
 * reused through an ImageViewHolder kept as its tag. An item named ACTION_CAMERA shows the camera
 * icon, and every other item loads its file through the fragment's image loader.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velmemex.fishbone.R;

import java.util.ArrayList;
import java.util.List;

import app.util.DisplayUtil;

/**
 * 
 * 图片网格适配器，第一项可为拍照入口
 */
class ImageGridAdapter extends BaseAdapter {

	final SettingPicFragment fragment;

	private ArrayList data = new ArrayList();

	private LayoutInflater inflater;

	/**
	 * Cell edge in pixels is the screen width minus four 2dp gaps, split across three columns. On
	 * a 1080px screen where 2dp is 6px, (1080 - 24) / 3 gives 352.
	 */
	private int size = calcItemSize() / 3;

	/**
	 * Created for the first inflated cell and shared by every thumbnail after it, because all
	 * cells have the same size.
	 */
	private FrameLayout.LayoutParams itemLayoutParams;

	public ImageGridAdapter(SettingPicFragment fragment, List data, Context context) {
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
		if (data != null) {
			this.data.addAll(data);
		}
	}

	public ImageModel getImageModel(int position) {
		return (ImageModel) data.get(position);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it change the adapter's
	 * items.
	 */
	public ArrayList getData() {
		return data;
	}

	@Override
	public Object getItem(int position) {
		return getImageModel(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder;
		if (convertView == null) {
			holder = new ImageViewHolder(fragment);
			convertView = inflater.inflate(R.layout.img_grid_item, parent, false);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			if (itemLayoutParams == null) {
				itemLayoutParams = new FrameLayout.LayoutParams(size, size);
			}
			holder.thumbnail.setLayoutParams(itemLayoutParams);
			holder.checkMark = (ImageView) convertView.findViewById(R.id.checkmark);
			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}
		ImageModel imageModel = getImageModel(position);
		if (imageModel.name.equals("ACTION_CAMERA")) {
			holder.thumbnail.setBackgroundColor(0x99000000);
			holder.thumbnail.setImageResource(R.drawable.camera);
		} else {
			holder.thumbnail.setBackgroundColor(Color.TRANSPARENT);
			fragment.imageLoader.displayImage("file:///" + imageModel.path, holder.thumbnail, fragment.options);
		}
		// The check mark is hidden on every bind, including reused cells.
		holder.checkMark.setVisibility(View.GONE);
		return convertView;
	}

	public int calcItemSize() {
		return DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(2.0F) * 4;
	}

	public void addData(List data) {
		this.data.addAll(data);
	}
}
