/*
 * Leave-application detail screen built on HrApplyDetailBaseFragment. It titles the page and
 * converts the detail JSON into a leave form that LeaveApplyFragment reads. It also opens a
 * reapplication page, passing the uuid and this fragment's tag.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import app.convert.LeaveConverter;
import app.util.Logger;

public class LeaveApplyDetailFragment extends HrApplyDetailBaseFragment {


    private JSONObject mLeaveDetail;

    @Override
    protected void openApplyPage(String uuid) {
        Bundle mReApplyBundle = new Bundle();
        mReApplyBundle.putString("uuid", uuid);
        mReApplyBundle.putString("fragment_name", getTag());
        baseActivity.startFragment(LeaveApplyFragment.class, "FRAGMENT_LEAVEAPPLY_ETAIL_2_LEAVEAPPLY", true, mReApplyBundle);
    }

    @Override
    protected void setTitle() {
        mTitle.setText(R.string.hr_leave_apply_detail_title);
    }

    @Override
    protected void buildDetail() {
        super.buildDetail();
        JSONObject detailObj = getDetailData();
        String str = "@@@LeaveDetailObj: " + detailObj.toJSONString();
        Logger.getInstance().debug(str);
        // Maps the raw detail through LeaveConverter, then copies msg and result over from the raw
        // object; fastjson's getIntValue gives 0 when result is absent.
        mLeaveDetail = new LeaveConverter().mapLeaveForm(detailObj);
        mLeaveDetail.put("msg", detailObj.getString("msg"));
        mLeaveDetail.put("result", detailObj.getIntValue("result"));
    }

    /**
     * Null until buildDetail has run.
     */
    public JSONObject getLeaveDetail(){
        return mLeaveDetail;
    }

}
