/*
 * Walks the login screen's registration flows through Robolectric against the backend replacement,
 * reading verification codes and texted passwords straight from the backend store. A shared helper
 * waits for a tagged fragment's view, and another asks the server for a code and types in the code
 * the store holds. Tests register a company and check its creator's culture wish and administrator
 * role, invite colleagues by link, SMS and a contacts provider, reset a forgotten password, and
 * follow a join application that the creator approves before the applicant logs in.
 */
package com.velmemex.fishbone.ui.fragment.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.organization.OrganizationManager;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.LoginActivity;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.adapter.PersonRelAdapter;
import com.velmemex.fishbone.ui.adapter.UserRoleAdapter;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import api.ApiUrls;
import ui.contactadapter.ContactAdapter;

/**
 * Registration from the login screen: a new company, an application to join the company that
 * its creator approves, colleagues invited, and a forgotten password reset with a code.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Waits up to five seconds for the tagged fragment to exist and to have a view, so that
     * callers can call findViewById on the result.
     */
    static View shown(BaseActivity activity, String tag) {
        Harness.waitUntil(() -> activity.findFragment(tag) != null && activity.findFragment(tag).getView() != null, 5000);
        return activity.findFragment(tag).getView();
    }

    /** Asks for a code for mobile with the form's button and types in the code the server keeps. */
    static void enterCode(View form, int mobileId, String mobile, int buttonId, int codeId) {
        ((EditText) form.findViewById(mobileId)).setText(mobile);
        // Clicking buttonId asks the server to send a code to the mobile typed just above.
        Harness.click(form.findViewById(buttonId));
        // the server writes the row, then its code
        Harness.waitUntil(() -> Harness.backend().store.find("verify_codes", "contact", mobile) != null
                && Harness.backend().store.find("verify_codes", "contact", mobile).get("code") != null, 5000);
        ((EditText) form.findViewById(codeId)).setText(
                (String) Harness.backend().store.find("verify_codes", "contact", mobile).get("code"));
    }

    /**
     * Registers a company from the login screen, then checks the store rows, the creator's login,
     * the culture wish and the administrator role.
     */
    @Test
    public void newCompanyIsRegisteredWithTheTextedCode() {
        BaseActivity login = Harness.launchToLogin();
        Harness.click(login.findViewById(R.id.login_register));
        View form = shown(login, "USER_REGIST_COMP_INFO");
        ((EditText) form.findViewById(R.id.register_company_name)).setText("青柠测试公司");
        ((EditText) form.findViewById(R.id.register_nick_name)).setText("周七");
        // On this form the code goes into the field with id register_password_input, which is
        // passed as codeId.
        enterCode(form, R.id.register_phone_num, "13900000201", R.id.register_get_action_code, R.id.register_password_input);
        // The agreement opens on its own page.
        Harness.tap(form.findViewById(R.id.user_reigster_agreement));
        shown(login, "USER_REGIST_AGREEMENT");
        // Popping the agreement page returns to the registration form, so the form view obtained
        // earlier is used again.
        login.getSupportFragmentManager().popBackStackImmediate();
        Harness.tap(form.findViewById(R.id.user_contract_checkbox));
        assertTrue(((CheckBox) form.findViewById(R.id.user_contract_checkbox)).isChecked());
        // Submitting only after the checkbox is confirmed checked.
        Harness.tap(form.findViewById(R.id.register_submit_title));
        Harness.waitUntil(() -> Harness.backend().store.find("companies", "name", "青柠测试公司") != null, 5000);
        Map<String, Object> company = Harness.backend().store.find("companies", "name", "青柠测试公司");
        Map<String, Object> user = Harness.backend().store.find("users", "mobile", "13900000201");
        // The company's creator_id must equal the uuid of the users row for the mobile that
        // registered.
        assertEquals(user.get("uuid"), company.get("creator_id"));

        // Its creator sets a password and logs in to the new company.
        Harness.waitUntil(() -> login.findFragment("USER_REGIST_COMP_INFO") == null, 5000);
        // Its creator logs in with the first password that the server texts (kept with the codes).
        Harness.submitLogin(login, "13900000201",
                (String) Harness.backend().store.find("verify_codes", "contact", "13900000201").get("password"));
        // The login starts MainActivity; it is opened from the intent the login activity started.
        MainActivity main = Harness.open(MainActivity.class, Harness.nextStarted(login));
        // The current organization can arrive after the screen opens, so the test waits until its
        // name matches the new company.
        Harness.waitUntil(() -> "青柠测试公司".equals(OrganizationManager.getInstance().getCurrentOrganization().getCompanyName()), 10000);
        // Waits until the creator's uuid is allowed to approve registrations.
        Harness.waitUntil(() -> app.common.CommonUtils.canApproveRegistration((String) user.get("uuid")), 10000);

        // The creator's culture wish is the new company's.
        Harness.click(main.findViewById(R.id.tab_setting));
        // Settings centre, then the culture expectation unit, opens the culture-wish page.
        Harness.tap(shown(main, "SETTING_CENTER_FRAGMENT").findViewById(R.id.setting_unit_culture_expectation));
        View wish = shown(main, "SETTING_COMP_CULTURE_WISH");
        // Waits for the common_reflash view to be GONE before typing into the description field.
        Harness.waitUntil(() -> wish.findViewById(R.id.common_reflash).getVisibility() == View.GONE, 5000);
        ((EditText) wish.findViewById(R.id.setting_culture_wish_desc_edit_text)).setText("青柠之约");
        Harness.tap(wish.findViewById(R.id.common_next));
        // The wish page closing marks the save as done; the hopes row with that content must carry
        // the new company's uuid as comp_id.
        Harness.waitUntil(() -> main.findFragment("SETTING_COMP_CULTURE_WISH") == null, 5000);
        assertEquals(company.get("uuid"), Harness.backend().store.find("hopes", "content", "青柠之约").get("comp_id"));

        // The creator holds the new company's administrator role.
        Harness.tap(main.findFragment("SETTING_CENTER_FRAGMENT").getView().findViewById(R.id.setting_unit_company_manage));
        Harness.tap(shown(main, "SETTING_COMP_MANAG").findViewById(R.id.setting_unit_person_rel));
        shown(main, "SETTING_PERSON_REL_MANAGE");
        // The adapter is a private field of the fragment and is read by reflection.
        PersonRelAdapter staff = ReflectionHelpers.getField(main.findFragment("SETTING_PERSON_REL_MANAGE"), "adapter");
        Harness.waitUntil(() -> staff.getCount() > 0, 5000);
        // Clicks every row whose name reads 周七, which opens that person's details page.
        for (int i = 0; i < staff.getCount(); i++) {
            View row = staff.getView(i, null, null);
            if ("周七".equals(((TextView) row.findViewById(R.id.person_rel_name)).getText().toString())) {
                Harness.click(row);
            }
        }
        Harness.click(shown(main, "SETTING_PERSON_REL_MANAGEINFO").findViewById(R.id.rel_info_role_layout));
        shown(main, "SETTING_USER_ROLE");
        // Like the adapter below, roleContentView is read by reflection; role data is checked only
        // after it becomes visible.
        View roleContent = ReflectionHelpers.getField(main.findFragment("SETTING_USER_ROLE"), "roleContentView");
        Harness.waitUntil(() -> roleContent.getVisibility() == View.VISIBLE, 5000);
        UserRoleAdapter roles = ReflectionHelpers.getField(main.findFragment("SETTING_USER_ROLE"), "roleAdapter");
        // The first role listed must be 管理员 and checked for the creator.
        assertEquals("管理员", roles.getRole(0).getName());
        assertTrue(roles.getRole(0).isChecked());
    }

    /** The phone's contacts (a device): one person. */
    public static class PhoneContacts extends Harness.DeviceProvider {
        /**
         * Returns a fresh cursor with the same two rows for any uri, selection, args or order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns come from the caller's projection, and MatrixCursor.addRow needs as many
            // values as columns, so callers must ask for exactly two columns, name then number.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"钱九", "139-0000-0301"});
            cursor.addRow(new Object[] {"孙十", "139-0000-0302"});
            return cursor;
        }
    }

    @Test
    public void colleaguesAreInvitedByLinkSmsAndFromPhoneContacts() {
        // Registers PhoneContacts under the contacts authority, so contact queries in this test
        // reach it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        MainActivity main = Harness.login();
        Harness.click(main.findViewById(R.id.tab_contact));
        Harness.click(shown(main, "CONTACTS_FRAGMENT").findViewById(R.id.fragment_right));
        View staff = shown(main, "USER_REGIST_ADD_STAFF");

        // The invitation link is shortened by the server, then handed to WeChat (not on this device).
        int links = Harness.backend().store.table("short_urls").size();
        Harness.tap(staff.findViewById(R.id.staff_new_share_wechat));
        // Tapping WeChat shows the not_install_wechat_info toast.
        Harness.waitUntil(() -> main.getString(R.string.not_install_wechat_info).equals(ShadowToast.getTextOfLatestToast()), 5000);
        List<Map<String, Object>> shortUrls = Harness.backend().store.table("short_urls");
        assertEquals(links + 1, shortUrls.size());
        // The shortened long URL must start with the invited page URL and cid=1001.
        assertTrue(String.valueOf(shortUrls.get(links).get("url")).startsWith(ApiUrls.invitedPageUrl() + "?cid=1001&"));

        Harness.tap(staff.findViewById(R.id.staff_new_share_sms));
        // The SMS share starts an activity whose data is only "smsto:", with no recipient.
        assertEquals("smsto:", shadowOf(main).getNextStartedActivity().getDataString());

        Harness.click(staff.findViewById(R.id.staff_new_via_contacts));
        // a search typed (and cleared) at once, before the list has come
        main.getSupportFragmentManager().executePendingTransactions();
        EditText search = (EditText) main.findFragment("USER_REGIST_CONTACTS").getView().findViewById(R.id.message_search_key);
        search.setText("钱");
        search.setText("");
        shown(main, "USER_REGIST_CONTACTS");
        UserRegistContactsFragment contacts = (UserRegistContactsFragment) main.findFragment("USER_REGIST_CONTACTS");
        // Both provider rows must appear despite the earlier search.
        Harness.waitUntil(() -> contacts.contactAdapter.getCount() == 2, 5000);
        Harness.rowsOnScreen((ListView) contacts.getView().findViewById(android.R.id.list), 0, "钱九", "孙十");
        // Row 0 is 钱九; its action button invites that contact.
        Harness.click(contacts.contactAdapter.getView(0, null, null).findViewById(R.id.action_btn));
        Harness.waitUntil(() -> main.getString(R.string.register_add_staff_success).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The number 139-0000-0301 is stored without dashes, as 13900000301.
        assertEquals("钱九", Harness.backend().store.find("users", "mobile", "13900000301").get("nick_name"));
    }

    /** The login screen's forgotten-password form: a code to the bound phone, then a new password. */
    static void resetPassword(BaseActivity login, String account, String password) {
        // Opens the forgotten-password form from the login screen.
        Harness.click(login.findViewById(R.id.login_forget));
        View form = shown(login, "FORGET_PASSWORD");
        ((EditText) form.findViewById(R.id.et_account_no)).setText(account);
        // The account is typed into et_bind_data as the mobile, and btn_submit asks for the code,
        // which goes into et_verify_code.
        enterCode(form, R.id.et_bind_data, account, R.id.btn_submit, R.id.et_verify_code);
        // New passwords are typed only once the code field is enabled.
        Harness.waitUntil(() -> form.findViewById(R.id.et_verify_code).isEnabled(), 5000);
        ((EditText) form.findViewById(R.id.et_new_password)).setText(password);
        ((EditText) form.findViewById(R.id.et_confirm_password)).setText(password);
        // The view with id txt_send_code submits the new password here, and the form closing marks
        // the reset as done.
        Harness.click(form.findViewById(R.id.txt_send_code));
        Harness.waitUntil(() -> login.findFragment("FORGET_PASSWORD") == null, 5000);
    }

    /**
     * Resets the password for 13800000004, checks the users row holds the typed value, then logs
     * in with it.
     */
    @Test
    public void forgottenPasswordIsResetWithTheSentCode() {
        BaseActivity login = Harness.launchToLogin();
        resetPassword(login, "13800000004", "654321");
        assertEquals("654321", Harness.backend().store.find("users", "mobile", "13800000004").get("password"));
        Harness.submitLogin(login, "13800000004", "654321");
        Harness.open(MainActivity.class, Harness.nextStarted(login));
    }

    /**
     * Applies to join a company, has the default user approve the application, then logs in as the
     * applicant.
     */
    @Test
    public void joinApplicationIsApprovedByTheCreator() {
        BaseActivity login = Harness.launchToLogin();
        Harness.click(login.findViewById(R.id.login_join));
        View form = shown(login, "USER_REGIST_JOIN_COMP");
        ((EditText) form.findViewById(R.id.register_company_number)).setText("1091");
        ((EditText) form.findViewById(R.id.register_user_name)).setText("孙八");
        enterCode(form, R.id.register_user_phone, "13900000202", R.id.register_phone_get_code, R.id.register_phone_code);
        Harness.tap(form.findViewById(R.id.join_comp_submit_layout));
        // Company number 1091 is rejected with the 公司号不存在 toast.
        Harness.waitUntil(() -> "公司号不存在".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The mistyped number leaves the code for the corrected one.
        ((EditText) form.findViewById(R.id.register_company_number)).setText("1001");
        // Resubmits with 1001 without asking for a new code, so the earlier code must still be
        // accepted.
        Harness.tap(form.findViewById(R.id.join_comp_submit_layout));
        Harness.waitUntil(() -> login.findFragment("USER_REGIST_JOIN_COMP") == null, 5000);
        // Company number 1001 maps to comp_id c1 in the join_applies row.
        assertEquals("c1", Harness.backend().store.find("join_applies", "mobile", "13900000202").get("comp_id"));

        // Logs in as the default user, whose uuid u1 must be allowed to approve registrations.
        MainActivity main = Harness.login();
        Harness.waitUntil(() -> app.common.CommonUtils.canApproveRegistration("u1"), 10000);
        Harness.click(main.findViewById(R.id.tab_contact));
        View contacts = shown(main, "CONTACTS_FRAGMENT");
        // The applicant is no colleague until approved.
        ContactAdapter staff = ReflectionHelpers.getField(main.findFragment("CONTACTS_FRAGMENT"), "contactAdapter");
        String joiner = (String) Harness.backend().store.find("users", "mobile", "13900000202").get("uuid");
        // Waits until the applicant is a known person before asserting that the applicant is
        // absent from the contact list.
        Harness.waitUntil(() -> ContactManager.getInstance().getUserPersons().containsKey(joiner), 10000);
        assertFalse(staff.getContacts().contains(ContactManager.getInstance().getUserPersons().get(joiner)));
        // The join-request bar's badge shows the applications waiting.
        TextView badge = (TextView) contacts.findViewById(R.id.fragment_staff_regist_badge);
        Harness.waitUntil(() -> badge.getVisibility() == View.VISIBLE, 5000);
        // The badge shows the count of c1's join_applies rows whose status is the Long 0; for
        // example, one pending application gives "1".
        assertEquals(String.valueOf(Harness.backend().store.findAll("join_applies", "comp_id", "c1").stream()
                .filter(a -> Long.valueOf(0).equals(a.get("status"))).count()), badge.getText().toString());
        Harness.click(contacts.findViewById(R.id.staff_layout_bottom_reqeust));
        ListView list = (ListView) shown(main, "USER_REGIST_CHECK_MEM").findViewById(R.id.check_member_list);
        Map<String, Object> apply = Harness.backend().store.find("join_applies", "mobile", "13900000202");
        Harness.waitUntil(() -> list.getCount() > 0, 5000);
        // Clicks pass on the last row of the check list, taken as the new application.
        Harness.click(list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.pass_btn));
        // Polls the row map fetched above until its status is the Long 1.
        Harness.waitUntil(() -> Long.valueOf(1).equals(apply.get("status")), 5000);
        assertEquals(0L, Harness.backend().store.find("users", "mobile", "13900000202").get("delete"));
        // The row shows the application passed.
        Harness.waitUntil(() -> main.getString(R.string.USER_REGISTER_PASSED).equals(((TextView) list.getAdapter()
                .getView(list.getCount() - 1, null, list).findViewById(R.id.pass_btn)).getText().toString()), 5000);
        // After approval, the applicant joins the contact list.
        Harness.waitUntil(() -> staff.getContacts().contains(ContactManager.getInstance().getUserPersons().get(joiner)), 10000);

        // 张三 logs out; the applicant logs in with the first password that the server texts (kept with the codes).
        Harness.click(main.findViewById(R.id.tab_setting));
        Harness.click(shown(main, "SETTING_CENTER_FRAGMENT").findViewById(R.id.setting_unit_setting));
        // Logging out from settings opens the login screen that the applicant uses.
        Harness.click(shown(main, "SETTING_FRAGMENT").findViewById(R.id.btn_logout));
        BaseActivity login2 = Harness.open(LoginActivity.class, Harness.nextStarted(main));
        Harness.submitLogin(login2, "13900000202",
                (String) Harness.backend().store.find("verify_codes", "contact", "13900000202").get("password"));
        Harness.open(MainActivity.class, Harness.nextStarted(login2));
        // Waits until the current user's name is the applicant's, 孙八.
        Harness.waitUntil(() -> "孙八".equals(ContactManager.getInstance().getCurrentUser().getName()), 10000);
    }
}
