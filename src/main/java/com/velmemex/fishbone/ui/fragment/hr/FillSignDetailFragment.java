/*
 * Detail page for a make-up attendance application on top of HrApplyDetailBaseFragment.
 * buildDetail keeps mDetailJson, the converted workflow form plus the raw fillSign, msg and result
 * fields. FillSignApplyFragment reads that JSON through getDetailJson when re-applying.
 * openApplyPage opens that form with the uuid and this page's tag.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import app.convert.LeaveConverter;

public class FillSignDetailFragment extends HrApplyDetailBaseFragment {

    private JSONObject mDetailJson;

    @Override
    protected void openApplyPage(String uuid) {
        super.openApplyPage (uuid);
        Bundle bundle = new Bundle ();
        bundle.putString("uuid", uuid);
        bundle.putString("fragment_name", getTag ());
        baseActivity.startFragment(FillSignApplyFragment.class,
                "FRAGMENT_FILL_SIGN_DETAIL_2_FILL_SIGN_APPLY", true, bundle);
    }


    @Override
    protected void buildDetail () {
        super.buildDetail ();
        JSONObject detailObject = getDetailData ();
        LeaveConverter leaveConverter = new LeaveConverter ();
        // Requires getDetailData to be non-null, as it is used without a check.
        mDetailJson = leaveConverter.mapWorkFlowForm (detailObject);
        mDetailJson.put("fillSign", detailObject.getJSONObject("fillSign"));
        mDetailJson.put("msg", detailObject.getString("msg"));
        mDetailJson.put("result", detailObject.getIntValue("result"));
    }

    @Override
    protected void setTitle () {
        mTitle.setText(R.string.fill_sign_detail_title);
    }

    /**
     * Stays null until buildDetail has run.
     */
    public JSONObject getDetailJson () {
        return mDetailJson;
    }
}
