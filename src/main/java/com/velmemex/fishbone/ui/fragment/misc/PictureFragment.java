/*
 * Shows the device's MediaStore images in a pull-to-refresh grid that fills in pages and can be
 * narrowed to one bucket (the value of BUCKET_DISPLAY_NAME). onViewCreated finds the views, binds
 * listeners, creates the handler and starts a ScanThread. loadBuckets reads every image into
 * items, builds the bucket list with cover paths and creates the adapter. setupPages then copies
 * items into the adapter in slices of pageSize, and loadImagesForBucket rebuilds items for a
 * single bucket and resets paging. Selection lives in each PictureItem's selected flag, and
 * subclasses supply what happens with the chosen pictures and the result arguments.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.libary.PopItem;
import com.velmemex.fishbone.ui.pop.PicSelectPopup;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("deprecation")
public abstract class PictureFragment extends BaseFragment {

	PullToRefreshGridView viewPager;
	PictureAdapter pageAdapter;
	PicSelectPopup bucketPopup;
	private Button selectAllButton;
	private Button confirmButton;
	private TextView selectedCountText;
	FrameLayout contentView;

	/**
	 * Every image from the latest query, newest first; the adapter holds only the prefix that
	 * setupPages has copied so far, and loadedCount is the length of that prefix.
	 */
	private ArrayList items;
	ArrayList buckets;
	private int loadedCount;
	/**
	 * Number of items setupPages adds per call.
	 */
	private final int pageSize = 21;
	View shadowView;
	TextView hintText;
	private TextView countText;
	private TextView confirmText;
	LinearLayout loadingView;
	private ImageView loadingImage;
	private Animation fadeAnimation;
	private Handler mHandler;
	/**
	 * The column order is relied on by index elsewhere: 0 is the row ID, 1 the file path, 2 the
	 * bucket name.
	 */
	private final String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

	public abstract void onPicturesSelected(ArrayList pictures);

	/**
	 * Volatile because onDestroy sets it while loadBuckets may still be looping, and each of those
	 * loops checks it so a scan stops early once the fragment is destroyed.
	 */
	volatile boolean destroyed = false;

	public abstract void saveResultArgs(Bundle outArgs);

	DisplayImageOptions options;

	ImageLoader imageLoader;

	/**
	 * INVISIBLE rather than GONE keeps the image's layout space, so hiding it does not shift
	 * nearby views.
	 */
	final void showLoading(boolean visible) {
		if (visible) {
			loadingImage.setVisibility(View.VISIBLE);
			loadingImage.startAnimation(fadeAnimation);

		} else {
			loadingImage.setVisibility(View.INVISIBLE);
			loadingImage.clearAnimation();

		}
	}

	/**
	 * Because the query sorts newest first, the first row gives the cover. An empty bucket keeps
	 * its count and path unchanged.
	 */
	private void loadBucketCover(PopItem bucket) {
		Cursor cursor = queryImages(bucket.name);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				bucket.count = cursor.getCount();
				bucket.path = cursor.getString(1);
			}
			cursor.close();
		}
	}

	/**
	 * A null name applies no filter and returns every image; otherwise rows are limited to that
	 * bucket through a bound argument, and both cases sort by DATE_ADDED descending.
	 */
	private Cursor queryImages(String name) {
		String selection = null;
		String[] selectionArgs = null;
		if (name != null) {
			selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
			selectionArgs = new String[] { name };
		}

		Cursor cursor = getActivity().getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		return cursor;
	}

	/**
	 * Resets paging and rebuilds items from one bucket. The adapter is emptied, so the next
	 * setupPages starts again at the first page.
	 */
	final void loadImagesForBucket(String name) {
		loadedCount = 0;
		items.clear();
		pageAdapter.getItems().clear();

		// No adapter items remain after the clears above, so no selection count can apply.
		selectedCountText.setVisibility(View.INVISIBLE);
		Cursor cursor = queryImages(name);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				PictureItem item = new PictureItem(this);
				// The row ID is stored as a string in name, and the file path goes into path.
				item.name = cursor.getInt(0) + "";
				item.path = cursor.getString(1);
				items.add(item);
			}
			cursor.close();
		}

	}

	/**
	 * Every field set here is used by bindListeners and the paging methods, so this must run
	 * first; the loading area starts out invisible.
	 */
	private void initViews(View _root) {
		viewPager = (PullToRefreshGridView) _root.findViewById(R.id.picture_list_pullRefresh);
		selectAllButton = (Button) _root.findViewById(R.id.picture_list_selectall);
		confirmButton = (Button) _root.findViewById(R.id.picture_list_confirm);
		selectedCountText = (TextView) _root.findViewById(R.id.picture_list_selected_count);
		contentView = (FrameLayout) _root.findViewById(R.id.picture_list_fragment_content);

		selectedCountText.setVisibility(View.INVISIBLE);

		viewPager.setMode(PullMode.PULL_FROM_END);
		shadowView = _root.findViewById(R.id.picture_list_fragment_topview);
		viewPager.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.picker_menu_item_bg));
		hintText = (TextView) _root.findViewById(R.id.picture_list_hint_text);
		countText = (TextView) _root.findViewById(R.id.picture_list_count);
		confirmText = (TextView) _root.findViewById(R.id.picture_list_confirm_button);
		loadingView = (LinearLayout) _root.findViewById(R.id.picture_list_gallery_switch_area);
		loadingImage = (ImageView) _root.findViewById(R.id.picture_list_loading_image);
		fadeAnimation = AnimationUtils.loadAnimation(baseActivity, R.anim.loading_image_gradual_out);
		countText.setText(R.string.bucket_default_text);
		confirmText.setText(R.string.filemanager_back);
		hintText.setText(R.string.hint_text_all_picture);
		loadingView.setVisibility(View.INVISIBLE);

	}

	private void bindListeners() {
		this.confirmText.setOnClickListener(new PreviewClickListener(this));
		this.loadingView.setOnClickListener(new SelectAllListener(this));
		this.viewPager.setOnRefreshListener(new RefreshListener(this));
		selectAllButton.setOnClickListener(new ConfirmListener(this));
		confirmButton.setOnClickListener(new CancelListener(this));
	}

	/**
	 * The first bucket is a fixed label covering all images, with the newest image as its cover
	 * and the full row count. After it come one bucket per distinct name, in HashSet order, each
	 * filled by a separate query.
	 */
	final void loadBuckets() {
		// 1: scan started
		mHandler.sendEmptyMessage(1);

		HashSet bucketSet = new HashSet();
		items = new ArrayList();
		buckets = new ArrayList();

		Cursor cursor = getActivity().getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext() && destroyed == false) {
				PictureItem item = new PictureItem(this);
				item.name = cursor.getInt(0) + "";
				item.path = cursor.getString(1);
				String bucketName = cursor.getString(2);
				bucketSet.add(bucketName);
				items.add(item);
			}

			// moveToFirst rewinds the cursor after the loop has read it to the end, so the cover
			// path comes from the newest row.
			if (cursor.moveToFirst() && destroyed == false) {
				PopItem newBucket = new PopItem();
				newBucket.name = "最近照片";
				newBucket.path = cursor.getString(1);
				newBucket.count = cursor.getCount();
				buckets.add(newBucket);
			}
			cursor.close();
		}

		Iterator iterator = bucketSet.iterator();
		while (iterator.hasNext() && destroyed == false) {
			PopItem bucket = new PopItem();
			bucket.name = ((String) iterator.next());
			loadBucketCover(bucket);
			buckets.add(bucket);
		}

		// The adapter is created only when the scan ran to the end, so message 2 is never sent for
		// a fragment that was destroyed mid-scan.
		if (destroyed == false) {
			pageAdapter = new PictureAdapter(this, null);
			// 2: scan finished
			mHandler.sendEmptyMessage(2);
		}

	}

	private void startScan() {
		new ScanThread(this).start();
	}

	public void setConfirmText(int resID) {
		confirmButton.setText(resID);
	}

	/**
	 * Example with 50 items: calls add items 0–20, then 21–41, then 42–49 with end clamped from 63
	 * to 50; after that the first branch only refreshes the label, showing 50.
	 */
	final void setupPages() {
		int totalSize = items.size();
		//如果记录加载完毕
		if (loadedCount >= totalSize) {
			viewPager.getLoadingLayoutProxy().setLastUpdatedLabel("共" + totalSize + "张");
		} else {
			int end = loadedCount + pageSize;
			if (end > totalSize) {
				end = totalSize;
			}

			// subList is a view on items, so what addItems does with it decides whether the
			// adapter keeps its own copy.
			List loadedItems = items.subList(loadedCount, end);
			pageAdapter.addItems(loadedItems);
			pageAdapter.notifyDataSetChanged();
			loadedCount = end;
			viewPager.getLoadingLayoutProxy().setLastUpdatedLabel("共" + end + "张");

		}

	}

	/**
	 * Counts only items already in the adapter, which means pictures on pages not yet loaded are
	 * never counted.
	 */
	private int countSelected() {
		int selected = 0;
		ArrayList list = pageAdapter.getItems();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			PictureItem item = (PictureItem) list.get(i);
			if (item.selected) {
				selected++;
			}
		}
		return selected;
	}

	/**
	 * Returns true once five or more adapter items are selected; for example, 5 selected gives
	 * true and 4 gives false.
	 */
	protected boolean isOverLimit() {
		int selected = countSelected();
		if (selected > 4) {

			return true;
		}
		return false;
	}

	final void updateSelectedCount() {
		int count = countSelected();
		if (count == 0) {
			selectedCountText.setVisibility(View.INVISIBLE);
		} else {
			selectedCountText.setVisibility(View.VISIBLE);
			selectedCountText.setText(count + "");
		}

	}

	/**
	 * Unlike countSelected, this walks all of items, including ones not yet paged into the
	 * adapter, and keeps items' order, so the newest image comes first.
	 */
	final ArrayList getSelectedPaths() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			PictureItem item = (PictureItem) items.get(i);
			if (item.selected) {
				list.add(item.path);
			}
		}

		return list;

	}

	/**
	 * flags[i] is applied to the adapter item at position indice.get(i). If only one list is
	 * present, or their sizes differ, nothing changes; an index outside the adapter list makes
	 * ArrayList.get throw IndexOutOfBoundsException.
	 */
	public void applySelection(boolean[] flags, List<Integer> indice) {

		if (indice != null && flags != null) {
			int indexSize = indice.size();

			//如果数量不匹配，直接返回
			if (indexSize != flags.length) {
				return;
			}

			ArrayList datas = pageAdapter.getItems();
			for (int i = 0; i < indexSize; i++) {
				Integer idx = indice.get(i);
				PictureItem picItem = (PictureItem) datas.get(idx.intValue());
				picItem.selected = flags[i];
				datas.set(idx.intValue(), picItem);
			}

			pageAdapter.notifyDataSetChanged();
			updateSelectedCount();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	/* (非 Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View _root = inflater.inflate(R.layout.picture_list, container, false);

		return _root;
	}

	/* (非 Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Set before super.onDestroy so that a running scan sees it as soon as possible.
		destroyed = true;
		super.onDestroy();
	}

	/* (非 Javadoc)
	 * @see android.support.v4.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindListeners();

		// loadBuckets sends its start and finish messages through mHandler, so the handler is
		// assigned before startScan.
		mHandler = new Handler(new PictureHandlerCallback(this));
		startScan();

		// Images with no URI, and images still loading, both show the same default drawable;
		// results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.asset_default)
				.showImageOnLoading(R.drawable.asset_default).cacheInMemory(true).cacheOnDisk(true).build();
		imageLoader = ImageLoader.getInstance();

	}

}
