/*
 * Dispatches clicks on the post bar's title bar by view ID. Back pops the fragment, and the three
 * tab views select pages 0, 1 and 2 through setTabView. The create button opens the new-post
 * screen. Clicks with any other ID are ignored.
 */
package com.velmemex.fishbone.ui.fragment.post;

import android.view.View;

import com.velmemex.fishbone.R;

/**
 * The post bar's title bar: back, the three tabs and the new-post button.
 */
class TabClickListener implements View.OnClickListener {
    final PostBarFragment fragment;

    TabClickListener(PostBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pbf_tab_back:
                fragment.popSelf();
                break;
            case R.id.pbf_tab1:
                fragment.setTabView(0);
                break;
            case R.id.pbf_tab2:
                fragment.setTabView(1);
                break;
            case R.id.pbf_tab3:
                fragment.setTabView(2);
                break;
            case R.id.pbf_iv_create_button:
                fragment.openPostCreate();
                break;
            default:
                break;
        }
    }
}
