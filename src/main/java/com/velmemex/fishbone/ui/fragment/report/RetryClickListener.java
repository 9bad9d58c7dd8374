/*
 * Reloads review tasks for its ReportTaskReview when the retry text is clicked.
 */
package com.velmemex.fishbone.ui.fragment.report;

import android.view.View;

class RetryClickListener
  implements View.OnClickListener
{
  final ReportTaskReview review;

  RetryClickListener(ReportTaskReview review)
  {
    this.review = review;
  }
  
  public void onClick(View v)
  {
	review.loadReviewData();
  }
}
