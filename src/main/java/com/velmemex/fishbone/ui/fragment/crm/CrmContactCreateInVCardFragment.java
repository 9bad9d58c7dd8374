/*
 * Creates a contact from a business-card photo. onCreate keeps the image path from the PATH
 * argument. setData, which the base class calls once the views exist, shows a loading indicator
 * and passes that path to VCardRecognizer with a callback. setJobTitleAndDept fills job and
 * department from a recognized company item, and the form starts fully expanded with the owner row
 * visible.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.pelrofen.sdk.ContactInfo;
import com.velmemex.fishbone.crm.VCardRecognizer;

import java.util.ArrayList;

public class CrmContactCreateInVCardFragment extends CrmContactCreateBaseFragment {

    /**
     * Built when the fragment is constructed, so it uses the looper of the thread that creates the
     * fragment.
     */
    Handler mHandler = new Handler(new VCardInfoHandler(this));
    /**
     * Static, so every instance shares it; it holds the path from the most recent PATH argument.
     */
    private static String mPicPath;

    private void getVCardInfo() {
        openFishLoading("识别中...");
        VCardRecognizer.getInstance().recognize(mPicPath, new VCardRecognizeCallback(this));
    }

    final void setJobTitleAndDept(ArrayList infoItems) {
        // Only the first company item is used, cast to CompanyItem. Any later ones are ignored.
        for (ContactInfo.ContactItem item : (ArrayList<ContactInfo.ContactItem>)infoItems) {
            if (item.getType() == ContactInfo.TYPE_COMPANY) {
                ContactInfo.CompanyItem poition = (ContactInfo.CompanyItem) item;
                mEditJobTitle.setText(poition.getTitle());
                mEditDept.setText(poition.getDepartment());
                break;
            }
        }
    }

    @Override protected void clickSaveContact() {
        super.clickSaveContact();
    }

    @Override protected void initLayout(View view) {
        super.initLayout(view);
        // Runs after the base has hidden the owner row, so the customer can be chosen on this
        // screen.
        mLayoutBelong.setVisibility(View.VISIBLE);
    }

    @Override protected void initShowMoreLayout() {
        setShowMoreDetail(true);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (bundle.containsKey("PATH")) {
            mPicPath = bundle.getString("PATH");
        }
    }

    @Override protected void setData() {
        super.setData();
        getVCardInfo();
    }

}
