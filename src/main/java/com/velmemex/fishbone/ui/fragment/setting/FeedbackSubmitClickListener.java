/*
 * Submits the user's feedback: an empty text only shows a toast; otherwise the keyboard is hidden,
 * the text is sent as the content of an advice request, and FeedbackSubmitHandler handles the
 * reply through this listener.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.util.ToastUtil;

class FeedbackSubmitClickListener implements View.OnClickListener {

    final SettingFeedbackFragment feedbackFragment;

    FeedbackSubmitClickListener(SettingFeedbackFragment feedbackFragment) {
        this.feedbackFragment = feedbackFragment;
    }

    @Override
    public void onClick(View v) {
        //获取反馈意见
        String feedbackStr = feedbackFragment.getFeedback();
        // TextUtils.isEmpty is true only for null or zero length, so text made only of spaces is
        // still sent.
        if (TextUtils.isEmpty(feedbackStr)) {
            //反馈意见不能为空
            ToastUtil.showShortToast(R.string.setting_feedback_not_empty);
        } else {
            //收起键盘
            feedbackFragment.hideKey();
            //提交反馈意见到服务端
            JSONObject param = new JSONObject();
            // The body is {"content": text}. The loading box shown next is closed by
            // FeedbackSubmitHandler, and the Handler made on this click's thread runs the reply on
            // that thread's Looper.
            param.put("content", feedbackStr);
            //显示加载框
            feedbackFragment.showLoadingOperate(R.string.loading_submit);
            //发送请求
            ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_ADVICE_USER_REQ, param, new Handler(new FeedbackSubmitHandler(this)));
        }
    }
}
