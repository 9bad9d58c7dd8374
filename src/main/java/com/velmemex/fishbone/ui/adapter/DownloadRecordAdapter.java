/*
 * Backs a sectioned download list kept in one flat taskList, ordered as an unfinished header
 * (category 1), downloading rows (3), a completed header (0) and completed rows (2). Each row's
 * category doubles as its view type. refreshList restores both headers from the current counts,
 * notifies the list, and pushes visibility and tab counts to the fragment registered as
 * "DOC_DL_RECORD". Progress, failure and completion updates find a downloading row by uuid and
 * change it in place; completion moves it into the completed section, sorted by date. Deletion
 * goes through ConfirmDialog listeners that call back into this adapter and the download manager.
 */
package com.velmemex.fishbone.ui.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.download.DownloadInfo;
import com.velmemex.fishbone.download.FileDownloadServiceEvent;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButton;
import com.velmemex.fishbone.ui.fragment.zenvovia.DocDLRcordFragment;

import app.common.CommonUtils;
import app.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DownloadRecordAdapter extends BaseAdapter
{
  /**
   * Category values stored on each DownloadInfo; they are also returned as view types, so they
   * must stay within 0 to getViewTypeCount() - 1.
   */
  private static final int HEADER_COMPLETE = 0;
  private static final int HEADER_UNFINISHED = 1;
  private static final int ITEM_COMPLETED = 2;
  private static final int ITEM_DOWNLOADING = 3;
  BaseActivity activity;
  private int category;
  private LayoutInflater mInflater;
  /**
   * Header rows are placeholder DownloadInfo objects mixed in with real tasks; the field is
   * package-visible so the delete listener can remove entries directly.
   */
  ArrayList<DownloadInfo> taskList = new ArrayList();

  public DownloadRecordAdapter(BaseActivity activity, int category)
  {
    this.mInflater = LayoutInflater.from(activity);
    this.activity = activity;
    this.category = category;
  }

  private View buildTitleView(int position, View convertView, String title, ViewGroup parent)
  {
    TitleViewHolder titleViewHolder;
    // A recycled view is handed back only for the same view type, so its tag is always a
    // TitleViewHolder here.
    if (convertView == null)
    {
      convertView = this.mInflater.inflate(R.layout.download_record_item_title, parent, false);
      titleViewHolder = new TitleViewHolder(convertView);
      titleViewHolder.title = ((TextView)convertView.findViewById(R.id.title));
    }
    else
      titleViewHolder = (TitleViewHolder)convertView.getTag();
    titleViewHolder.title.setText(title);
    return convertView;
  }

  private void updateProgressBar(ProgressBar progressBar, int progress)
  {
    progressBar.setProgress(progress);
  }

  /**
   * Completed rows show the save path instead of a progress bar and hide and disable the action
   * button.
   */
  private void bindCompletedItem(DownloadViewHolder holder, DownloadInfo downloadInfo)
  {
    holder.titleText.setText(downloadInfo.getFileName());
    holder.statusText.setText("路径：" + downloadInfo.getSavePath());
    holder.statusText.setTextColor(this.activity.getResources().getColor(R.color.doc_dl_status_gray));
    holder.actionButton.setVisibility(View.GONE);
    holder.actionButton.setEnabled(false);
    holder.sizeText.setText(CommonUtils.formatSize(downloadInfo.getFileSize()));
    holder.progressBar.setVisibility(View.GONE);
    holder.statusText.setVisibility(View.VISIBLE);
    CommonUtils.loadIcon(downloadInfo.getFileName(), holder.icon);
  }

  private void bindTaskItem(DownloadViewHolder holder, DownloadInfo downloadInfo)
  {
    holder.titleText.setText(downloadInfo.getFileName());
    holder.actionButton.setVisibility(View.VISIBLE);
    holder.actionButton.setEnabled(true);
    holder.sizeText.setText(CommonUtils.formatSize(downloadInfo.getFileSize()));
    // These defaults describe a waiting task; each case below overrides only what differs, and any
    // state not listed keeps the waiting look.
    int progressVisibility = View.GONE;
    int statusVisibility = View.VISIBLE;
    int statusTextId = R.string.doc_dl_state_waiting;
    int actionImageId = R.drawable.doc_dl_action_wait;
    int statusColorId = R.color.doc_dl_status_gray;
    switch (downloadInfo.getState())
    {
    // State -1 is the value markFailed sets.
    case -1:
      statusTextId = R.string.doc_dl_state_failed;
      statusColorId = R.color.doc_dl_failed_red;
      break;
    case 1:
      statusTextId = R.string.doc_dl_state_downloading;
      actionImageId = R.drawable.doc_dl_action_pause;
      statusColorId = R.color.doc_state_text;
      // For 512 of 2048 bytes this gives 100 * 512 / 2048 = 25; multiplying by 100L first keeps
      // the math in long and scales before the division truncates.
      int progress = (int)(100L * downloadInfo.getDownloadedBytes() / downloadInfo.getFileSize());
      updateProgressBar(holder.progressBar, progress);
      // Overwrites the total-size text set above with "downloaded/total".
      setProgressText(holder.sizeText, CommonUtils.formatSize(downloadInfo.getDownloadedBytes()), CommonUtils.formatSize(downloadInfo.getFileSize()));
      progressVisibility = View.VISIBLE;
      statusVisibility = View.GONE;
      break;
    case 2:
      statusTextId = R.string.doc_dl_state_done;
      actionImageId = R.drawable.doc_dl_action_done;
      break;
    case 3:
      statusTextId = R.string.doc_dl_state_paused;
      break;
    default:
      break;
    }
    holder.statusText.setText(statusTextId);
    holder.statusText.setTextColor(this.activity.getResources().getColor(statusColorId));
    holder.progressBar.setVisibility(progressVisibility);
    holder.statusText.setVisibility(statusVisibility);
    holder.actionButton.setImageResource(actionImageId);
    CommonUtils.loadIcon(downloadInfo.getFileName(), holder.icon);
  }

  /**
   * Does nothing when the record fragment is not found or no completed rows exist. Rows are
   * removed and the list is refreshed before the deletions, so the completed header disappears at
   * once while the loading indicator shows.
   */
  final void deleteCompletedTasks()
  {
    Fragment fragment = this.activity.findFragment("DOC_DL_RECORD");
    if ((fragment instanceof DocDLRcordFragment))
    {
      DocDLRcordFragment recordFragment = (DocDLRcordFragment)fragment;
      ArrayList completedTasks = new ArrayList();
      for (int i = 0; i < taskList.size(); i++)
      {
        DownloadInfo downloadInfo = taskList.get(i);
        if (downloadInfo.getCategory() == ITEM_COMPLETED)
          completedTasks.add(downloadInfo);
      }
      if (completedTasks.size() == 0)
        return;
      taskList.removeAll(completedTasks);
      refreshList();
      recordFragment.showLoadingOperate(R.string.doc_deleting);
      ArrayList filePaths = new ArrayList();
      // Each deletion is followed by the same FileDownloadServiceEvent with code 0 that the
      // single-delete path posts; the collected paths then go to the fragment's startScan in one
      // batch.
      for (int i = 0; i < completedTasks.size(); i++)
      {
        DownloadInfo deleteTask = (DownloadInfo)completedTasks.get(i);
        BaseApplication.getDownloadManager().deleteDownload(deleteTask.getResType(), deleteTask.getUuid());
        filePaths.add(deleteTask.getSavePath());
        EventBus.getDefault().post(new FileDownloadServiceEvent(deleteTask.getResType(), deleteTask.getUuid(), 0));
      }
      recordFragment.startScan(filePaths);
    }
  }

  // Index of the "completed" header, or -1 when there is none
  private int findCompletedStart()
  {
    for (int i = 0; i < this.taskList.size(); i++)
    {
      if (this.taskList.get(i).getCategory() == 0)
        return i;
    }
    return -1;
  }

  private View getCompletedView(int position, View convertView, ViewGroup parent)
  {
    DownloadViewHolder downloadViewHolder;
    if (convertView == null)
    {
      convertView = this.mInflater.inflate(R.layout.download_record_item, parent, false);
      downloadViewHolder = new DownloadViewHolder(this, convertView);
      downloadViewHolder.icon = ((ImageView)convertView.findViewById(R.id.icon));
      downloadViewHolder.statusText = ((TextView)convertView.findViewById(R.id.status));
      downloadViewHolder.divider = convertView.findViewById(R.id.divider);
      downloadViewHolder.titleText = ((TextView)convertView.findViewById(R.id.doc_dl_title));
      downloadViewHolder.actionButton = ((ImageView)convertView.findViewById(R.id.actionBtn));
      downloadViewHolder.sizeText = ((TextView)convertView.findViewById(R.id.sizeText));
      downloadViewHolder.progressBar = ((ProgressBar)convertView.findViewById(R.id.progress));
    }
    else
      downloadViewHolder = (DownloadViewHolder)convertView.getTag();
    // The row right after the completed header hides its divider; with the header at index 3, that
    // is position 4.
    if (position == 1 + findCompletedStart())
      downloadViewHolder.divider.setVisibility(View.GONE);
    else
      downloadViewHolder.divider.setVisibility(View.VISIBLE);
    bindCompletedItem(downloadViewHolder, getItemAt(position));
    // Holders are recycled across rows, so the position is reset on every bind for the click
    // handlers to look up the right item.
    downloadViewHolder.setPosition(position);
    return convertView;
  }

  private View getDownloadingView(int position, View convertView, ViewGroup parent)
  {
    DownloadViewHolder downloadViewHolder;
    if (convertView == null)
    {
      convertView = this.mInflater.inflate(R.layout.download_record_item, parent, false);
      downloadViewHolder = new DownloadViewHolder(this, convertView);
      downloadViewHolder.icon = ((ImageView)convertView.findViewById(R.id.icon));
      downloadViewHolder.statusText = ((TextView)convertView.findViewById(R.id.status));
      downloadViewHolder.divider = convertView.findViewById(R.id.divider);
      downloadViewHolder.titleText = ((TextView)convertView.findViewById(R.id.doc_dl_title));
      downloadViewHolder.actionButton = ((ImageView)convertView.findViewById(R.id.actionBtn));
      downloadViewHolder.sizeText = ((TextView)convertView.findViewById(R.id.sizeText));
      downloadViewHolder.progressBar = ((ProgressBar)convertView.findViewById(R.id.progress));
    }
    else
      downloadViewHolder = (DownloadViewHolder)convertView.getTag();
    // Position 1 is the first downloading row, directly below the unfinished header at index 0.
    if (position == 1)
      downloadViewHolder.divider.setVisibility(View.GONE);
    else
      downloadViewHolder.divider.setVisibility(View.VISIBLE);
    bindTaskItem(downloadViewHolder, getItemAt(position));
    // Only downloading rows wire the action button to the holder; completed rows hide and disable
    // it.
    downloadViewHolder.actionButton.setOnClickListener(downloadViewHolder);
    downloadViewHolder.setPosition(position);
    return convertView;
  }

  // Inserts before the first completed item that is older than the given one, or at the end
  private void insertSorted(DownloadInfo downloadInfo)
  {
    int size = this.taskList.size();
    int index = 0;
    for (; ; index++)
    {
      if (index >= this.taskList.size())
      {
        index = size;
        break;
      }
      DownloadInfo current = this.taskList.get(index);
      // Completed rows with null dates are passed over when the new item has a date. For existing
      // completed dates 10 and 5 and a new date 7, the loop stops at the row dated 5, so the new
      // item goes in at that row's index.
      if ((current.getCategory() == 2) && ((downloadInfo.getDate() == null) || ((current.getDate() != null) && (current.getDate().getTime() < downloadInfo.getDate().getTime()))))
        break;
    }
    Logger.getInstance().debug("index =" + index);
    this.taskList.add(index, downloadInfo);
  }

  /**
   * Passes the path to the record fragment's openFile when that fragment is present; otherwise it
   * does nothing.
   */
  final void notifyFragmentRemoved(String path)
  {
    Fragment fragment = this.activity.findFragment("DOC_DL_RECORD");
    if ((fragment instanceof DocDLRcordFragment))
      ((DocDLRcordFragment)fragment).openFile(path);
  }

  /**
   * Headers are rebuilt before notifyDataSetChanged, so the list never draws stale header rows;
   * the fragment then updates itself for this adapter's category.
   */
  final void refreshList()
  {
    updateUnfinishedHeader();
    updateCompletedHeader();
    notifyDataSetChanged();
    Fragment fragment = this.activity.findFragment("DOC_DL_RECORD");
    if ((fragment instanceof DocDLRcordFragment))
    {
      DocDLRcordFragment recordFragment = (DocDLRcordFragment)fragment;
      recordFragment.updateListVisibility(this.category);
      recordFragment.updateTabCounts(this.category);
    }
  }

  private void setProgressText(TextView textView, String downloaded, String total)
  {
    textView.setText(downloaded + "/" + total);
  }

  public DownloadInfo getItemAt(int position)
  {
    return this.taskList.get(position);
  }

  public int getItemType(int position)
  {
    return getItemAt(position).getCategory();
  }

  /**
   * Because the view type is the row category, headers and items each recycle only their own
   * layouts.
   */
  @Override
  public int getItemViewType(int position)
  {
    return getItemType(position);
  }

  @Override
  public int getViewTypeCount()
  {
    // Four types, 0 through 3, matching the category constants.
    return ITEM_DOWNLOADING + 1;
  }

  /**
   * Each downloading row in state 1 gets setFileState called on the fragment with its uuid and
   * type, then is marked 3 (paused); the list is redrawn once at the end. Nothing happens without
   * the record fragment.
   */
  public void pauseDownloading()
  {
    Fragment fragment = this.activity.findFragment("DOC_DL_RECORD");
    if ((fragment instanceof DocDLRcordFragment))
    {
      DocDLRcordFragment recordFragment = (DocDLRcordFragment)fragment;
      for (int i = 0; i < this.taskList.size(); i++)
      {
        DownloadInfo downloadInfo = this.taskList.get(i);
        if ((downloadInfo.getCategory() == 3) && (downloadInfo.getState() == 1))
        {
          recordFragment.setFileState(downloadInfo.getUuid(), downloadInfo.getResType());
          downloadInfo.setState(3);
        }
      }
      notifyDataSetChanged();
    }
  }

  /**
   * Sets downloading rows not already in state 1 back to 1, but only those for which the
   * fragment's isFileDownloaded returns true; the others keep their state.
   */
  public void resumeDownloading()
  {
    Fragment fragment = this.activity.findFragment("DOC_DL_RECORD");
    if ((fragment instanceof DocDLRcordFragment))
    {
      DocDLRcordFragment recordFragment = (DocDLRcordFragment)fragment;
      for (int i = 0; i < this.taskList.size(); i++)
      {
        DownloadInfo downloadInfo = this.taskList.get(i);
        if ((downloadInfo.getCategory() == 3) && (downloadInfo.getState() != 1) && (recordFragment.isFileDownloaded(downloadInfo.getUuid(), downloadInfo.getResType())))
          downloadInfo.setState(1);
      }
      notifyDataSetChanged();
    }
  }

  /**
   * Replaces the contents; a null or empty argument leaves the list empty. No headers are added
   * and nothing is notified here, so the list reflects the new data only after refreshList or
   * notifyDataSetChanged.
   */
  public void setItems(ArrayList<DownloadInfo> items)
  {
    this.taskList.clear();
    if ((items != null) && (!items.isEmpty()))
      this.taskList.addAll(items);
  }

  /**
   * Cancelling only dismisses the dialog; the neutral listener dismisses it and runs
   * deleteCompletedTasks.
   */
  public void showClearAllDialog()
  {
    ConfirmDialog clearAllDialog = new ConfirmDialog(this.activity, R.string.doc_dl_clear_title, DialogButton.BUTTON_TWO);
    clearAllDialog.setOnCancelListener(new ClearAllCancelListener(this, clearAllDialog));
    clearAllDialog.setOnNeutralListener(new ClearAllConfirmListener(this, clearAllDialog));
    clearAllDialog.setTitle(R.string.doc_dl_clear_title);
    clearAllDialog.setMessage(R.string.doc_dl_clear_message);
    clearAllDialog.setNeutralText(R.string.doc_dialog_cancel);
    clearAllDialog.setRight(R.string.doc_dialog_ok);
    clearAllDialog.show();
  }

  /**
   * Type 3 marks a downloading row and selects the stop message; any other type uses the delete
   * message. The type is also passed to the confirm listener.
   */
  void showDeleteDialog(final DownloadInfo downloadInfo, final int type)
  {
    ConfirmDialog deleteDialog = new ConfirmDialog(this.activity, downloadInfo.getFileName(), DialogButton.BUTTON_TWO);
    deleteDialog.setOnCancelListener(new DeleteCancelListener(this, deleteDialog));
    deleteDialog.setOnNeutralListener(new DeleteConfirmListener(this, deleteDialog, downloadInfo, type));
    int messageId;
    if (type == 3)
      messageId = R.string.download_stop_confirm;
    else
      messageId = R.string.download_delete_confirm;
    deleteDialog.setCancelable(false);
    deleteDialog.setTitle(downloadInfo.getFileName());
    deleteDialog.setMessage(messageId);
    deleteDialog.setNeutralText(R.string.doc_dialog_cancel);
    deleteDialog.setRight(R.string.doc_dialog_ok);
    deleteDialog.show();
  }

  // Keeps the "completed" header right above the completed items, or removes it when there are none
  private void updateCompletedHeader()
  {
    int completedCount = countCompleted();
    int size = this.taskList.size();
    if (completedCount > 0)
    {
      // For [U, d1, d2, c1, c2], headerIndex = 5 - 2 = 3, so the header goes right after d2. If
      // index headerIndex - 1 already holds the header, nothing is added.
      int headerIndex = size - completedCount;
      if (headerIndex > 0)
      {
        if (this.taskList.get(headerIndex - 1).getCategory() != 0)
        {
          DownloadInfo header = new DownloadInfo();
          header.setCategory(0);
          this.taskList.add(headerIndex, header);
        }
      }
      else
      {
        // A headerIndex of 0 means every entry is completed, so the header goes first.
        DownloadInfo header = new DownloadInfo();
        header.setCategory(0);
        this.taskList.add(0, header);
      }
    }
    else if ((size > 0) && (this.taskList.get(size - 1).getCategory() == 0))
      this.taskList.remove(size - 1);
  }

  /**
   * Keeps the unfinished header at index 0 while any downloading row exists, and removes it from
   * index 0 once none remain.
   */
  private void updateUnfinishedHeader()
  {
    if (countUnfinished() > 0)
    {
      if ((this.taskList.size() == 0) || (this.taskList.get(0).getCategory() != 1))
      {
        DownloadInfo header = new DownloadInfo();
        header.setCategory(1);
        this.taskList.add(0, header);
      }
    }
    else if ((this.taskList.size() > 0) && (this.taskList.get(0).getCategory() == 1))
      this.taskList.remove(0);
  }

  /**
   * Updates only the first downloading row whose uuid matches and redraws even when nothing
   * matched; bindTaskItem derives the percentage at draw time.
   */
  public void updateProgress(String fileId, long downloadedBytes)
  {
    for (int i = 0; i < taskList.size(); i++)
    {
      DownloadInfo downloadInfo = taskList.get(i);
      if ((downloadInfo.getCategory() == 3) && (downloadInfo.getUuid().equals(fileId)))
      {
        downloadInfo.setDownloadedBytes(downloadedBytes);
        break;
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Sets state -1, which bindTaskItem shows as failed in red; the other fields are left as they
   * were.
   */
  public void markFailed(String fileId)
  {
    for (int i = 0; i < taskList.size(); i++)
    {
      DownloadInfo downloadInfo = taskList.get(i);
      if ((downloadInfo.getCategory() == 3) && (downloadInfo.getUuid().equals(fileId)))
      {
        downloadInfo.setState(-1);
        break;
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Moves a finished download into the completed section. It is inserted by date, switched to
   * state and category 2, and then the old entry at i is removed. Removing at i only hits the
   * original because the insert point lies after it, which holds while completed rows follow all
   * downloading rows. refreshList runs even when no row matched.
   */
  public void removeTask(String fileId)
  {
    for (int i = 0; i < taskList.size(); i++)
    {
      DownloadInfo downloadInfo = taskList.get(i);
      if ((downloadInfo.getCategory() == 3) && (downloadInfo.getUuid().equals(fileId)))
      {
        insertSorted(downloadInfo);
        downloadInfo.setState(2);
        downloadInfo.setCategory(2);
        taskList.remove(i);
        break;
      }
    }
    refreshList();
  }

  @Override
  public int getCount()
  {
    return this.taskList.size();
  }

  @Override
  public Object getItem(int position)
  {
    return getItemAt(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // Unknown categories return the recycled view unchanged, and HEADER_UNFINISHED falls out of
    // the switch to the final return.
    switch (getItemType(position))
    {
    default:
      return convertView;
    case ITEM_COMPLETED:
      return getCompletedView(position, convertView, parent);
    case ITEM_DOWNLOADING:
      return getDownloadingView(position, convertView, parent);
    case HEADER_COMPLETE:
      // The header text carries the live count, recounted on every bind.
      return buildTitleView(position, convertView, "已完成(" + countCompleted() + ")", parent);
    case HEADER_UNFINISHED:
    }
    return buildTitleView(position, convertView, "未完成(" + countUnfinished() + ")", parent);
  }

  /**
   * Counts only downloading rows, so header placeholders are never included.
   */
  public int countUnfinished()
  {
    int i = 0;
    for (int j = 0; j < this.taskList.size(); j++)
      if (this.taskList.get(j).getCategory() == ITEM_DOWNLOADING)
        i++;
    return i;
  }

  public int countCompleted()
  {
    int i = 0;
    for (int j = 0; j < this.taskList.size(); j++)
      if (this.taskList.get(j).getCategory() == 2)
        i++;
    return i;
  }
}
