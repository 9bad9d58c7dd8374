package com.velmemex.fishbone.ui.fragment.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.crm.CrmContact;
import com.velmemex.fishbone.crm.SignRecord;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.fragment.bill.BillTest;
import com.velmemex.fishbone.ui.fragment.misc.AppFragmentV2;
import com.velmemex.fishbone.ui.pop.PopMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * CRM from the apps tab's tiles: customers, contacts (and the contact edit that saves through
 * updateContact), visit sign-in with its records, and the card scan up to the OCR licence
 * refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class CrmTest {

    private static String unique(String prefix) {
        return prefix + System.nanoTime() % 100000;
    }

    @Test
    public void customerCreatedByHandShowsInTheList() {
        MainActivity main = Harness.login();
        CrmCustomerFragment list = (CrmCustomerFragment) BillTest.openTile(main, R.string.app_crm_customer, "APP_2_CRM_CUSTOMER");
        Harness.click(list.mFinishRight);
        new OperateMenuClickListener(list).onItemClick(null, null, 0, 0);
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_CRM_CUSTOMER_2_CUSTOMER_CREATE") != null, 5000);
        CrmCustomerCreateBaseFragment create = (CrmCustomerCreateBaseFragment) main.findFragment("FRAGMENT_CRM_CUSTOMER_2_CUSTOMER_CREATE");
        Harness.waitUntil(() -> create.mLabelLevel != null && create.mLabelStatus != null, 5000);
        String name = unique("客户");
        create.mEditSimpleName.setText(name);
        Harness.click(create.mSave);
        Harness.waitUntil(() -> ShadowToast.showedToast("创建客户成功"), 5000);

        Harness.waitUntil(() -> {
            for (int i = 0; i < list.recordAdapter.getCount(); i++) {
                if (name.equals(list.recordAdapter.getCompany(i).getName())) {
                    return true;
                }
            }
            return false;
        }, 5000);
        assertTrue(list.analyzeData.getJSONObject("level").getIntValue("count") > 0);
    }

    @Test
    public void contactIsCreatedListedAndEdited() {
        MainActivity main = Harness.login();
        CrmContactListFragment list = (CrmContactListFragment) BillTest.openTile(main, R.string.app_crm_contact, "APP_2_CRM_CONTACT");
        Harness.click(list.mFinishRight);
        PopMenuItem manual = new PopMenuItem(null);
        manual.setPosition(0);
        java.util.ArrayList items = new java.util.ArrayList();
        items.add(manual);
        new CrmContactListItemClickListener(list, items).onItemClick(null, null, 0, 0);
        Harness.waitUntil(() -> main.findFragment("CRM_CONTACT_2_CONTACT_CREATE") != null, 5000);
        CrmContactCreateBaseFragment create = (CrmContactCreateBaseFragment) main.findFragment("CRM_CONTACT_2_CONTACT_CREATE");
        String name = unique("联系人");
        create.mEditName.setText(name);
        create.mEditMobile.setText("13900001111");
        Harness.click(create.mSaveContact);
        Harness.waitUntil(() -> ShadowToast.showedToast("创建联系人成功"), 5000);
        Harness.waitUntil(() -> list.mContactAdapter.indexOfUuid(uuidOf(list, name)) >= 0, 5000);

        // The edit screen saves through updateContact: the same contact gets the new name.
        CrmContact contact = list.mContactAdapter.getRecord(list.mContactAdapter.indexOfUuid(uuidOf(list, name)));
        Bundle args = new Bundle();
        args.putString("uuid", contact.getUuid());
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("mobile", "13900001111");
        args.putSerializable("contact", json);
        main.startFragment(CrmContactModifyFragment.class, "CRM_CONTACT_MODIFY", true, args);
        Harness.waitUntil(() -> main.findFragment("CRM_CONTACT_MODIFY") != null
                && main.findFragment("CRM_CONTACT_MODIFY").getView() != null, 5000);
        CrmContactModifyFragment modify = (CrmContactModifyFragment) main.findFragment("CRM_CONTACT_MODIFY");
        modify.mEditName.setText(name + "改");
        modify.clickSaveContact();
        Harness.waitUntil(() -> ShadowToast.showedToast("更新联系人信息成功"), 5000);
        Harness.waitUntil(() -> list.mContactAdapter.indexOfUuid(contact.getUuid()) >= 0
                && (name + "改").equals(list.mContactAdapter.getRecord(list.mContactAdapter.indexOfUuid(contact.getUuid())).getName()), 5000);
    }

    private static String uuidOf(CrmContactListFragment list, String name) {
        for (int i = 0; i < list.mContactAdapter.getCount(); i++) {
            if (name.equals(list.mContactAdapter.getRecord(i).getName())) {
                return list.mContactAdapter.getRecord(i).getUuid();
            }
        }
        return "";
    }

    @Test
    public void visitSignInIsListedInTheRecords() {
        System.setProperty("fishbone.location", "39.908,116.397,北京市,北京市,东城区,东长安街");
        MainActivity main = Harness.login();
        CrmSignFragment sign = (CrmSignFragment) BillTest.openTile(main, R.string.app_crm_sign, "FRAGMENT_APP_TO_CRM_SIGN");
        Harness.waitUntil(() -> !sign.getLocationAddress().isEmpty(), 5000);
        ((EditText) sign.getView().findViewById(R.id.et_desc)).setText("拜访测试");
        Harness.click(sign.getView().findViewById(R.id.layout_submit));
        Harness.waitUntil(() -> ShadowToast.showedToast("签到成功"), 5000);

        main.startFragment(CrmSignRecordListFragment.class, "FRAGMENT_CRM_SIGN_2_CRMSIGNRECORDLIST", true, new Bundle());
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_CRM_SIGN_2_CRMSIGNRECORDLIST") != null
                && ((CrmSignRecordListFragment) main.findFragment("FRAGMENT_CRM_SIGN_2_CRMSIGNRECORDLIST")).adapter != null
                && ((CrmSignRecordListFragment) main.findFragment("FRAGMENT_CRM_SIGN_2_CRMSIGNRECORDLIST")).adapter.getCount() > 0, 5000);
        SignRecord record = (SignRecord) ((CrmSignRecordListFragment) main.findFragment("FRAGMENT_CRM_SIGN_2_CRMSIGNRECORDLIST")).adapter.getItem(0);
        assertEquals("拜访测试", record.getSummary());
    }

    @Test
    public void cardScanStopsAtTheLicenceRefusal() {
        MainActivity main = Harness.login();
        Harness.click(main.findViewById(R.id.tab_mine));
        Harness.waitUntil(() -> main.findFragment("APP_FRAGMENT") != null, 5000);
        AppFragmentV2 apps = (AppFragmentV2) main.findFragment("APP_FRAGMENT");
        apps.onActivityResult(33, Activity.RESULT_OK, null);
        Harness.waitUntil(() -> main.findFragment("APP_2_CRM_V_CARD") != null, 5000);
        Harness.waitUntil(() -> ShadowToast.showedToast("名片识别失败，请手动填写"), 5000);
        CrmVCardFragment card = (CrmVCardFragment) main.findFragment("APP_2_CRM_V_CARD");
        assertEquals("", ((TextView) card.mTextViewContact).getText().toString());
    }
}
