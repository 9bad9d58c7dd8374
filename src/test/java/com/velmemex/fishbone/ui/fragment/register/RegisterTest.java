package com.velmemex.fishbone.ui.fragment.register;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.MainActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Registration from the login screen: a new company, and an application to join the company
 * that its creator approves.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    static View shown(BaseActivity activity, String tag) {
        Harness.waitUntil(() -> activity.findFragment(tag) != null && activity.findFragment(tag).getView() != null, 5000);
        return activity.findFragment(tag).getView();
    }

    /** Asks for a code for mobile with the form's button and types in the code the server keeps. */
    static void enterCode(View form, int mobileId, String mobile, int buttonId, int codeId) {
        ((EditText) form.findViewById(mobileId)).setText(mobile);
        Harness.click(form.findViewById(buttonId));
        Harness.waitUntil(() -> Harness.backend().store.find("verify_codes", "contact", mobile) != null, 5000);
        ((EditText) form.findViewById(codeId)).setText(
                (String) Harness.backend().store.find("verify_codes", "contact", mobile).get("code"));
    }

    @Test
    public void newCompanyIsRegisteredWithTheTextedCode() {
        BaseActivity login = Harness.launchToLogin();
        Harness.click(login.findViewById(R.id.login_register));
        View form = shown(login, "USER_REGIST_COMP_INFO");
        ((EditText) form.findViewById(R.id.register_company_name)).setText("青柠测试公司");
        ((EditText) form.findViewById(R.id.register_nick_name)).setText("周七");
        enterCode(form, R.id.register_phone_num, "13900000201", R.id.register_get_action_code, R.id.register_password_input);
        ((CheckBox) form.findViewById(R.id.user_contract_checkbox)).setChecked(true);
        Harness.click(form.findViewById(R.id.register_submit_title));
        Harness.waitUntil(() -> Harness.backend().store.find("companies", "name", "青柠测试公司") != null, 5000);
        Map<String, Object> company = Harness.backend().store.find("companies", "name", "青柠测试公司");
        Map<String, Object> user = Harness.backend().store.find("users", "mobile", "13900000201");
        assertEquals(user.get("uuid"), company.get("creator_id"));
    }

    @Test
    public void joinApplicationIsApprovedByTheCreator() {
        BaseActivity login = Harness.launchToLogin();
        Harness.click(login.findViewById(R.id.login_join));
        View form = shown(login, "USER_REGIST_JOIN_COMP");
        ((EditText) form.findViewById(R.id.register_company_number)).setText("1001");
        ((EditText) form.findViewById(R.id.register_user_name)).setText("孙八");
        enterCode(form, R.id.register_user_phone, "13900000202", R.id.register_phone_get_code, R.id.register_phone_code);
        Harness.click(form.findViewById(R.id.join_comp_submit_layout));
        Harness.waitUntil(() -> Harness.backend().store.find("join_applies", "mobile", "13900000202") != null, 5000);

        MainActivity main = Harness.login();
        Harness.waitUntil(() -> app.common.CommonUtils.canApproveRegistration("u1"), 10000);
        Harness.click(main.findViewById(R.id.tab_contact));
        Harness.click(shown(main, "CONTACTS_FRAGMENT").findViewById(R.id.staff_layout_bottom_reqeust));
        ListView list = (ListView) shown(main, "USER_REGIST_CHECK_MEM").findViewById(R.id.check_member_list);
        Map<String, Object> apply = Harness.backend().store.find("join_applies", "mobile", "13900000202");
        Harness.waitUntil(() -> list.getCount() > 0, 5000);
        Harness.click(list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.pass_btn));
        Harness.waitUntil(() -> Long.valueOf(1).equals(apply.get("status")), 5000);
        assertEquals(0L, Harness.backend().store.find("users", "mobile", "13900000202").get("delete"));
    }
}
