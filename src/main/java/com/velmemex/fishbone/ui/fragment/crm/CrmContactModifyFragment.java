/*
 * Turns the shared contact form into an edit screen. It retitles the header, makes the header 60dp
 * tall to show the contact's creation date, opens the extra details and shows the owning-customer
 * row. Once the base class has set up its data, it fills the fields through initDetail. Saving
 * sends every form value together with the existing mContactId to CrmService.updateContact.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.velmemex.fishbone.crm.CrmService;

import app.util.DateUtil;
import app.util.DisplayUtil;

/**
 * 编辑联系人页面。
 */
public class CrmContactModifyFragment extends CrmContactCreateBaseFragment {

    /**
     * Saves through updateContact with mContactId and every field value. The reply goes to
     * CrmContactModifyHandler through a Handler bound to the calling thread's looper.
     */
    @Override
    protected void clickSaveContact() {
        // The arguments are positional and most are Strings, so reordering or dropping one would
        // send a value into the wrong parameter without any compile error.
        CrmService.getInstance().updateContact(
            getContent(mEditName), getContent(mEditMobile),
            mContactId, getCustomerId(), getCustomerName(), getContent(mEditJobTitle), getContent(mEditDept),
            getContent(mEditTel), getContent(mEditMail), getContent(mEditFax), getContent(mEditQQ),
            getContent(mEditWeChat), getContent(mEditAddress), mBirthDate, mEGender, getContent(mEditProvince),
            getContent(mEditHobby), getContent(mEditSummary),
            new Handler(new CrmContactModifyHandler(CrmContactModifyFragment.this))
        );
    }

    @Override
    protected void initHead(View view) {
        super.initHead(view);
        mTitle.setText("编辑联系人");
    }

    @Override
    protected void initHeadLayoutParams() {
        // The cast assumes the head layout sits in a LinearLayout. The fixed 60dp height makes
        // room for mHeadTime, which becomes visible just below.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeadLayout.getLayoutParams();
        params.height = DisplayUtil.dip2px(60);
        mHeadLayout.setLayoutParams(params);
        mHeadTime.setVisibility(View.VISIBLE);

        // The date line appears only when the contact JSON is present and non-empty and
        // create_date is nonzero. fastjson's getLongValue yields 0 for a missing key, so a contact
        // without a date keeps mHeadTime's default text. A non-zero value renders as "yyyy-MM-dd"
        // followed by "创建".
        if(null != mContactJObj && !mContactJObj.isEmpty()){
            long createDate = mContactJObj.getLongValue("create_date");
            if(createDate != 0){
                String createDateStr = String.format("%s创建", DateUtil.formatDate(createDate, "yyyy-MM-dd"));
                mHeadTime.setText(createDateStr);
            }
        }
    }

    @Override
    protected void initLayout(View view) {
        super.initLayout(view);
        // 编辑联系人时详情一定是展开的
        setShowMoreDetail(true);
        mLayoutBelong.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setData() {
        super.setData();
        // initDetail runs only after super.setData, so it works on whatever state the parent's
        // setup has prepared.
        initDetail();
    }
}
