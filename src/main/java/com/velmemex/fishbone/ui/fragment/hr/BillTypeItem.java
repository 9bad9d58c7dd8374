/*
 * Feeds a two-page ViewPager with list pages built once in the constructor. refresh shows the
 * loading icon and asks HrApi for the approval data with a Handler whose callback is this object.
 * handleMessage then hides the icon and either fills both adapters from the one reply or shows an
 * error toast.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.hr.HrApi;

import java.util.ArrayList;

import app.common.CommonUtils;
import app.expense.ApprovalListAdapter;

/**
 * The two record pages: 0 the applications waiting for me, 1 my own applications. Both come from
 * the HR lists; refresh reloads them.
 */
class BillTypeItem extends PagerAdapter implements Handler.Callback {
    final HrRecordFragment fragment;
    /**
     * The same two lists are attached and detached by instantiateItem and destroyItem each time a
     * page comes and goes.
     */
    final ListView[] pages = new ListView[2];
    private final ApprovalListAdapter[] adapters = new ApprovalListAdapter[2];

    BillTypeItem(HrRecordFragment fragment) {
        this.fragment = fragment;
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new ListView(fragment.baseActivity);
            adapters[i] = new ApprovalListAdapter(fragment.baseActivity);
            pages[i].setAdapter(adapters[i]);
        }
        // One request fills both pages, whichever page number is passed.
        refresh(0);
    }

    final void refresh(int page) {
        fragment.showLoadingOnImageView(R.id.fragment_loading);
        // new Handler(this) binds to the calling thread's Looper, so refresh must run on a thread
        // that has one, such as the main thread.
        HrApi.getInstance().fetchApproveData(new Handler(this));
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeLoadingOnImageView(R.id.fragment_loading);
        if (msg.what == 0) {
            ArrayList groups = (ArrayList) msg.obj;
            // The reply's groups are crossed: group 1 fills page 0 and group 0 fills page 1.
            adapters[0].setItems((ArrayList) groups.get(1));
            adapters[1].setItems((ArrayList) groups.get(0));
        } else {
            CommonUtils.showErrorToast((String) msg.obj, R.string.label_hr_approve_no_data);
        }
        return true;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check matches
        // them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
