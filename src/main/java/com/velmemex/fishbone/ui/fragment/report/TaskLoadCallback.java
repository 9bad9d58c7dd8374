/*
 * Handles the review-task load result. It closes the spinner first. On what 0 it hides the
 * no-network panel, appends the Task list from obj and recomputes progress; any other code shows
 * the panel and a failure toast.
 */
package com.velmemex.fishbone.ui.fragment.report;

import app.util.ToastUtil;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import java.util.ArrayList;

class TaskLoadCallback
  implements Handler.Callback
{
  final ReportTaskReview review;

  TaskLoadCallback(ReportTaskReview review)
  {
    this.review = review;
  }
  
  public boolean handleMessage(Message msg)
  {
	  review.closeLoadingOnImageView(R.id.review_loading_image);
    if (msg.what == 0)
    {
    	review.setNoNetVisible(Boolean.valueOf(false));
    	review.tasks.addAll((ArrayList)msg.obj);
    	review.refreshProgress();
    }
    else
    {
    	review.setNoNetVisible(Boolean.valueOf(true));
      ToastUtil.showShortToast(R.string.report_task_load_failed);
    }
    return true;
  }
}
