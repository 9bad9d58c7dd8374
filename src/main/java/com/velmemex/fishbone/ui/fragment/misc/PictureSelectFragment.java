package com.velmemex.fishbone.ui.fragment.misc;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.Logger;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.file.AdjunctType;
import com.velmemex.fishbone.ui.BaseFragment;

import app.common.CommonUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择图片：列出相册里的图片，选中后“下一步”到 PicLookFragment 查看，确认的图片作为附件交给
 * 打开它的界面（fragment_name 的 handleAdjunctSelected）
 */
public class PictureSelectFragment extends BaseFragment {
	private String mFragmentTag;
	private final ArrayList<String> paths = new ArrayList<String>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private BaseAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mFragmentTag = args.getString("fragment_name");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_picture_select, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadPictures();
		GridView grid = (GridView) view.findViewById(R.id.picture_select_grid);
		adapter = new PictureAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				String path = paths.get(position);
				if (!selected.remove(path)) {
					selected.add(path);
				}
				adapter.notifyDataSetChanged();
			}
		});
		view.findViewById(R.id.picture_select_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popSelf();
			}
		});
		view.findViewById(R.id.picture_select_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selected.isEmpty()) {
					return;
				}
				Bundle data = new Bundle();
				data.putString("fragment_name", getTag());
				data.putStringArrayList("LIST", new ArrayList<String>(selected));
				baseActivity.showFragment(PicLookFragment.class, "PIC_LOOK_FRAGMENT", true, data);
			}
		});
	}

	private void loadPictures() {
		paths.clear();
		Cursor cursor = baseActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
	}

	/** PicLookFragment 确认后交回的图片：作为附件交给打开本界面的界面 */
	public void updatePicList(ArrayList<String> pictures) {
		ArrayList<Adjunct> attachs = new ArrayList<Adjunct>();
		for (String path : pictures) {
			File file = new File(path);
			Adjunct adjunct = new Adjunct(file.getName(), path, file.length(), AdjunctType.TYPE_ADJUNCT_PIC,
					AdjunctType.TYPE_ADJUNCT_PIC);
			attachs.add(adjunct);
		}
		Fragment parentFragment = baseActivity.findFragment(mFragmentTag);
		if (parentFragment != null) {
			try {
				CommonUtils.invokeMethod(parentFragment, "handleAdjunctSelected", new Object[] { attachs });
			} catch (Exception ex) {
				Logger.getInstance().error(ex.getMessage());
			}
		}
		popSelf();
	}

	private final class PictureAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(baseActivity).inflate(R.layout.picture_select_item, parent, false);
			}
			String path = paths.get(position);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 8;
			ImageView image = (ImageView) convertView.findViewById(R.id.picture_select_image);
			image.setImageBitmap(BitmapFactory.decodeFile(path, options));
			((CheckBox) convertView.findViewById(R.id.picture_select_check)).setChecked(selected.contains(path));
			return convertView;
		}
	}
}
