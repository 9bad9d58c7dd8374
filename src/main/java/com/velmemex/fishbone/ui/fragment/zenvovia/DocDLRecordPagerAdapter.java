/*
 * Supplies the download-record ViewPager with a single ListView page. The constructor creates that
 * ListView and replaces the fragment's pages list with one DownloadRecordAdapter, which the click
 * listener and broadcast receiver later reach as pages.get(0). When the pager instantiates the
 * page, bindPage loads the current user's download rows from the database and groups them into a
 * flat list with section headers. It then sets that list on the adapter and refreshes the
 * fragment's tab counts and list visibility.
 */
package com.velmemex.fishbone.ui.fragment.zenvovia;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.download.DownloadInfo;
import com.velmemex.fishbone.ui.adapter.DownloadRecordAdapter;

import app.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Date;

class DocDLRecordPagerAdapter extends PagerAdapter {
    private ArrayList listViews = new ArrayList();
    final DocDLRcordFragment docRecord;

    public DocDLRecordPagerAdapter(DocDLRcordFragment docDLRcordFragment) {
        super();
        this.docRecord = docDLRcordFragment;
        ListView listView = new ListView(this.docRecord.getActivity());
        listView.setDivider(null);
        this.listViews.add(listView);
        // Constructing this adapter resets pages, so any adapter stored there earlier is dropped.
        this.docRecord.pages = new ArrayList();
        this.docRecord.pages.add(new DownloadRecordAdapter(this.docRecord.baseActivity, 0));
    }

    private void bindPage(ListView listView, int index) {
        switch (index) {
            case 0:
                DownloadRecordAdapter adapter = (DownloadRecordAdapter) this.docRecord.pages.get(index);
                adapter.setItems(buildDownloadList());
                listView.setAdapter(adapter);
                this.docRecord.updateTabCounts(index);
                break;
        }
        // Runs for every index, including indexes the switch does not bind.
        this.docRecord.updateListVisibility(index);
    }

    /**
     * Splits rows by state. State 2 rows get category 2 and go last, under a category-0 header.
     * Every other row gets category 3 and comes first, under a category-1 header. A header is
     * added only when its group is non-empty. For example, states 1, 2, 3 give header 1, row 1,
     * row 3, header 0, row 2, and no rows give an empty list.
     */
    private ArrayList buildDownloadList() {
        ArrayList<DownloadInfo> list = new ArrayList<>();
        // Queries the current user's rows with 2 as the second argument, so the current user must
        // be non-null.
        ArrayList records = DatabaseManager.getInstance().getDownloadDao()
                .queryRecordList(ContactManager.getInstance().getCurrentUser().getUuid(), 2);
        ArrayList<DownloadInfo> names = new ArrayList<>();
        ArrayList<DownloadInfo> names2 = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            JSONObject jo = (JSONObject) records.get(i);
            DownloadInfo info = new DownloadInfo();
            info.setUuid(jo.getString("fuuid"));
            info.setDate(new Date(jo.getLong("date").longValue()));
            info.setResType(jo.getIntValue("restype"));
            info.setSavePath(jo.getString("savepath"));
            info.setFileName(jo.getString("fname"));
            info.setFileSize(jo.getLongValue("size"));
            info.setState(jo.getIntValue("state"));

            if (info.getState() == 2) {
                info.setCategory(2);
                names2.add(info);
            } else {
                info.setCategory(3);
                names.add(info);
            }
        }
        if (names.size() > 0) {
            DownloadInfo info2 = new DownloadInfo();
            info2.setCategory(1);
            list.add(info2);
        }
        if (names.size() > 0) {
            list.addAll(names);
        }
        if (names2.size() > 0) {
            DownloadInfo info3 = new DownloadInfo();
            info3.setCategory(0);
            list.add(info3);
        }
        if (names2.size() > 0) {
            list.addAll(names2);
        }

        return list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) this.listViews.get(position));
    }

    @Override
    public int getCount() {
        // Only position 0 is ever created, so listViews needs just its one entry.
        return 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ListView view = (ListView) this.listViews.get(position);
        // The view is added at index position and bound before it is returned as the page key.
        // isViewFromObject compares that key by identity.
        container.addView(view, position);
        bindPage(view, position);
        return this.listViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }
}
