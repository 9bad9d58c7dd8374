package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.crm.SignRecord;

/**
 * A record row opens the sign records of the person who signed.
 */
class RecordItemClickListener implements AdapterView.OnItemClickListener {
    final CrmSignRecordListFragment fragment;

    RecordItemClickListener(CrmSignRecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof SignRecord && ((SignRecord) item).getCreator() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("fragment_name", fragment.getTag());
            bundle.putString("uuid", ((SignRecord) item).getCreator().getUuid());
            fragment.baseActivity.showFragment(CrmSignRecordOfSomeoneFragment.class,
                    "FRAGMENT_CRM_SIGN_LIST_2_CRM_SIGN_RECORD_OF_SOMEONE", true, bundle);
        }
    }
}
