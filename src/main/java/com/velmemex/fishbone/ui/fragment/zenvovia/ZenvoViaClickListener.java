/*
 * Dispatches clicks from the document browser's top bar. The title pops the current folder screen,
 * the download-record button opens DocDLRcordFragment, and the share button reloads the current
 * folder; other ids are ignored.
 */
package com.velmemex.fishbone.ui.fragment.zenvovia;

import android.view.View;

import com.velmemex.fishbone.R;

class ZenvoViaClickListener implements View.OnClickListener {

    final ZenvoViaFragment fragment;

    ZenvoViaClickListener(ZenvoViaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_title:
                fragment.popSelf();
                break;
            case R.id.download_record:{
                // The last argument is null, so the record screen starts without arguments.
                fragment.baseActivity.showFragment(DocDLRcordFragment.class, "DOC_DL_RECORD", true, null);
                break;}
            case R.id.share_button:{
                fragment.loadFolderContents();
                break;}
            default:
                break;
        }
    }
}
