package com.velmemex.fishbone.ui.fragment.hr;

import android.view.View;

import com.velmemex.fishbone.R;

/**
 * The left tab shows page 0, the right tab page 1.
 */
class TabClickListener implements View.OnClickListener {
    final HrRecordFragment fragment;

    TabClickListener(HrRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.setTabView(v.getId() == R.id.rb_apply ? 1 : 0);
    }
}
