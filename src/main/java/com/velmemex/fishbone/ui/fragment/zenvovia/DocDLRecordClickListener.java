/*
 * Routes clicks on the download-record screen. Each tab and its count label move the fragment's
 * ViewPager to page 0, 1 or 2, and back pops the fragment. Pause, resume and clear-finished act on
 * the DownloadRecordAdapter at index 0 of the fragment's pages list.
 */
package com.velmemex.fishbone.ui.fragment.zenvovia;

import android.view.View;

import app.util.Logger;
import app.util.ToastUtil;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.adapter.DownloadRecordAdapter;

class DocDLRecordClickListener implements View.OnClickListener {
    final DocDLRcordFragment docRecord;

    DocDLRecordClickListener(DocDLRcordFragment docDLRcordFragment) {
        super();
        docRecord = docDLRcordFragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_task_tab:
            case R.id.tv_task_no:
                docRecord.mViewPager.setCurrentItem(0);
                break;
            case R.id.tv_paused_tab:
            case R.id.tv_paused_no:
                docRecord.mViewPager.setCurrentItem(1);
                break;
            case R.id.tv_finished_tab:
            case R.id.tv_finished_no:
                docRecord.mViewPager.setCurrentItem(2);
                break;
            case R.id.doc_dl_back:
                docRecord.popSelf();
                break;
            // pages is filled by the DocDLRecordPagerAdapter constructor, so these three actions
            // need that adapter built first. Pause and resume show a toast after the call, while
            // clear opens a dialog instead.
            case R.id.doc_dl_pause_action:
                ((DownloadRecordAdapter) docRecord.pages.get(0)).pauseDownloading();
                ToastUtil.showShortToast(R.string.doc_dl_pause_toast);
                break;
            case R.id.doc_dl_resume_action:
                ((DownloadRecordAdapter) docRecord.pages.get(0)).resumeDownloading();
                ToastUtil.showShortToast(R.string.doc_dl_resume_toast);
                break;
            case R.id.doc_dl_clear_finished:
                Logger.getInstance().debug("doc_dl_clear_finished");
                ((DownloadRecordAdapter) docRecord.pages.get(0)).showClearAllDialog();
                break;
            default:
                break;
        }
    }
}
