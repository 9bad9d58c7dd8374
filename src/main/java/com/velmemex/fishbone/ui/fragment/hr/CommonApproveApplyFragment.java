/*
 * Provides the common-approve application form, building on the shared apply base. A new
 * application loads its processes from HrApi for the common-approve type and prepares the
 * custom-process handler. A re-application finds the detail fragment by its tag and prefills the
 * process, reason, urgent flag and attachments from its detail object. Submission requires a
 * reason of 1 to 60 characters and a selected process. It then sends the urgent flag, process
 * uuid, reason and attachment ids.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.hr.HrApi;
import app.protocol.ApplyType;
import app.util.Logger;
import app.util.ToastUtil;
import api.ApiUrls;

import java.util.ArrayList;

public class CommonApproveApplyFragment extends ApplyFragment{

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.him_apply_layout, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        mApplySummary.setHint(R.string.hr_apply_summary_hint);

        // The cast assumes the summary field sits in a LinearLayout. Its margins are cleared for
        // this form.
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) mApplySummary.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        mApplySummary.setLayoutParams(params);

        mFinanceAdjunctView.setAdjunctType(6);
        setTitleContent(R.string.hr_common_apply_title);

    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    @Override
    protected void setProcessFlowView(String processUuid) {
        // The page URL is the process-list page URL followed by the query string. The query adds
        // source=hr and proc_type_id to the base parameters.
        RequestParams params = getProcessViewParams(processUuid);
        params.put("source", "hr");
        params.put("proc_type_id", ApplyType.TYPE_COMMON_APPROVE_APPLY.getIntValue());
        String url = ApiUrls.processListPageUrl() + params.toString();
        Logger.getInstance().debug("####urlString: " + url);

        mProcessWebView.loadPage(url);

    }

    @Override
    protected void setData() {
        super.setData();


        if(isReApply()) {

            // A re-application makes no network load, so the loading icon started in super.setData
            // is closed at once.
            closeLoadingOnImageView(R.id.app_main_loading_icon);

                    // mTag is the "fragment_name" argument. If that tag does not resolve to a
                    // CommonApproveDetailFragment, nothing is prefilled.
                    Fragment procDetailFragment = baseActivity.getFragmentByTag(mTag);
                    if(procDetailFragment instanceof CommonApproveDetailFragment) {

                        JSONObject commonApproveDetailObj = ((CommonApproveDetailFragment)procDetailFragment).getDetailObject();

                        Logger.getInstance().debug("@@@@@ CommonApproveDetailFragment Obj: "
                                + (commonApproveDetailObj != null ? commonApproveDetailObj.toJSONString() : null));

                        if(commonApproveDetailObj != null)
                        {

                            JSONObject workFlowObject = commonApproveDetailObj.getJSONObject("workFlow");
                            // A null "workFlow" object is handled inside initProcessFromReApply
                            // with a toast.
                            initProcessFromReApply(workFlowObject);

                            JSONObject commonApplyData = commonApproveDetailObj.getJSONObject("common_apply");

                            if(commonApplyData != null){
                                mApplySummary.setText(commonApplyData.getString("reason"));
                                // Only an urgent value of 1 checks the switch. Any other value, or
                                // a missing one, leaves it unchecked.
                                mSwitch.setChecked(commonApplyData.getIntValue("urgent") == 1);

                                JSONObject relObj = commonApplyData.getJSONObject("rel");
                                // Attachments are restored only when "rel" exists and is not
                                // empty.
                                if(relObj != null && !relObj.isEmpty()) {
                                    JSONArray attachArray = relObj.getJSONArray("attach_file");
                                    mFinanceAdjunctView.setAttachFiles(attachArray);
                                }
                            }

                        } else {
                            ToastUtil.showShortToast(R.string.hr_msg_item_obj_error);
                        }

                    }

        } else {
            // The process-list response arrives through CommonApproveApplyHandler. The
            // custom-process handler is prepared right after.
            HrApi.getInstance().loadProcesses(ApplyType.TYPE_COMMON_APPROVE_APPLY.getIntValue(),  new Handler(new CommonApproveApplyHandler(this)));
            CreateCustomProcessToServer(ApplyType.TYPE_COMMON_APPROVE_APPLY.getIntValue());
        }

    }

    @Override
    protected boolean isApplyContentRight(){

        boolean isRight = false;
        String applySummary = getApplySummary();
        // The checks run in order and only the first failure is shown. For example, a 61-character
        // reason fails the length check, while 60 characters pass on to the process check.
        if (TextUtils.isEmpty(applySummary)) {

            ToastUtil.showShortToast(R.string.hr_apply_summary_null);

        } else if (applySummary.length() > 60) {
            ToastUtil.showShortToast(R.string.hr_apply_summary_length_err);
        }
        else if (TextUtils.isEmpty(mProcessUuid)) {
            ToastUtil.showShortToast(R.string.hr_common_apply_process_choose_error);
        }
        else {
            isRight = true;
        }
        return isRight;
    }

    @Override
    protected void sendApplyAction(){

        super.sendApplyAction();

        // Attachment ids from the AdjunctView are copied into a JSONArray for the request.
        ArrayList<String> attachObjs =  mFinanceAdjunctView.getAttachFileIds();
        JSONArray attachArray = new JSONArray();
        for(String img : attachObjs) {
            attachArray.add(img);
        }

        // isReApply and mApplyId tell the request whether this resubmits an existing application.
        // The result arrives through CommonApproveApplyResultHandler.
        HrApi.getInstance().submitCommonApply(isReApply(),mApplyId,mSwitch.isChecked(),mProcessUuid, getApplySummary(), attachArray, new Handler(new CommonApproveApplyResultHandler(this)));
    }



}
