/*
 * Shows a three-tab pager of post lists with a back button and a create-post button. onViewCreated
 * binds views, installs PostPagerAdapter and selects tab 0 before attaching listeners, then
 * registers with EventBus; onDestroy unregisters. PraiseEvent instances from the bus are passed to
 * the adapter on the main thread.
 */
package com.velmemex.fishbone.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.PostBar.PraiseEvent;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.libary.TaskViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class PostBarFragment extends BaseFragment {

	private ImageView createPostButton;
	private TaskViewPager viewPager;
	private ImageView backIcon;
	private TextView tabOne;
	private TextView tabTwo;
	private TextView tabThree;

	/**
	 * selectTab loops up to this count, so it must equal the number of entries in tabViews.
	 */
	private final int TAB_COUNT = 3;
	private final int TAB_FIRST = 0;
	private final int TAB_SECOND = 1;
	private final int TAB_THIRD = 2;

	private Animation iconAnimation;
	private TextView[] tabViews;

	List items = new ArrayList();
	SparseBooleanArray checkedStates = new SparseBooleanArray();
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_post, container, false);
		return rootView;
	}

	private void bindViews(View rootView) {
		viewPager = (TaskViewPager) rootView.findViewById(R.id.vp_posts);
		backIcon = (ImageView) rootView.findViewById(R.id.iv_post_back);
		tabOne = (TextView) rootView.findViewById(R.id.tv_first);
		tabTwo = (TextView) rootView.findViewById(R.id.tv_second);
		tabThree = (TextView) rootView.findViewById(R.id.tv_third);
		iconAnimation = AnimationUtils.loadAnimation(context, R.anim.iv_refresh_rotate);
		tabViews = new TextView[]{tabOne, tabTwo, tabThree};
		createPostButton = (ImageView) rootView.findViewById(R.id.iv_create);
	}

	private void bindListeners() {
		TabClickListener clicker = new TabClickListener(this);
		backIcon.setOnClickListener(clicker);
		tabOne.setOnClickListener(clicker);
		tabTwo.setOnClickListener(clicker);
		tabThree.setOnClickListener(clicker);
		createPostButton.setOnClickListener(clicker);
		viewPager.setOnPageChangeListener(new PagerChangeListener(this));
	}

	private void setupPager() {
		viewPager.setAdapter(new PostPagerAdapter(this));// 初始化适配器
		// Because this runs before bindListeners, the first selection happens before the
		// page-change listener is attached.
		selectTab(0);
	}

	/**
	 * Moves the pager and restyles every tab. For example, position 1 gives tabTwo the selected
	 * color and background, while tabs 0 and 2 get the normal color and background.
	 */
	final void selectTab(int position) {
		viewPager.setCurrentItem(position);

		int normalColor = getResources().getColor(R.color.post_tab_text);
		int selectedColor = getResources()
				.getColor(R.color.display_setting_text);

		// Rebuilds the tab array if it is missing, so the loop below can index all three tabs.
		if (tabViews == null || tabViews.length == 0) {
			tabViews = new TextView[]{tabOne, tabTwo, tabThree};
		}

		for (int i = 0; i < TAB_COUNT; i++) {
			if (i == position) {
				tabViews[i].setTextColor(selectedColor);
				tabViews[i].setBackgroundResource(R.drawable.tab_post_selected);
			} else {
				tabViews[i].setTextColor(normalColor);
				tabViews[i].setBackgroundResource(R.color.post_tab_background);
			}
		}

	}


	/**
	 * All icons share the single iconAnimation instance loaded in bindViews.
	 */
	final void setIconAnimating(boolean animate, ImageView iconView) {
		if (animate) {
			iconView.startAnimation(iconAnimation);
		} else {
			iconView.clearAnimation();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
		setupPager();
		bindListeners();
		// The check avoids registering twice when the view is created again for the same fragment
		// instance before onDestroy has run.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * 打开撰写帖子界面
	 */
	final void openCreatePost() {
		activity.showFragment(PostCreateFragment.class, "POST_CREATE", true, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * EventBus calls onEventMainThread methods on the main thread, so the adapter can update views
	 * directly. Nothing happens while the pager has no adapter.
	 */
	public void onEventMainThread(PraiseEvent event) {
		PostPagerAdapter adapter = (PostPagerAdapter) viewPager.getAdapter();
		if (adapter != null) {
			adapter.handleEvent(event);
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters in onDestroy to match the registration made in onViewCreated.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
