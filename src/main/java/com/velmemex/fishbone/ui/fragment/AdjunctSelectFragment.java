/*
 * Pages through several attachment images in a view pager and, on back, reports an index list to
 * the fragment that opened it. The arguments give the caller's tag, the image indexes, the image
 * paths and a code for the caller type. One PhotoView is created per path and handed to the pager
 * adapter. selectedIndexes starts as a copy of picIndexes. On back, every value still in
 * picIndexes is removed from it, and the remainder goes to the caller chosen by fromWhich.
 */
package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.libary.HackyViewPager;
import com.velmemex.fishbone.ui.photo.PhotoView;
import com.velmemex.fishbone.util.Logger;

import java.util.ArrayList;

/**
 * 多张附件图片查看界面
 * 
 */
public class AdjunctSelectFragment extends BaseFragment {
	/**
	 * Pager that shows one page per entry in pageViews once initPages sets its adapter.
	 */
	HackyViewPager pager; // 放置图片的viewpager
	ImagePagerAdapter pagerAdapter;// Pager adapter
	/**
	 * Filled in initPages with one PhotoView per path, before the adapter is created.
	 */
	ArrayList pageViews = new ArrayList(); // 要滑动的viewsList

	private TextView prevButton, nextButton, titleView;

	private String fragmentName;

	/**
	 * 附件索引列表
	 */
	ArrayList picIndexes = new ArrayList();

	/**
	 * Copy of the starting picIndexes made in onCreate. Whatever is left after removing the
	 * current picIndexes is passed to the caller's onAdjunctsDeleted or removeAdjuncts.
	 */
	private ArrayList selectedIndexes = new ArrayList();

	/**
	 * Image paths from PICS_PATH_KEY; their count decides how many pages initPages builds.
	 */
	ArrayList picPaths = new ArrayList();//List<String>

	ImageLoader imageLoader;

	DisplayImageOptions options;// 设置图片显示相关参数

	// 记录从那个页面跳转过来的
	public int fromWhich = -1;
//32 TaskInfoFragment
//33  -- TaskCmmtListFragment
//34 -- TaskAddFragment
//35 -- PostBarDetailFragment
//36 -- PostCreateFragment

	final void setTitle(String titleStr) {
		titleView.setText(titleStr);
	}

	/**
	 * Reports to the caller before the base class handles the back press.
	 */
	@Override
	protected boolean onBackPressed() {
		dispatchBackClick();
		return super.onBackPressed();
	}

	/**
	 * Maps fromWhich to the caller: 32 task info, 33 comment list, 34 task add, 35 post bar
	 * detail, 36 post create. Any other code, including the default 0 from onCreate, is only
	 * logged.
	 */
	final void dispatchBackClick() {
		switch (fromWhich) {
		case 32:
			updateTaskInfoFragment();
			break;
		case 33:
			updateCmmtFragment();
			break;
		case 34:
			updateTaskAddFragment();
			break;
		case 35:
			updatePostBarFragment();
			break;
		case 36:
			updatePostCreateFragment();
			break;

		default:
			Logger.getInstance().e("clickback exception:  do not have the case ");
			break;
		}
	}

	/**
	 * Like the other update methods, this checks the tagged fragment's type before casting. A
	 * missing or mismatched fragment is skipped, and selectedIndexes is left unchanged.
	 */
	private void updateCmmtFragment() {
		Fragment f_cmmt_list = host.findFragmentByName(fragmentName);
		if (f_cmmt_list != null && f_cmmt_list instanceof TaskCmmtListFragment) {
			selectedIndexes.removeAll(picIndexes);
			((TaskCmmtListFragment) f_cmmt_list)
					.onAdjunctsDeleted(selectedIndexes);
		}
	}

	private void updateTaskInfoFragment() {
		Fragment f_taskinfo = host.findFragmentByName(fragmentName);
		if (f_taskinfo != null && f_taskinfo instanceof TaskInfoFragment) {
			selectedIndexes.removeAll(picIndexes);
			((TaskInfoFragment) f_taskinfo).onAdjunctsDeleted(selectedIndexes);
		}
	}

	private void updateTaskAddFragment() {
		Fragment f = host.findFragmentByName(fragmentName);
		if (f != null && f instanceof TaskAddFragment) {
			selectedIndexes.removeAll(picIndexes);
			((TaskAddFragment) f).removeAdjuncts(selectedIndexes);
		}
	}

	private void updatePostBarFragment() {
		Fragment f = host.findFragmentByName(fragmentName);
		if (f != null && f instanceof PostBarDetailFragment) {
			selectedIndexes.removeAll(picIndexes);
			((PostBarDetailFragment) f).removeAdjuncts(selectedIndexes);
		}
	}

	private void updatePostCreateFragment() {
		Fragment f = host.findFragmentByName(fragmentName);
		if (f != null && f instanceof PostCreateFragment) {
			selectedIndexes.removeAll(picIndexes);
			((PostCreateFragment) f).removeAdjuncts(selectedIndexes);
		}
	}

	private void initViews(View rootView) {
		pager = (HackyViewPager) rootView.findViewById(R.id.lookpics_pager);

		prevButton = (TextView) rootView.findViewById(R.id.lookpics_prev);
		nextButton = (TextView) rootView.findViewById(R.id.lookpics_next);
		titleView = (TextView) rootView.findViewById(R.id.lookpics_title);

		// The title starts as page 1 out of the number of indexes; for example, three indexes show
		// "1/3".
		setTitle("1/" + picIndexes.size());

	}

	private void bindListeners() {
		prevButton.setOnClickListener(new PrevPageClickListener(this));
		nextButton.setOnClickListener(new NextPageClickListener(this));
		pager.setOnPageChangeListener(new PageChangeListener2(this));
	}

	int curPage = 0; // 当前选中view的Position

	/**
	 * Set from the size of picIndexes in onCreate.
	 */
	int picCount = 0; // 滑动图片的总张数

	int lastPage = 0; // 上一次滑动的位置

	/**
	 * Needs pager from initViews. With a null path list, no pages or adapter are created.
	 */
	private void initPages() {
		
		android.view.ViewGroup.LayoutParams mLayoutParams = new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		if (picPaths != null) {
			int count = picPaths.size();
			for (int i = 0; i < count; i++) {

				PhotoView pv = new PhotoView(host);
				pv.setLayoutParams(mLayoutParams);
				pageViews.add(pv);
			}
			pagerAdapter = new ImagePagerAdapter(this);
			pager.setAdapter(pagerAdapter);
		}
	}

	/**
	 * 初始化加载图片所需的参数，以及实例化加载图片的ImageLoader
	 */
	private void initImageLoader() {
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.look_pic_backgroud)
				.showImageOnLoading(R.drawable.look_pic_backgroud)
				.build();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Arguments are read before super.onCreate. The PICS_INDEX_KEY list is sized without a null
	 * check, so callers supply it together with the other keys.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			fragmentName = bundle.getString("fragment_name");
			picIndexes = bundle
					.getIntegerArrayList("PICS_INDEX_KEY");
			for (int i = 0; i < picIndexes.size(); i++) {
				selectedIndexes.add(picIndexes.get(i));
			}
			picPaths = bundle.getStringArrayList("PICS_PATH_KEY");
			picCount = picIndexes.size();
			fromWhich = bundle.getInt("FROM_WHICH_KEY", 0);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.posts_lookpic, container, false);
		return view;
	}

	/**
	 * The image loader and views are set up before initPages, which needs pager and the loader for
	 * its adapter.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initImageLoader();
		initViews(view);
		bindListeners();
		initPages();
	}
}
