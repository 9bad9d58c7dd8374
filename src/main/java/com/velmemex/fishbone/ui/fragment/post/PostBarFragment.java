/*
 * Shows the forum screen as three tabs over a FishViewPager, with a back button and a new-post
 * button. Tab clicks go through a shared TabClickListener and swipes through PageChangeListener;
 * setTabView moves the pager and recolors the tabs so that only the chosen one is highlighted.
 * After the view is set up, the fragment registers with EventBus, forwards each PostBarEvent on
 * the main thread to the pager adapter, and unregisters in onDestroy.
 */
package com.velmemex.fishbone.ui.fragment.post;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.postbar.PostBarEvent;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.libary.FishViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛页面
 */

@SuppressLint("SetJavaScriptEnabled")
public class PostBarFragment extends BaseFragment{
    
    View mRootView;
    
    private ImageView mBack;   
    
    private TextView mTabOne;
    private TextView mTabTwo;
    private TextView mTabThree;      
    private FishViewPager mViewPager;  
    List mPageViews = new ArrayList();  
    private TextView[] mTabViews;
    private ImageView mCreateButton;
    
    /**
     * Loop bound in setTabView; it must match the three entries in mTabViews.
     */
    private final int mTabNum = 3;
    
    private final int mTabIndex0 = 0;
    private final int mTabIndex1 = 1;
    private final int mTabIndex2 = 2;
  
	 SparseBooleanArray mTabSelections = new SparseBooleanArray();

    
    private void initView(View view) {
    	mViewPager = (FishViewPager) view.findViewById(R.id.pbf_viewpager);
    	mBack = (ImageView) view.findViewById(R.id.pbf_tab_back);
    	mTabOne = (TextView) view.findViewById(R.id.pbf_tab1);
    	mTabTwo = (TextView) view.findViewById(R.id.pbf_tab2);
    	mTabThree = (TextView) view.findViewById(R.id.pbf_tab3);
    	mTabViews = new TextView[]{mTabOne, mTabTwo, mTabThree};
    	mCreateButton = (ImageView) view.findViewById(R.id.pbf_iv_create_button);
    } 


    private void setListener() {  	
    	// One listener instance serves the back button, all three tabs and the create button.
    	TabClickListener tabClickListener = new TabClickListener(this);
    	mBack.setOnClickListener(tabClickListener);
    	mTabOne.setOnClickListener(tabClickListener);
    	mTabTwo.setOnClickListener(tabClickListener);
    	mTabThree.setOnClickListener(tabClickListener);
    	mCreateButton.setOnClickListener(tabClickListener);
    	mViewPager.setOnPageChangeListener(new PageChangeListener(this));
    }
    
    final void setTabView (int index) {

    	mViewPager.setCurrentItem(index);
    	int colorDis = getResources().getColor(
    			R.color.post_bar_pager_tab_text_normal);
		int colorSel = getResources().getColor(
				R.color.fishbone_color_ffffff);
	   
		// Rebuilds the tab array if it is missing, so the loop can index it.
		if(mTabViews == null || mTabViews.length == 0)
		{
			mTabViews = new TextView[]{mTabOne, mTabTwo, mTabThree};
		}
		
		  // For index 1, the second tab gets the white text and the tab_selected background, and
		  // the other two get the normal color on the plain tab background.
		  for(int i=0;i<mTabNum;i++){    		  
	            if(i != index){
	            	mTabViews[i].setTextColor(colorDis);
	            	mTabViews[i].setBackgroundResource(R.color.post_bar_pager_tab);
	            }
	            else{
	           	 	mTabViews[i].setTextColor(colorSel);
	            	mTabViews[i].setBackgroundResource(R.drawable.tab_selected);
	            }
	        }
    }
    
    private void initPager(){    	
    	mViewPager.setAdapter(new PostBarPagerAdapter(this));
    	// The first tab starts selected.
    	setTabView(0);
    }

    
    /**
     * 跳转到发表页
     */
    final void openPostCreate()
    {
    	baseActivity.showFragment(PostCreateFragment.class, "POST_CREATE", true, null);
    }
    
    /**
     * 推送过来的信息更新UI
     */
    public void onEventMainThread(PostBarEvent event) 
    {  
    	PostBarPagerAdapter adapter = (PostBarPagerAdapter) mViewPager.getAdapter();
    	// Events arriving before the adapter is set are dropped.
    	if (adapter != null)
    	{
    		adapter.handleEvent(event);
    	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mRootView = inflater.inflate(R.layout.fragment_post_bar_pager, container, false);
        return mRootView;
    }
    
    @Override
    public void onDestroy()
    {
    	// Pairs with the registration done in onViewCreated.
    	EventBus.getDefault().unregister(this);
    	super.onDestroy();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initPager();
        // Registration comes last, so the pager and its adapter exist before any event is
        // forwarded.
        setListener();
        // 注册事件
		EventBus.getDefault().register(this);

    }
    
}
