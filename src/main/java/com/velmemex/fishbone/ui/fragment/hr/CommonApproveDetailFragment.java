/*
 * Shows a common-approve application and keeps a converted copy of its data for re-application.
 * buildDetail maps the raw detail through ApplyConverter, then adds "msg" and "result".
 * CommonApproveApplyFragment reads that object through getDetailObject. openApplyPage opens that
 * form with the application id and this fragment's tag.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import app.convert.ApplyConverter;
import app.util.Logger;

public class CommonApproveDetailFragment extends HrApplyDetailBaseFragment {

    /**
     * Stays null until buildDetail runs. The apply form shows an error toast if it reads null.
     */
    private JSONObject detailObject;

    @Override
    protected void openApplyPage(String applyId){

        super.openApplyPage(applyId);

        //跳转入再次申请页面数据..fragment_name::refresh_data_tag,uuid::application_id
        Bundle extras = new Bundle();
        // These keys match the ones ApplyFragment.onCreate reads, and the tag lets the form find
        // this fragment again.
        extras.putString("uuid", applyId);
        extras.putString("fragment_name", getTag());
        baseActivity.openFragment(CommonApproveApplyFragment.class, "FRAGMENT_COMMONAPPROVEDETAIL_TO_COMMONAPPROVEAPPLY", true, extras);

    }

    @Override
    protected void setTitle(){
        mTitle.setText(R.string.hr_common_approve_title);
    }

    @Override
    protected void buildDetail(){

        super.buildDetail();

        JSONObject commonApproveObj = getDetailData();

        Logger.getInstance().debug("@@@commonApproveDetailObj: " +   commonApproveObj.toJSONString());

        detailObject = new ApplyConverter().mapApplyForm(commonApproveObj);

        // "msg" and "result" are copied from the raw data because the converted object is built
        // without them.
        detailObject.put("msg",commonApproveObj.getString("msg"));
        detailObject.put("result",commonApproveObj.getIntValue("result"));

    }

    public JSONObject getDetailObject() {
        return detailObject;
    }


}
