/*
 * Reuses the edit screen as a view-only contact page. It retitles the header, hides the save
 * control, removes the owning-customer row's drawables and disables every input and picker row.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;
import android.widget.EditText;

/**
 * 联系人详情页面只读模式
 */
public class CrmContactReadOnlyFragment extends CrmContactModifyFragment{

    @Override
    protected void initHead(View view) {
        super.initHead(view);
        mTitle.setText("联系人资料");
        mSaveContact.setVisibility(View.GONE);
    }

    @Override
    protected void initTextView(View view) {
        super.initTextView(view);
        // Removing the drawables hides the row's indicator, matching the row being disabled in
        // setListener.
        mTextViewBelong.setCompoundDrawables(null, null, null, null);
    }

    /**
     * super.setListener is not called, so any listeners the parent classes register there are not
     * set up. Only the back button receives a handler here.
     */
    @Override
    protected void setListener() {

        EditText[] editTexts = {mEditName, mEditJobTitle, mEditDept, mEditMobile, mEditTel, mEditFax,
                                 mEditMail, mEditQQ, mEditWeChat, mEditAddress, mEditProvince,
                                 mEditHobby, mEditSummary};
        for (EditText edit : editTexts) {
            edit.setEnabled(false);
        }
        mLayoutBirthday.setEnabled(false);
        mLayoutGender.setEnabled(false);
        mLayoutBelong.setEnabled(false);

        mBack.setOnClickListener(new CrmContactReadOnlyBackClickListener(CrmContactReadOnlyFragment.this));
    }
}
