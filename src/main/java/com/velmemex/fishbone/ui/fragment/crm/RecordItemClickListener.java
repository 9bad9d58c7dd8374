/*
 * Opens the detail screen of a tapped sign record; only the record's uuid goes in the Bundle.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.crm.SignRecord;

/**
 * A record row opens the record's detail.
 */
class RecordItemClickListener implements AdapterView.OnItemClickListener {
    final CrmSignRecordListFragment fragment;

    RecordItemClickListener(CrmSignRecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        // Items that are not a SignRecord, null included, are ignored.
        if (item instanceof SignRecord) {
            Bundle bundle = new Bundle();
            bundle.putString("uuid", ((SignRecord) item).getUuid());
            fragment.baseActivity.showFragment(CrmSignDetailFragment.class,
                    "FRAGMENT_CRM_SIGN_LIST_2_CRM_SIGN_DETAIL", true, bundle);
        }
    }
}
