/*
 * Handles the server reply to publishing a summary or addition from ReportAddSummaryFragment. It
 * closes the fragment's loading state first. On result 0 it shows a toast chosen by the fragment's
 * mType, records the summary and pops the fragment. Any other result code reports the reply's msg,
 * and a null or empty reply shows a generic failure toast.
 */
package com.velmemex.fishbone.ui.fragment.report;

import app.common.CommonUtils;
import app.util.ToastUtil;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

class AddSummaryCallback
  implements Handler.Callback
{
  final ReportAddSummaryFragment fragment;
  final String summary;

  AddSummaryCallback(ReportAddSummaryFragment fragment, String summary)
  {
    this.fragment = fragment;
    this.summary = summary;
  }
  
  public boolean handleMessage(Message msg)
  {
	this.fragment.closeLoadingOperate();
    JSONObject reply = (JSONObject)msg.obj;
    if ((reply != null) && (!reply.isEmpty()))
    {
      if (reply.getIntValue("result") == 0)   //弹出提示框
      {
        if (this.fragment.mType== 0) {
    	  ToastUtil.showShortToast(R.string.report_summary_published);
    	}
        else {
          ToastUtil.showShortToast(R.string.report_addition_published);
        }
        this.fragment.onSummaryPublished(summary);    //更改状态为是已经发布总结
        this.fragment.popSelf();  //弹出自己
      }
      else
      {
    	  CommonUtils.showMessage(reply.getString("msg"), R.string.report_change_failed);
      }    
    }
    else
    {
      ToastUtil.showShortToast(R.string.report_change_failed);
    }
    // Returning true marks the message as handled, so the Handler does not run its own
    // handleMessage afterwards.
    return true;
  }
}
