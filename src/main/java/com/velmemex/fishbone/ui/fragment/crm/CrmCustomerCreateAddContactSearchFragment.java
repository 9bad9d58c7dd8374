/*
 * Customer-relation contact picker titled "添加联系人". Its top-right button shows only a plus icon and
 * opens the contact-creation fragment. List taps go to
 * CrmCustomerAddContactSearchItemClickListener.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.velmemex.fishbone.R;

public class CrmCustomerCreateAddContactSearchFragment extends CrmCustomerRelateBaseFragment {

    // 点击右上角按钮(+)
    @Override
    protected void clickFinishBtn() {
        // super.clickFinishBtn is not called. The same fragment tag as the contact search screen
        // is used to open contact creation.
        baseActivity.showFragment(CrmContactCreateBaseFragment.class, "CRM_CONTACT_SEARCH_2_CREATE_CONTACT", true, null);
    }

    @Override
    protected void initHeadTitle(View view) {
        super.initHeadTitle(view);
        mTitle.setText("添加联系人");

        // The text is cleared so the button shows only the add icon.
        mFinishRight.setText("");
        Drawable drawable = getResources().getDrawable(R.drawable.common_icon_add);
        if (null != drawable) {
            // 必须设置图片大小,否则不会显示
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mFinishRight.setCompoundDrawables(drawable, null, null, null);
        }
    }


    @Override
    protected void setListener() {
        super.setListener();

        CrmCustomerAddContactSearchItemClickListener contactClickListener = new CrmCustomerAddContactSearchItemClickListener(CrmCustomerCreateAddContactSearchFragment.this);
        // This is set after super.setListener, so it replaces any item click listener set there.
        mListView.setOnItemClickListener(contactClickListener);
    }
}
