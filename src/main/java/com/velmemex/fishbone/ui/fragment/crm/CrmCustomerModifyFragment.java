/*
 * Edits an existing customer through the shared create form. The header shows the creation date,
 * and the form shows the detail section without the contact section. Saving sends the fields to
 * CrmService.updateCustomer for mCustomerId. Level and status are chosen on separate fragments,
 * which receive this fragment's tag and the currently selected uuid. mClickType records which
 * picker was opened: 2 for level, 1 for status.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.crm.CrmService;

import app.util.DateUtil;
import app.util.DisplayUtil;

import java.util.ArrayList;

public class CrmCustomerModifyFragment extends CrmCustomerCreateBaseFragment {

    @Override
    protected void clickSaveCustomer() {
        // Nothing is sent unless isCustomerContentRight passes. The save button is disabled before
        // the request is sent. mLabelLevel and mLabelStatus are dereferenced directly, so both
        // must be set by this point. The reply goes to a Handler built on InfoBackClickListener.
        if(isCustomerContentRight()) {
            mSave.setEnabled(false);
            String industryParentId = "";
            String industryId = "";
            // With no industry chosen, both industry ids are sent as empty strings.
            if(mIndustry!=null) {
                industryParentId = mIndustry.getParentId();
                industryId = mIndustry.getId();
            }
            this.openFishLoading(R.string.loading_submit);
            CrmService.getInstance().updateCustomer(this.mCustomerId, this.getContent(this.mEditSimpleName), this.getContent(this.mEditFullName), this.mLocation, this.getEditFullAddress(), this.mLabelLevel.getUuid(), this.mLabelStatus.getUuid(), this.getHelperIds(), this.getContent(this.mEditSummary), this.getContent(this.mEditCode), this.getContent(this.mEditDecisionMaker), this.getContent(this.mEditWebsite), industryParentId, industryId, new Handler(new InfoBackClickListener(this)));
        }

    }

    @Override
    protected void clickSelectCustomerLevel() {
        Bundle bundle = new Bundle();
        // Passes this fragment's tag, plus the current level uuid or an empty string when no level
        // is set.
        bundle.putString("fragment_name", this.getTag());
        String selectedId;
        if(this.mLabelLevel != null) {
            selectedId = this.mLabelLevel.getUuid();
        } else {
            selectedId = "";
        }

        bundle.putString("SELECTED_ID", selectedId);
        this.baseActivity.showFragment(CrmCustomerModifyLevelFragment.class, "CRM_CUSTOMER_MODIFY_DETAIL_2_CRM_CUSTOMER_MODIFY_LEVEL", true, bundle);
        // Set after the level picker is shown; the status picker sets 1 instead.
        this.mClickType = 2;
    }

    @Override
    protected void clickSelectCustomerStatus() {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", this.getTag());
        String selectedId;
        if(this.mLabelStatus != null) {
            selectedId = this.mLabelStatus.getUuid();
        } else {
            selectedId = "";
        }

        bundle.putString("SELECTED_ID", selectedId);
        this.baseActivity.showFragment(CrmCustomerModifyStatusFragment.class, "CRM_CUSTOMER_MODIFY_DETAIL_2_CRM_CUSTOMER_MODIFY_STATUS", true, bundle);
        this.mClickType = 1;
    }

    @Override
    public void handleSelectedListItem(ArrayList list, Boolean selected, Bundle bundle) {
        super.handleSelectedListItem(list, selected, bundle);
    }

    @Override
    protected void initHead(View view) {
        super.initHead(view);
        this.mTitle.setText("客户资料");
        this.mSave.setText("保存");
    }

    @Override
    protected void initHeadLayoutParams() {
        ViewGroup.LayoutParams layoutParams = this.mHeadLayout.getLayoutParams();
        // Makes the header 60 dp tall and shows the time line. The text is set only when
        // create_date is present and nonzero, and it is formatted as yyyy-MM-dd followed by "创建".
        // A missing create_date reads as 0 and leaves the text unset.
        layoutParams.height = DisplayUtil.dip2px(60.0F);
        this.mHeadLayout.setLayoutParams(layoutParams);
        this.mHeadTime.setVisibility(View.VISIBLE);
        if(this.mCustomerJsObj != null) {
            long createDate = this.mCustomerJsObj.getLongValue("create_date");
            if(createDate != 0L) {
                String text = String.format("%s创建", new Object[]{DateUtil.formatDate(createDate, "yyyy-MM-dd")});
                this.mHeadTime.setText(text);
            }
        }

    }

    @Override
    protected void initLayout(View view) {
        super.initLayout(view);
        // Shows the extra detail layout and hides the contact layout, after the base class has
        // built the form.
        this.setShowMoreDetailLayout(true);
        this.showContactLayout(false);
    }

    @Override
    protected void setData() {
        // Only initData runs here; super.setData is never called.
        this.initData();
    }
}
