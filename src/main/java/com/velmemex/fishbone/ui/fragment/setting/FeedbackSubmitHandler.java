/*
 * Handles the reply to the advice request: obj is read as a JSONObject, result 0 means it was
 * accepted and pops the feedback screen, other results show the server's msg, and a null obj gets
 * a generic error toast.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import app.common.CommonUtils;
import app.util.ToastUtil;

class FeedbackSubmitHandler implements Handler.Callback {

    final FeedbackSubmitClickListener submitListener;

    FeedbackSubmitHandler(FeedbackSubmitClickListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Closing first removes the loading box on every path, including a null reply.
        submitListener.feedbackFragment.closeLoadingOperate();
        JSONObject resultJson = (JSONObject) msg.obj;
        if (resultJson != null) {
            // getIntValue yields 0 when result is absent, so an empty reply object counts as
            // success.
            int resultCode = resultJson.getIntValue("result");
            if (resultCode == 0) {
                //反馈成功
                ToastUtil.showShortToast(R.string.setting_feedback_success);
                submitListener.feedbackFragment.popSelf();
            } else {
                // For example, {"result":3,"msg":"m"} lands here, and "m" goes to showErrorToast
                // together with the feedback-failed string.
                String msgStr = resultJson.getString("msg");
                //反馈失败
                CommonUtils.showErrorToast(msgStr, R.string.setting_feedback_failed);
            }
        } else {
            //出现异常
            ToastUtil.showShortToast(R.string.setting_feedback_error);
        }
        return true;
    }
}
