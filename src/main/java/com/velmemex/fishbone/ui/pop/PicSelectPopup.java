/*
 * Builds a list of albums inside a focusable PopupWindow and shows it at the bottom of parent's
 * window. Each row shows the album name with its count and a cover loaded from the item's file
 * path. A row tap only reports the album and leaves the window open, while every dismissal, by
 * outside touch or dismissPopup, reaches the listener's onDismiss.
 */
package com.velmemex.fishbone.ui.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.libary.PopItem;

import java.util.List;

/**
 * 相册列表弹窗, 从 parent 的底部弹出; 选中的相册和关闭都交给 PicSelectListener.
 */
public class PicSelectPopup {
	private final View parent;
	private final PopupWindow popupWindow;

	/**
	 * albums must hold only PopItem elements, since rows and clicks cast them; the adapter reads
	 * it directly rather than copying it.
	 */
	public PicSelectPopup(Context context, View parent, final DisplayImageOptions options,
			final List albums, final PicSelectListener listener) {
		this.parent = parent;
		final LayoutInflater inflater = LayoutInflater.from(context);
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return albums.size();
			}

			@Override
			public Object getItem(int position) {
				return albums.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup group) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.pic_select_pop_item, group, false);
				}
				// E.g. name Camera with count 12 shows as Camera(12).
				PopItem item = (PopItem) albums.get(position);
				((TextView) convertView.findViewById(R.id.pic_album_name)).setText(item.name + "(" + item.count + ")");
				ImageView cover = (ImageView) convertView.findViewById(R.id.pic_album_cover);
				if (item.path != null && ImageLoader.getInstance().isInited()) {
					ImageLoader.getInstance().displayImage("file:///" + item.path, cover, options);
				}
				return convertView;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				listener.onItemSelected((PopItem) albums.get(position));
			}
		});
		popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				listener.onDismiss();
			}
		});
	}

	public void showPopup() {
		// parent supplies the window to attach to; Gravity.BOTTOM places the popup at that
		// window's bottom, offset vertically by parent's height.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, parent.getHeight());
	}

	public void dismissPopup() {
		popupWindow.dismiss();
	}
}
