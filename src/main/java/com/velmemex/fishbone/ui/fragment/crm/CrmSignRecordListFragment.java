/*
 * Shows a paged list of sign records, filtered by a time range and a scope chosen from drop-down
 * menus on two tabs. updateFilter turns the chosen menu text into timeRange or mScope.
 * fetchCrmSignRecord then sends these with the paging pair to CrmService, and replies reach
 * updateHandler and its UpdateHandlerCallback. First display selects today and the user's own
 * records, and the search button opens a contact search.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.pop.OperateListPop;
import com.velmemex.fishbone.ui.pop.PopMenuItem;
import com.velmemex.fishbone.crm.CrmService;

import adapters.SignRecordAdapter;
import app.util.DateUtil;
import app.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class CrmSignRecordListFragment extends ShowItemListBaseFragment {

	protected SignRecordAdapter adapter;
	protected String userUuid;
	private ArrayList pageParams = new ArrayList(); //第1个表示列表起始index，第2个表示fetch数量
	private ArrayList timeRange = new ArrayList(); //第1个表示起始时间，第2个表示截至时间
	protected String mScope = "me"; //"me"表示只搜索自己,"sub"表示只搜索下属,"search_user"表示搜索特定人
	
	/**
	 * Created with the fragment, so every fetch, first or paged, reports to the same callback.
	 */
	private Handler updateHandler = new Handler(new UpdateHandlerCallback(this));

	/**
	 * Clears the adapter and updates one filter but does not fetch; callers must fetch afterwards.
	 * Tag 0 reads the first tab: today runs from local midnight to now, this week and this month
	 * start at DateUtil's period starts, and any other text, such as all, empties timeRange. Tag 1
	 * maps the second tab's text to me or sub, and unknown text leaves mScope as it was.
	 */
	final void updateFilter(int tag) {
		adapter.clearAll();
		//更新第一个过滤字段
		if (tag == 0) {
			String[] dateItems = { "今天", "本周", "本月", "全部" };
			Calendar cal = Calendar.getInstance();
			// endTime is read before cal is changed, so it is always the current instant.
			long endTime = (cal.getTime()).getTime();
			long startTime = 0;
			if (getmFirstScopeName().equalsIgnoreCase(dateItems[0])) {
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				startTime = (cal.getTime()).getTime();
				
				timeRange.clear();
				timeRange.add(startTime);
				timeRange.add(endTime);
			} else if (getmFirstScopeName().equalsIgnoreCase(dateItems[1])) {
				startTime = DateUtil.getWeekStart(cal.getTime()).getTime();
				timeRange.clear();
				timeRange.add(startTime);
				timeRange.add(endTime);
			} else if (getmFirstScopeName().equalsIgnoreCase(dateItems[2])) {
				startTime = DateUtil.getMonthStart(cal.getTime()).getTime();
				timeRange.clear();
				timeRange.add(startTime);
				timeRange.add(endTime);
			} else {
				timeRange.clear();
			}

		} else if (tag == 1) { //更新第二个过滤字段
			if (getmSecondScopeName().equalsIgnoreCase("我")) {
				mScope="me";
			}else if(getmSecondScopeName().equalsIgnoreCase("我的下属")){
				mScope = "sub";
			}
		}
	}

	private void showFirstScopePop() {
		if (mOperateListPop == null) {
			// One pop is created on first use, sized to whichever tab opened first, and shared by
			// both menus. Its items and click listener are replaced on every open.
			mOperateListPop = new OperateListPop(baseActivity, mTabLayoutFirst.getWidth());
		}

		mOperateItems.clear();
		String curScopeName = getmFirstScopeName();
		String[] dateItems = { "今天", "本周", "本月", "全部" };
		for (int i = 0; i < dateItems.length; ++i) {
			PopMenuItem item = new PopMenuItem(Objects.requireNonNull(mOperateListPop));
			item.setText(dateItems[i]);
			item.setIconRes(-1);
			// Marks the entry that matches the current tab text.
			if (!TextUtils.isEmpty(curScopeName) && item.getText().equalsIgnoreCase(curScopeName)) {
				item.setChecked(true);
			}

			mOperateItems.add(item);
		}
		mOperateListPop.setItems(mOperateItems);
		mOperateListPop.setBackgroundRes(R.color.tk_list_divider);
		mOperateListPop.showAsDropDown(mTabLayoutFirst);
		mOperateListPop.show();
		mOperateListPop.setOnItemClickListener(new FirstScopeItemClickListener(this));

	}

	private void showSecondScopePop() {
		if (mOperateListPop == null) {
			// Because the pop is shared, it keeps the first tab's width if that tab opened first.
			mOperateListPop = new OperateListPop(baseActivity, mTabLayoutSecond.getWidth());
		}

		mOperateItems.clear();
		String curScopeName = getmSecondScopeName();
		String[] dateItems = { "我", "我的下属" };
		for (int i = 0; i < dateItems.length; ++i) {
			PopMenuItem item = new PopMenuItem(Objects.requireNonNull(mOperateListPop));
			item.setText(dateItems[i]);
			item.setIconRes(-1);
			if (!TextUtils.isEmpty(curScopeName) && item.getText().equalsIgnoreCase(curScopeName)) {
				item.setChecked(true);
			}

			mOperateItems.add(item);
		}
		mOperateListPop.setItems(mOperateItems);
		mOperateListPop.setBackgroundRes(R.color.tk_list_divider);
		mOperateListPop.showAsDropDown(mTabLayoutSecond);
		mOperateListPop.show();
		mOperateListPop.setOnItemClickListener(new SecondScopeItemClickListener(this));
	}

	private void openSearchContact() {
		Bundle bundle = new Bundle();
		bundle.putString("fragment_name", getTag());
		baseActivity.startFragment(CrmSearchContactFragment.class, "FRAGMENT_CRM_SIGN_LIST_2_CRM_SEARCH_CONTACT", true,
				bundle);

	}

	@Override
	protected void clickFinishBtn() {
		super.clickFinishBtn();
		openSearchContact();
	}

	@Override
	protected void clickFirstScope() {
		super.clickFirstScope();
		showFirstScopePop();
	}

	@Override
	protected void clickSecondScope() {
		super.clickSecondScope();
		showSecondScopePop();
	}

	protected void fetchCrmSignRecord() {
		showLoadingOnImageView(R.id.signrecord_loading_view);
		
		pageParams.clear();
		// The paging pair is [loaded count, 7]. For example, with 14 rows shown the next request
		// asks for 7 rows starting at index 14, while a reload clears the adapter first so it
		// starts at 0.
		pageParams.add(adapter.getCount());
		pageParams.add(7);
		CrmService.getInstance().listSignRecords(mScope, userUuid, timeRange, pageParams, updateHandler);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		mScopeTabLayout.setVisibility(View.VISIBLE);
		mTabTvFirst.setText("时间: ");
		mTabTvSecond.setText("范围: ");
		// Initial filters are today and me, the same texts updateFilter looks for.
		setmFirstScopeName("今天");
		setmSecondScopeName("我");
		
		adapter = new SignRecordAdapter(baseActivity);
		mListView.setAdapter(adapter);
		
		mListView.getRefreshableView().setPadding(DisplayUtil.dip2px(12.0F),0,DisplayUtil.dip2px(12.0F),0);;

		setTitle(R.string.crm_sign_record_list_label);
		mFinishRight.setVisibility(View.VISIBLE);
		Drawable rightDrawable = getResources().getDrawable(R.drawable.sign_record_list_right);
		// setCompoundDrawables needs explicit bounds, so the drawable gets its minimum size before
		// being placed left of the text.
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
		mFinishRight.setCompoundDrawables(rightDrawable, null, null, null);
		mFinishRight.setText(R.string.menu_search);
	}

	@Override
	protected void loadMoreData() {
		super.loadMoreData();
		// Marks the fetch as an append in progress before requesting the next page.
		mIsAppendData = true;
		mIsOnLoading = true;
		fetchCrmSignRecord();
	}

	@Override
	protected void reloadData() {
		super.reloadData();
		adapter.clearAll();
		fetchCrmSignRecord();
	}

	@Override
	protected void setData() {
		super.setData();
		// Builds today's range before the first fetch; without it, the first request would carry
		// an empty time range.
		updateFilter(0);
		fetchCrmSignRecord();
	}

	@Override
	protected void setListener() {
		super.setListener();

		mListView.setOnItemClickListener(new RecordItemClickListener(this));
	}
}
