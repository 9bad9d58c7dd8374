/*
 * Click listener that removes the detail fragment by calling its popSelf on every click.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.view.View;

class HrApplyDetailBackClickListener implements android.view.View.OnClickListener {

    HrApplyDetailBackClickListener(HrApplyDetailBaseFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public void onClick(View view) {
        detailFragment.popSelf();
    }

    final HrApplyDetailBaseFragment detailFragment;
}
