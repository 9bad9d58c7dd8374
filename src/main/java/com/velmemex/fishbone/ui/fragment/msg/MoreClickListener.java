/*
 * The title bar's more button opens DiscussGrpCreateFragment through the host activity, with no
 * arguments bundle.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.view.View;

import com.velmemex.fishbone.ui.fragment.group.DiscussGrpCreateFragment;

/**
 * 标题栏的更多按钮: 发起讨论组
 */
class MoreClickListener implements View.OnClickListener {
    final MsgListFragment fragment;

    MoreClickListener(MsgListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.baseActivity.startFragment(DiscussGrpCreateFragment.class, "DISCUSS_GRP_CREATE", true, null);
    }
}
