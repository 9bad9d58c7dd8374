/*
 * Holds one download row's views and turns its clicks into state changes. The adapter fills the
 * view fields and sets the position on each bind, and the click handlers read the item back
 * through that position. Tapping the action button pauses a row in state 1 or tries to resume any
 * other row; tapping elsewhere opens a completed row's saved file. A long press offers deletion
 * through the adapter's dialog.
 */
package com.velmemex.fishbone.ui.adapter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.download.DownloadInfo;
import com.velmemex.fishbone.ui.ItemViewHolder;
import com.velmemex.fishbone.ui.fragment.zenvovia.DocDLRcordFragment;

import app.util.FileOpener;
import app.util.NetworkUtil;
import app.util.ToastUtil;

class DownloadViewHolder extends ItemViewHolder {
  View divider;
  ImageView icon;
  TextView titleText;
  TextView sizeText;
  ImageView actionButton;
  TextView statusText;
  ProgressBar progressBar;

  final DownloadRecordAdapter adapter;

  public DownloadViewHolder(DownloadRecordAdapter adapter, View itemView)
  {
    super(itemView);
    this.adapter = adapter;
  }

  @Override
  public void onClick(View view)
  {
    DownloadInfo downloadInfo;
    if (view.getId() == R.id.actionBtn)
    {
      downloadInfo = adapter.getItemAt(getPosition());
      Fragment fragment = adapter.activity.findFragment("DOC_DL_RECORD");
      if ((fragment instanceof DocDLRcordFragment))
      {
        DocDLRcordFragment docDLRecordFragment = (DocDLRcordFragment)fragment;
        // State 1 pauses at once. Any other state tries to resume, which needs an available
        // network and a true isFileDownloaded from the fragment; otherwise a toast explains why it
        // failed.
        if (downloadInfo.getState() == 1)
        {
          docDLRecordFragment.setFileState(downloadInfo.getUuid(), downloadInfo.getResType());
          downloadInfo.setState(3);
          adapter.notifyDataSetChanged();
        }
        else if (NetworkUtil.isNetworkAvailable(adapter.activity))
        {
          if (!docDLRecordFragment.isFileDownloaded(downloadInfo.getUuid(), downloadInfo.getResType()))
            ToastUtil.showShortToast(R.string.doc_dl_resume_fail);
          else
          {
            downloadInfo.setState(1);
            adapter.notifyDataSetChanged();
          }
        }
        else
          ToastUtil.showShortToast(R.string.doc_no_network);
      }
    }
    else
    {
      downloadInfo = adapter.getItemAt(getPosition());
      if (downloadInfo.getCategory() == 2)
        FileOpener.openFile(downloadInfo.getSavePath());
    }
  }

  @Override
  public boolean onLongClick(View view)
  {
    DownloadInfo downloadInfo = adapter.getItemAt(getPosition());
    switch (downloadInfo.getCategory())
    {
    case 2:
      adapter.showDeleteDialog(downloadInfo, 2);
      break;
    case 3:
      // A downloading row in state 1 gets no dialog, but the long press is still consumed because
      // true is always returned.
      if (downloadInfo.getState() != 1)
        adapter.showDeleteDialog(downloadInfo, 3);
      break;
    default:
      break;
    }
    return true;
  }
}
