/*
 * Builds both record lists once and keeps them, so paging away and back reuses the same views and
 * loaded rows. Each list asks FinanceManager for 20 rows: a pull down reloads from the start, a
 * pull up asks from the current row count and appends. Both pages start loading as soon as the
 * adapter is made.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.velmemex.fishbone.finance.FinanceManager;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListener;

import app.util.ToastUtil;
import finance.FinanceAdapter;

import java.util.ArrayList;

/**
 * The two record pages: page 0 the applications I started, page 1 those I was in charge of. Each
 * is a list of 20 a page; pulling down reloads it, pulling up appends the next page.
 */
class RecordPagerAdapter extends PagerAdapter {
    private static final int PAGE_SIZE = 20;

    final FinanceApproveRecordFragment fragment;
    /**
     * Index 0 holds the started-by-me page and 1 the in-charge page, in both arrays.
     */
    private final PullToRefreshListView[] lists = new PullToRefreshListView[2];
    final FinanceAdapter[] adapters = new FinanceAdapter[2];

    RecordPagerAdapter(FinanceApproveRecordFragment fragment) {
        this.fragment = fragment;
        for (int i = 0; i < 2; i++) {
            final int page = i;
            lists[i] = new PullToRefreshListView(fragment.baseActivity, PullMode.BOTH);
            adapters[i] = new FinanceAdapter(fragment.baseActivity);
            lists[i].setAdapter(adapters[i]);
            lists[i].setOnRefreshListener(new PullToRefreshListener() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                    load(page, false);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                    load(page, true);
                }
            });
            // Loading starts in the constructor, before any page is shown.
            load(i, false);
        }
    }

    private void load(final int page, final boolean append) {
        // Appending starts at the rows already held: with 20 rows, the request asks from row 20
        // for at most 20 more.
        int start = append ? adapters[page].getCount() : 0;
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The pull spinner stops on every answer, failures included, before the data is
                // touched.
                lists[page].onRefreshComplete();
                if (msg.what == 0) {
                    if (append) {
                        adapters[page].addItems((ArrayList) msg.obj);
                    } else {
                        // A reload replaces the rows; an append adds them after the existing ones.
                        adapters[page].setItems((ArrayList) msg.obj);
                    }
                } else if (msg.obj instanceof String) {
                    ToastUtil.showShortToast((String) msg.obj);
                }
                return true;
            }
        });
        if (page == 0) {
            FinanceManager.getInstance().fetchMyApplyList(0, start, PAGE_SIZE, handler);
        } else {
            FinanceManager.getInstance().fetchChargeApplyList(0, start, PAGE_SIZE, handler);
        }
    }

    /**
     * Reloads a page from its first row.
     */
    void refreshPage(int page) {
        load(page, false);
    }

    @Override
    public int getCount() {
        return lists.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each list is made once in the constructor and only attached here, so its rows survive
        // being detached.
        container.addView(lists[position]);
        return lists[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view keeps the list and its adapter in the arrays for reuse.
        container.removeView((View) object);
    }
}
