/*
 * Shows a contact-entry form prefilled from the contact argument through initViewData, fully
 * expanded and without the owner row. Unless the DIRECTLY argument is false, saving sends the
 * contact straight to createContact. Otherwise getContactData packs the form into JSON, and
 * handleSelectItem passes it back to the calling fragment and then pops this one.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import java.util.Date;

import app.util.DateUtil;

/**
 * 根据传递过来的联系人信息创建联系人
 */
public class CrmContactCreateWithInfoFragment extends CrmContactCreateBaseFragment {

    public static final String CREATE_DIRECTLY = "DIRECTLY"; // 直接创建
    private boolean mIsCreateContactDirectly  = true;

    /**
     * Unlike the base, the direct path skips isContentRight and the loading indicator, and the
     * return path sends no request at all.
     */
    @Override protected void clickSaveContact() {
        if ( mIsCreateContactDirectly )
            startCreateContact();
        else
        {
            JSONObject jObj = getContactData();
            handleSelectItem(jObj);
        }
    }

    /**
     * 获取联系人信息
     */
    public JSONObject getContactData() {
        JSONObject jObj = new JSONObject();
        jObj.put("name", getContent(mEditName));
        jObj.put("mobile", getContent(mEditMobile));
        jObj.put("email", getContent(mEditMail));
        jObj.put("address", getContent(mEditAddress));
        jObj.put("fax", getContent(mEditFax));
        jObj.put("tel", getContent(mEditTel));
        jObj.put("qq", getContent(mEditQQ));
        jObj.put("job_name", getContent(mEditJobTitle));
        jObj.put("dept_name", getContent(mEditDept));
        jObj.put("wechat", getContent(mEditWeChat));
        String birth = getContent(mTextViewBirth);
        // Birth and gender are included only when their labels differ from the literal 请选择 (please
        // select). The birth text is parsed back to milliseconds for user_birth, while user_sex
        // stores the label text rather than a number.
        if ( !"请选择".equals(birth) )
        {
            Date date = DateUtil.parse(birth);
            jObj.put("user_birth", date.getTime());
        }
        if ( !"请选择".equals(getContent(mTextViewGender)) )
            jObj.put("user_sex", getContent(mTextViewGender));

        jObj.put("province", getContent(mEditProvince));
        jObj.put("hobby", getContent(mEditHobby));
        jObj.put("summary", getContent(mEditSummary));
        return jObj;

    }

    @Override protected void initHead(View view) {
        super.initHead(view);
        mSaveContact.setText(R.string.third_account_sure);
    }

    @Override protected void initLayout(View view) {
        super.initLayout(view);
        mLayoutBelong.setVisibility(View.GONE);
    }

    @Override protected void initShowMoreLayout() {
        setShowMoreDetail(true);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ( bundle.containsKey(CREATE_DIRECTLY) )
            mIsCreateContactDirectly = bundle.getBoolean(CREATE_DIRECTLY);
    }

    @Override
    protected void setData() {
        // Unlike initDetail, this never falls back to fetching by id, so an empty contact argument
        // leaves the form blank.
        initViewData();
    }
}
