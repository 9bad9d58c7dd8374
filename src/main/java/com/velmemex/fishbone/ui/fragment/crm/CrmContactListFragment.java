/*
 * Lists CRM contacts page by page, filtered by a scope chosen from a popup on the first tab, with
 * a search tab and an add button offering manual creation or business-card scanning. loadData
 * requests 20 contacts at a time, starting at the adapter's count when appending or at 0
 * otherwise, and every reply goes to loadHandler. The scope and add menus are refilled on each
 * click, and their item clicks are handled by separate listener classes. The fragment registers
 * with EventBus in onCreate and unregisters in onDestroy, reloading the list when a contact is
 * changed or created.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.crm.CrmContactChangeEvent;
import com.velmemex.fishbone.crm.CrmContactCreatedEvent;
import com.velmemex.fishbone.crm.CrmService;
import com.velmemex.fishbone.ui.pop.OperateListPop;
import com.velmemex.fishbone.ui.pop.PopMenuItem;

import adapters.CrmListAdapter;
import adapters.SelectableContactAdapter;
import app.util.DisplayUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CrmContactListFragment extends ShowItemListBaseFragment
{

    /**
     * Scope labels shown in the popup and on the first tab; the tab's text is compared with them
     * to mark the checked item.
     */
    final private String scopeAllLabel = "全部范围";
    final private String scopeOwnedLabel = "我负责的";
    final private String scopeSubordinateLabel = "我下属的";
    final private String scopeSharedLabel = "共享给我的";
    /**
     * Scope key sent with each list and search request; starts as "all" to match the all-scope
     * label set in initTab.
     */
    String mScope = "all";
    OperateListPop scopeOperatePop;

    CrmListAdapter mContactAdapter;

    /**
     * Receives every list reply; built once with this fragment, so appended and fresh loads share
     * it.
     */
    private Handler loadHandler = new Handler(new BackClickListener3(this));

    private void loadData(String keyword)
    {
        showLoadingOnImageView(R.id.img_loading_anim);
        int currentCount = 0;

        // When appending, the offset is the rows already shown: with 40 rows the next request
        // starts at 40 for 20 more; otherwise the list is fetched from 0.
        if (mIsAppendData)
        {
            currentCount = mContactAdapter.getCount();
        }

        CrmService.getInstance().listAllContacts(mScope, keyword, currentCount,
                20, loadHandler);
    }

    final void setFirstTabText(String txt)
    {
        mTabTvFirst.setText(txt);
    }

    private void registerEventHandle()
    {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void clickFinishBtn()
    {
        super.clickFinishBtn();

        // Created on the first click and reused; its items and listener are rebuilt every time.
        if (finishOperatePop == null)
        {
            finishOperatePop = new OperateListPop(baseActivity);
        }

        finishOperatePop.setupPop();
        // Width is a third of the screen width; the height is that of its items.
        finishOperatePop.setWidth(DisplayUtil.getScreenWidth()/3);

        ArrayList<PopMenuItem> lists = new ArrayList<PopMenuItem>();
        // Position 0 creates a contact by hand, position 1 scans a business card;
        // CrmContactListItemClickListener gets the item list.
        String[] choices = new String[]
                {"手动创建", "扫名片"};

        for (int i = 0, size = choices.length; i < size; i++)
        {
            PopMenuItem f = new PopMenuItem(finishOperatePop);
            f.setTitle(choices[i]);
            f.setTextColor(Color.WHITE);
            f.setPosition(i);
            lists.add(f);
        }

        finishOperatePop.setMenuItems(lists);

        finishOperatePop.setOnItemClickListener(new CrmContactListItemClickListener(this, lists));

        // Shown beneath the add button, raised by 6 dp.
        finishOperatePop.showAt(mFinishRight, 0, -DisplayUtil.dip2px(6.0f));
    }

    @Override
    protected void clickFirstScope()
    {
        super.clickFirstScope();

        ArrayList<PopMenuItem> menuItems = new ArrayList<PopMenuItem>();
        ArrayList<String> options = new ArrayList<String>();

        options.add(scopeAllLabel);
        options.add(scopeOwnedLabel);
        options.add(scopeSubordinateLabel);
        options.add(scopeSharedLabel);
        // The item whose label equals the tab text is checked, so with "我负责的" on the tab the
        // second item is checked.
        String currentFilterName = mTabTvFirst.getText().toString();

        for (int i = 0, size = options.size(); i < size; i++)
        {
            PopMenuItem f = new PopMenuItem(scopeOperatePop);
            String option = options.get(i);
            f.setTextColor(Color.WHITE);
            f.setTitle(option);
            if (option.equals(currentFilterName))
            {
                f.setChecked(true);
            } else
            {
                f.setChecked(false);
            }
            f.setPosition(i);
            menuItems.add(f);
        }

        // ScopeSelectListener gets the items to handle a choice.
        scopeOperatePop.setOnItemClickListener(new ScopeSelectListener(this, menuItems));
        scopeOperatePop.setMenuItems(menuItems);
        scopeOperatePop.showAt(mTabLayoutFirst, 0, -DisplayUtil.dip2px(6.0f));
    }

    @Override
    protected void clickSecondScope()
    {
        super.clickSecondScope();
        Bundle bundle = new Bundle();
        // The search screen receives the current scope under "SCOPE".
        bundle.putString("SCOPE", mScope);
        baseActivity.openFragment(CrmContactSearchFragment.class,
                "CRM_CONTACT_LIST_2_CUSTOMER_ADD_CONTACT", true, bundle);
    }

    protected void reloadData(String keyword)
    {
        loadData(keyword);
    }

    @Override
    protected void initAdapter()
    {
        super.initAdapter();
        // A selectable adapter stored in the CrmListAdapter field.
        mContactAdapter = new SelectableContactAdapter(baseActivity, true, true);
        mListView.setAdapter(mContactAdapter);
    }

    OperateListPop finishOperatePop;

    @Override
    protected void initHeadTitle(View rootView)
    {
        super.initHeadTitle(rootView);
        mTitle.setText("联系人");

        mFinishRight.setVisibility(View.VISIBLE);

        Drawable drawableRight = getResources().getDrawable(R.drawable.crm_add);
        if (drawableRight != null)
        {
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
                    drawableRight.getMinimumHeight());
            mFinishRight.setCompoundDrawables(drawableRight, null, null, null);
        }
    }

    @Override
    protected void initTab(View rootView)
    {
        super.initTab(rootView);
        mTabTvFirst.setText(scopeAllLabel);
        // The second tab becomes a search button: arrow hidden, search icon with 8 dp padding.
        mScopeTabLayout.setVisibility(View.VISIBLE);
        mTabArrowSecond.setVisibility(View.GONE);
        mTabTvSecond.setText("搜索");

        Drawable drawable = getResources().getDrawable(R.drawable.crm_search);
        if (drawable != null)
        {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            mTabTvSecond.setCompoundDrawables(drawable, null, null, null);
            mTabTvSecond.setCompoundDrawablePadding(DisplayUtil.dip2px(8));
        }
    }

    @Override
    protected void initView(View rootView)
    {
        super.initView(rootView);
        // The scope popup is created once here, half the screen wide; clickFirstScope only refills
        // it.
        scopeOperatePop = new OperateListPop(baseActivity);
        scopeOperatePop.setupPop();
        scopeOperatePop.setWidth(DisplayUtil.getScreenWidth()/2);
        mListView.getRefreshableView().setPadding(0, 0, 0, 0);
    }

    @Override
    protected void loadMoreData()
    {
        super.loadMoreData();
        // Marks the request as an append and in progress, then fetches the next page without a
        // keyword.
        mIsAppendData = true;
        mIsOnLoading = true;
        loadData("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK starts CrmContactVCardCallback with a 500 ms delay.
        if (resultCode == Activity.RESULT_OK)
        {
            new CrmContactVCardCallback(this, 500L);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so change and create events reach this fragment
        // only between the two.
        registerEventHandle();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both events reload the list without a keyword.
     */
    public void onEventMainThread(CrmContactChangeEvent event)
    {
        reloadData("");
    }

    public void onEventMainThread(CrmContactCreatedEvent event)
    {
        reloadData("");
    }

    @Override
    protected void setData()
    {
        // Fills the list through reloadData with no keyword.
        super.setData();
        reloadData("");
    }

}
