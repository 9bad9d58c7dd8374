/*
 * Drives the CRM screens end to end under Robolectric, one test per job, against the backend that
 * Harness.login starts. Each test opens a tile from the apps tab through BillTest.openTile and
 * moves between fragments found by tag with shown. It checks both what the screen shows and the
 * records in Harness.backend().store. The helpers share one pattern: they poll with a 5 s limit
 * instead of assuming a step is done. clickRow waits for a matching adapter item before tapping
 * it, toast waits for a toast text, and pullUp fakes a finger on a pull-to-refresh list. rowShows
 * and wholeEntry check that a row or menu entry is really laid out on screen, and names made by
 * unique let store.find and the row predicates hit this test's own record.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.crm.CrmContact;
import com.velmemex.fishbone.crm.CrmCustomer;
import com.velmemex.fishbone.crm.SignRecord;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.fragment.bill.BillTest;
import com.velmemex.fishbone.ui.fragment.misc.AppFragmentV2;
import com.velmemex.fishbone.ui.fragment.msg.MsgJobsTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Predicate;

import app.filter.model.FilterItem;
import app.filter.model.TreeFilter;
import app.location.LocationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * CRM from the apps tab's tiles, one test a job: the customer list (charts, filter, scope,
 * search), the customer form (pickers, checks, create and edit), the customer detail's actions,
 * contacts (detail, share, edit, transfer), the card scan up to the OCR licence refusal and saved by hand, and visit
 * sign-in with its place picker, records and a record's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CrmTest {

    private static String unique(String prefix) {
        // The suffix is nanoTime modulo 100000, so it runs from 0 to 99999; a nanoTime of
        // 123456789012 gives "客户89012".
        return prefix + System.nanoTime() % 100000;
    }

    /** The fragment under tag once its view is built. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(MainActivity main, String tag) {
        // A fragment can be added before its view exists, so the wait also needs getView() to be
        // non-null; the unchecked cast means a wrong T fails with ClassCastException only where
        // the caller assigns it.
        Harness.waitUntil(() -> main.findFragment(tag) != null && main.findFragment(tag).getView() != null, 5000);
        return (T) main.findFragment(tag);
    }

    private static void toast(String text) {
        // showedToast matches any toast shown since the last ShadowToast.reset, so tests reset
        // before repeating an action whose toast text has already been seen.
        Harness.waitUntil(() -> ShadowToast.showedToast(text), 5000);
    }

    /** Pulls the list up from its end, as a finger does. */
    public static void pullUp(com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView list) {
        // The default gesture goes down at y 600, moves to 550 and then to 100, and lets go at
        // 100: a 500 px drag upward from the bottom.
        pullUp(list, 600, 550, 100, 100);
    }

    /** A finger at the list's end goes down at the first y, moves through the others and lets go at the last. */
    public static void pullUp(com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView list, int... ys) {
        ListView rows = list.getRefreshableView();
        // Selecting the last row scrolls the list to its end; the short idle lets that selection
        // take effect before the layout below.
        rows.setSelection(rows.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // A fixed 480 by 700 layout makes the y values land inside the list whatever size
        // Robolectric gave it.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 700);
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // The first y is sent as DOWN, the last as UP and any between as MOVE, each 50 ms
            // apart at x 100; with a single y only a DOWN is sent, since i == 0 wins.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, action, 100, ys[i], 0));
        }
    }

    /** Taps the first row of the list that matches (after the list has shown one). */
    private static void clickRow(ListView list, Predicate<Object> row) {
        // The row must exist first, then 600 ms of main-looper time pass so the tap comes a while
        // after the previous one, as in BillTest.tapRow.
        Harness.waitUntil(() -> indexOf(list, row) >= 0, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The index is looked up again after the idle because the adapter can change while the
        // looper runs.
        int i = indexOf(list, row);
        // The adapter's own item id is passed, not the position, so listeners that read the id get
        // the real one.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
    }

    private static int indexOf(ListView list, Predicate<Object> row) {
        // The adapter is checked on every pass, so a list without an adapter yields -1 instead of
        // throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (row.test(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The names of the list's contact rows, in list order. */
    private static java.util.List<String> contactNames(ListView list) {
        java.util.List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only CrmContact items give a name; any other items in the adapter are skipped, so
            // the result holds contact names only.
            if (list.getAdapter().getItem(i) instanceof CrmContact) {
                names.add(((CrmContact) list.getAdapter().getItem(i)).getName());
            }
        }
        return names;
    }

    private static Predicate<Object> customerNamed(String name) {
        // The instanceof check lets the predicate reject items of other types instead of failing
        // on the cast.
        return o -> o instanceof CrmCustomer && name.equals(((CrmCustomer) o).getName());
    }

    /** In the user picker under tag, picks the one named name and presses done. */
    private static void pickUser(MainActivity main, String tag, String name) {
        Fragment picker = shown(main, tag);
        // The picker's rows are in the android.R.id.list inside its contact_list container.
        ListView users = (ListView) picker.getView().findViewById(R.id.contact_list).findViewById(android.R.id.list);
        clickRow(users, o -> o instanceof Person && name.equals(((Person) o).getName()));
        // Done closes the picker and hands the picked person back to the screen that opened it.
        Harness.click(picker.getView().findViewById(R.id.add_user_done));
    }

    private static CrmCustomerFragment openCustomers(MainActivity main) {
        // The tile is found by the customer-list title string and its fragment by the tag
        // APP_2_CRM_CUSTOMER.
        return (CrmCustomerFragment) BillTest.openTile(main, R.string.app_crm_customer, "APP_2_CRM_CUSTOMER");
    }

    /** The form's row id shows label and value (a value "" is not checked) in one row at least 44dp high. */
    private static void rowShows(Fragment form, int id, String label, String value) {
        View row = form.getView().findViewById(id);
        // 44dp is turned into pixels by the display density, so at density 1.5 the row must be at
        // least 66 px high; the label doubles as the assert message.
        assertTrue(label, row.isShown() && row.getHeight() >= 44 * row.getResources().getDisplayMetrics().density);
        // An empty value skips the value check, for rows that have no value yet.
        assertTrue(label, Harness.find(row, label) != null && (value.isEmpty() || Harness.find(row, value) != null));
    }

    /**
     * The customer form from the list's "+" menu, its labels loaded: its title bar, and its rows
     * with their labels, the first status and level written in.
     */
    private static CrmCustomerCreateBaseFragment openForm(MainActivity main, CrmCustomerFragment list) {
        Harness.tap(Harness.find(list.getView(), "新建"));
        // The scan entry is only checked to be fully on screen, not tapped.
        wholeEntry(list.operatePop, "扫名片");
        Harness.tap(wholeEntry(list.operatePop, "手动创建"));
        CrmCustomerCreateBaseFragment create = shown(main, "FRAGMENT_CRM_CUSTOMER_2_CUSTOMER_CREATE");
        // The form can't write a first status or level until both label lists arrive, so those
        // fields are awaited before any row is checked.
        Harness.waitUntil(() -> create.mLabelLevel != null && create.mLabelStatus != null, 5000);
        // Idling lets the layout settle, so the row heights and window positions read below are
        // final.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("返回", create.mBack.getText().toString());
        assertEquals("保存", create.mSave.getText().toString());
        int[] at = new int[2];
        create.mSave.getLocationInWindow(at);
        int[] top = new int[2];
        create.getView().getLocationInWindow(top);
        // The save button's top in the window equals the fragment view's top, so it sits in the
        // title bar.
        assertEquals(top[1], at[1]); // the save button stands in the title bar at the top
        rowShows(create, R.id.layout_customer_simple_name, "客户简称", "");
        rowShows(create, R.id.layout_customer_status, "客户状态", "初步沟通");
        rowShows(create, R.id.layout_customer_level, "客户分级", "重要客户");
        rowShows(create, R.id.layout_customer_helper, "协助人", "");
        assertEquals("必填，最多20个字", create.mEditSimpleName.getHint().toString());
        // the label spinner has stopped
        assertFalse(create.getView().findViewById(R.id.crm_head_label_commit_logo).isShown());
        return create;
    }

    /** Creates a customer by hand and waits for it in the list. */
    /** The menu's entry that reads word, shown whole on the screen. */
    private static View wholeEntry(PopupWindow menu, String word) {
        // find gives the entry's TextView; its parent is the whole entry that holds the click.
        View entry = (View) Harness.find(menu.getContentView(), word).getParent();
        Rect seen = new Rect();
        // getGlobalVisibleRect returns false for a view that is off screen, and a visible height
        // below the entry's full height means it is clipped; either case fails here.
        assertTrue(word, entry.getGlobalVisibleRect(seen) && seen.height() == entry.getHeight());
        return entry;
    }

    private static String createCustomer(MainActivity main, CrmCustomerFragment list) {
        CrmCustomerCreateBaseFragment create = openForm(main, list);
        String name = unique("客户");
        Harness.tap(create.mEditSimpleName);
        // The field is tapped first so it has focus, as when a user types, and only then is the
        // name written.
        create.mEditSimpleName.setText(name);
        Harness.tap(create.mSave);
        // Waiting for the toast and then for the row means the list has reloaded from the server
        // after the save.
        toast("创建客户成功");
        Harness.waitUntil(() -> indexOf(list.mListView.getRefreshableView(), customerNamed(name)) >= 0, 5000);
        return name;
    }

    /** Job 1: the charts and their detail, the level filter, the scope menu, search and a row. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text in its real size, as the rows are checked on the screen
    public void customerListChartsFilterScopeAndSearch() {
        MainActivity main = Harness.login();
        CrmCustomerFragment list = openCustomers(main);
        String first = createCustomer(main, list);
        String name = createCustomer(main, list);
        ListView rows = list.mListView.getRefreshableView();
        // Both customers created above must show on screen together, starting from the row of the
        // first one.
        Harness.rowsOnScreen(rows, indexOf(rows, customerNamed(first)), first, name);
        TextView levelTotal = list.getView().findViewById(R.id.level_total_number_text);
        // The total reads "[ n ]", so the wait needs the bracket form and a count other than zero,
        // meaning the created customers have been counted.
        Harness.waitUntil(() -> !levelTotal.getText().toString().equals("[ 0 ]")
                && levelTotal.getText().toString().startsWith("[ "), 5000);
        Harness.click(list.mSectorGraphLayout);
        Fragment analyze = shown(main, "FRAGMENT_CRM_CUSTOMER_2_CRM_CUSTOMER_ANALYZE_DETAIL");
        assertTrue(((TextView) analyze.getView().findViewById(R.id.my_analyze_detail_total_count)).getText().toString().startsWith("[ "));
        Harness.tap(Harness.find(analyze.getView(), "返回"));

        // The level filter: 普通客户 leaves the new customer (重要客户, the form's first level) out.
        Harness.click(list.mTabLayoutSecond);
        // The filter popup's list at index 2 holds the level choices, which are matched by their
        // names.
        ListView levels = list.filterPop.getListView(2);
        clickRow(levels, o -> "普通客户".equals(((TreeFilter) o).getName()));
        Harness.click(list.filterPop.getContentView().findViewById(R.id.filter_pop_confirm));
        // The form's first level is 重要客户, so filtering on 普通客户 must take the new customer out of
        // the rows.
        Harness.waitUntil(() -> indexOf(rows, customerNamed(name)) < 0, 5000);
        // 普通客户 is tapped a second time and then 重要客户, and the confirmed filter must bring the new
        // customer back.
        clickRow(levels, o -> "普通客户".equals(((TreeFilter) o).getName()));
        clickRow(levels, o -> "重要客户".equals(((TreeFilter) o).getName()));
        Harness.click(list.filterPop.getContentView().findViewById(R.id.filter_pop_confirm));
        Harness.waitUntil(() -> indexOf(rows, customerNamed(name)) >= 0, 5000);

        // The scope menu: nobody follows it yet; I manage it.
        Harness.click(list.mTabLayoutFirst);
        // Position 4 of the scope menu has to be 我关注的: the tab must read that name, and the
        // unfollowed customer must leave the rows.
        list.mOperateListPop.getListView().performItemClick(null, 4, 4);
        Harness.waitUntil(() -> "我关注的".equals(list.mFirstScopeName.getText().toString())
                && indexOf(rows, customerNamed(name)) < 0, 5000);
        Harness.click(list.mTabLayoutFirst);
        // Position 1 is a scope that holds customers this user manages, so the new customer comes
        // back.
        list.mOperateListPop.getListView().performItemClick(null, 1, 1);
        Harness.waitUntil(() -> indexOf(rows, customerNamed(name)) >= 0, 5000);

        // Search, and its row opens the customer.
        Harness.tap(Harness.find(list.getView(), "搜索"));
        CrmCustomerSearchFragment search = shown(main, "FRAGMENT_CRM_CUSTOMER_2_CUSTOMER_SEARCH");
        // The text is set directly, and then the screen's own 搜索 button is tapped to run the
        // search.
        search.mEditSearch.setText(name);
        Harness.tap(Harness.find(search.getView(), "搜索"));
        clickRow(search.mListView.getRefreshableView(), customerNamed(name));
        CrmCustomerDetailFragment detail = shown(main, "FRAGMENT_CRM_CUSTOMER_SEARCH_2_CUSTOMER_DETAIL");
        Harness.waitUntil(() -> name.equals(detail.mHeadTitle.getText().toString()), 5000);
    }

    /**
     * Job 2: the form's checks and pickers (status, level, industry and address under 更多信息,
     * helper), each row tapped where it stands on the screen, create, edit.
     */
    @Test
    public void customerFormPickersCreateAndEdit() {
        // The location property is set before login; the address expected later joins its last
        // three fields, 东城区 + 东长安街33号 + 北京饭店.
        System.setProperty("fishbone.location", "39.908,116.397,北京市,北京市,东城区,东长安街33号,北京饭店");
        MainActivity main = Harness.login();
        CrmCustomerFragment list = openCustomers(main);
        CrmCustomerCreateBaseFragment create = openForm(main, list);
        Harness.tap(create.mEditSimpleName);
        // The name is 24 characters, over the 20 allowed by the hint, so save must refuse it with
        // a toast and leave the form open.
        create.mEditSimpleName.setText("这个客户简称有二十一个字这个客户简称有二十一个字");
        Harness.tap(create.mSave);
        toast("简称最多20个字");
        String name = unique("客户");
        // A unique name replaces the long one, so the next save can pass the check.
        create.mEditSimpleName.setText(name);

        Harness.tap(create.getView().findViewById(R.id.layout_customer_status));
        Fragment status = shown(main, "CRM_CUSTOMER_CREATE_2_CRM_CUSTOMER_SELECT_STATUS");
        clickRow((ListView) status.getView().findViewById(R.id.list_item_select_list),
                o -> "意向明确".equals(((FilterItem) o).getName()));
        // The pick comes back to the form's status text, which is awaited before the next picker
        // opens.
        Harness.waitUntil(() -> "意向明确".equals(create.mTextViewStatus.getText().toString()), 5000);

        Harness.tap(create.getView().findViewById(R.id.layout_customer_level));
        Fragment level = shown(main, "CRM_CUSTOMER_CREATE_2_CRM_CUSTOMER_SELECT_LEVEL");
        clickRow((ListView) level.getView().findViewById(R.id.list_item_select_list),
                o -> "潜在客户".equals(((FilterItem) o).getName()));
        Harness.waitUntil(() -> "潜在客户".equals(create.mTextViewLevel.getText().toString()), 5000);
        shadowOf(Looper.getMainLooper()).idle();
        rowShows(create, R.id.layout_customer_status, "客户状态", "意向明确");
        rowShows(create, R.id.layout_customer_level, "客户分级", "潜在客户");

        // Industry and address stand under 更多信息, which opens them and goes.
        assertFalse(create.getView().findViewById(R.id.layout_customer_industry).isShown());
        Harness.tap(create.getView().findViewById(R.id.layout_customer_more));
        // Tapping 更多信息 reveals the hidden rows and hides its own row.
        assertFalse(create.getView().findViewById(R.id.layout_customer_more).isShown());
        Harness.tap(create.getView().findViewById(R.id.layout_customer_industry));
        CrmCustomerSelectIndustryFragment industry = shown(main, "CRM_CUSTOMER_CREATE_2_ADD_INDUSTRY");
        // Industry is picked in two levels: 信息技术 in the first list, then 软件 in the second, and the
        // title's save button confirms it.
        clickRow(industry.filterView.getListView(1), o -> "信息技术".equals(((FilterItem) o).getName()));
        clickRow(industry.filterView.getListView(2), o -> "软件".equals(((FilterItem) o).getName()));
        Harness.tap(industry.getView().findViewById(R.id.title_tv_save));
        Harness.waitUntil(() -> create.mTextViewIndustry.getText().toString().contains("软件"), 5000);
        shadowOf(Looper.getMainLooper()).idle();
        rowShows(create, R.id.layout_customer_industry, "所属行业", "软件");

        Harness.tap(create.getView().findViewById(R.id.layout_customer_address));
        Fragment map = shown(main, "FRAGMENT_CRM_CUSTOMER_CREATE_2_CRM_CUSTOMER_SELECT_LOCATION");
        // Any non-null row will do, so the first place in the list is tapped.
        clickRow((ListView) map.getView().findViewById(R.id.location_listview), o -> o != null);
        // the address and the place's name
        Harness.waitUntil(() -> "东城区东长安街33号北京饭店".equals(create.mEditFullAddress.getText().toString()), 5000);

        Harness.tap(create.getView().findViewById(R.id.layout_customer_helper));
        pickUser(main, "CRM_CUSTOMER_CREATE_2_ADD_HELPER", "李四");
        // The helper row shows a count, not names, so one pick reads "1个协助人".
        Harness.waitUntil(() -> "1个协助人".equals(create.mTextViewPartner.getText().toString()), 5000);
        shadowOf(Looper.getMainLooper()).idle();
        rowShows(create, R.id.layout_customer_helper, "协助人", "1个协助人");

        Harness.tap(create.mSave);
        toast("创建客户成功");
        // The stored record is checked field by field, so values that show on the form but were
        // not sent fail here.
        java.util.Map<String, Object> saved = Harness.backend().store.find("crm_customers", "simple_name", name);
        assertEquals("东城区东长安街33号北京饭店", saved.get("full_address"));
        assertEquals("意向明确", saved.get("status_name"));
        assertEquals("潜在客户", saved.get("level_name"));
        assertEquals("软件", saved.get("bit_name"));
        ListView rows = list.mListView.getRefreshableView();
        clickRow(rows, customerNamed(name));
        CrmCustomerDetailFragment detail = shown(main, "FRAGMENT_CRM_CUSTOMER_2_CUSTOMER_DETAIL");
        // The detail loads its JSON from the server; the wait needs all three picked values and
        // the helper in the partner text.
        Harness.waitUntil(() -> detail.mCustomerJObj != null && "软件".equals(detail.mCustomerJObj.getString("bit_name"))
                && "潜在客户".equals(detail.mCustomerJObj.getString("level_name"))
                && "意向明确".equals(detail.mCustomerJObj.getString("status_name"))
                && detail.mTextPartner.getText().toString().contains("李四"), 5000);

        // Edit: the manager gets the modify form, with the customer's rows; the new full name is saved.
        Harness.click(detail.getView().findViewById(R.id.tv_customer_detail));
        // The tag ends in a space, and findFragment must get that exact string.
        CrmCustomerModifyFragment modify = shown(main, "CUSTOMER_DETAIL_2_CUSTOMER_MODIFY ");
        Harness.waitUntil(() -> name.equals(modify.mEditSimpleName.getText().toString()), 5000);
        shadowOf(Looper.getMainLooper()).idle();
        rowShows(modify, R.id.layout_customer_status, "客户状态", "意向明确");
        rowShows(modify, R.id.layout_customer_level, "客户分级", "潜在客户");
        rowShows(modify, R.id.layout_customer_industry, "所属行业", "软件");
        Harness.tap(modify.mEditFullName);
        modify.mEditFullName.setText(name + "有限公司");
        Harness.tap(modify.mSave);
        // After the modify form saves, the detail reloads its JSON and must hold the new full
        // name.
        Harness.waitUntil(() -> detail.mCustomerJObj != null
                && (name + "有限公司").equals(detail.mCustomerJObj.getString("full_name")), 5000);
    }

    /** Job 3: follow, level, status, partners, contacts created/related/unrelated, a comment, hand-over. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text in its real size, as the rows are checked on the screen
    public void customerDetailActions() {
        MainActivity main = Harness.login();
        CrmCustomerFragment list = openCustomers(main);
        String name = createCustomer(main, list);
        clickRow(list.mListView.getRefreshableView(), customerNamed(name));
        CrmCustomerDetailFragment detail = shown(main, "FRAGMENT_CRM_CUSTOMER_2_CUSTOMER_DETAIL");
        Harness.waitUntil(() -> detail.mCustomerJObj != null, 5000);

        Harness.tap(Harness.find(detail.getView(), "关注"));
        // The follow action answers with the 已关注 toast.
        toast("已关注");

        Harness.tap(detail.mTextLevel);
        Fragment level = shown(main, "CUSTOMER_DETAIL_2_MODIFY_CUSTOMER_LEVEL");
        clickRow((ListView) level.getView().findViewById(R.id.list_item_select_list),
                o -> "普通客户".equals(((FilterItem) o).getName()));
        // Level and status are changed from the detail's own pickers, and each change must show in
        // the detail's text.
        Harness.waitUntil(() -> detail.mTextLevel.getText().toString().contains("普通客户"), 5000);
        Harness.tap(detail.mTextStatus);
        Fragment status = shown(main, "CUSTOMER_DETAIL_2_SELECT_CUSTOMER_STATUS");
        clickRow((ListView) status.getView().findViewById(R.id.list_item_select_list),
                o -> "已成交".equals(((FilterItem) o).getName()));
        Harness.waitUntil(() -> detail.mTextStatus.getText().toString().contains("已成交"), 5000);

        Harness.tap(detail.mTextPartner);
        pickUser(main, "CRM_CUSTOMER_DETAIL_2_MODIFY_PARTNERS", "李四");
        // The partner row shows the picked name itself.
        Harness.waitUntil(() -> "李四".equals(detail.mTextPartner.getText().toString()), 5000);

        // 25 contacts created from the detail are related to the customer: a page of 20, and the
        // rest when the list is pulled up; each row shows its manager.
        String contact = unique("联系人");
        ListView contactRows = detail.mListView.getRefreshableView();
        for (int n = 1; n <= 25; n++) {
            // The tab counts every contact, but a page shows at most 20; at n = 23 the tab reads
            // "联系人(23)" while the adapter still holds 20.
            int shown = Math.min(n, 20);
            String tab = "联系人(" + n + ")";
            Harness.tap(Harness.find(detail.getView(), "更多"));
            Harness.tap(Harness.find(detail.mCreateContactPop.getContentView(), "新建联系人"));
            CrmContactCreateBaseFragment create = shown(main, "CUSTOMER_DETAIL_2_CREATE_CONTACT");
            // Only the first contact gets the bare name, which the relate and unrelate search
            // below looks for; the rest get a -n suffix.
            create.mEditName.setText(n == 1 ? contact : contact + "-" + n);
            // Each contact gets its own mobile number, for example 13900002223 for n = 23.
            create.mEditMobile.setText(String.valueOf(13900002200L + n));
            Harness.click(create.mSaveContact);
            // The list reloads with the new contact; its count shows on the tab.
            Harness.waitUntil(() -> main.findFragment("CUSTOMER_DETAIL_2_CREATE_CONTACT") == null
                    && tab.equals(detail.mTabTextSecond.getText().toString())
                    && detail.mContactAdapter.getCount() == shown, 5000);
        }
        Harness.click(detail.mTabLayoutSecond);
        Harness.waitUntil(() -> detail.mContactAdapter.getCount() == 20, 5000);
        // Adapter position 1 holds the first contact.
        Harness.rowsOnScreen(contactRows, 1, contact, contact + "-2");
        // The list fills its page: no reload button or 暂无数据 under it.
        View page = (View) detail.mListView.getParent();
        // The list's bottom must reach its parent's full height, so nothing is laid out below it.
        assertEquals(page.getHeight(), detail.mListView.getBottom());
        assertFalse(detail.mReloadBtn.isShown());
        // The first row shows its manager; each text that its adapter fills stands whole in the row.
        View row = contactRows.getChildAt(1 - contactRows.getFirstVisiblePosition());
        assertEquals("张三", ((TextView) row.findViewById(R.id.card_contact_company_tv)).getText().toString());
        for (int id : new int[] {R.id.card_contact_name_tv, R.id.card_contact_company_tv,
                R.id.card_contact_remark_tv, R.id.card_contact_modified_date_tv}) {
            TextView text = row.findViewById(id);
            // Each text's box is moved into the row's coordinates, so its bottom can be compared
            // with the row's height.
            android.graphics.Rect box = new android.graphics.Rect(0, 0, text.getWidth(), text.getHeight());
            ((android.view.ViewGroup) row).offsetDescendantRectToMyCoords(text, box);
            // A height below one line, or a bottom past the row, would mean the text is cut.
            assertTrue(text.isShown() && text.getHeight() >= text.getLineHeight() && box.bottom <= row.getHeight());
        }
        pullUp(detail.mListView);
        // Pulling up loads the second page, which holds the remaining 5 contacts.
        Harness.waitUntil(() -> detail.mContactAdapter.getCount() == 25, 5000);
        Harness.rowsOnScreen(contactRows, 24, contact + "-24", contact + "-25");
        java.util.Set<String> names = new java.util.HashSet<String>();
        for (int i = 0; i < contactRows.getAdapter().getCount(); i++) {
            if (contactRows.getAdapter().getItem(i) instanceof CrmContact) {
                names.add(((CrmContact) contactRows.getAdapter().getItem(i)).getName());
            }
        }
        // The names go into a set, so 25 distinct names show that the second page added no
        // repeats.
        assertEquals(25, names.size());
        Predicate<Object> contactRow = o -> o instanceof CrmContact
                && contact.equals(((CrmContact) o).getName());
        // The loop runs twice: with i = 2 the contact is unrelated, then with i = 1 it is related
        // again, each confirmed by its own toast.
        for (int i = 2; i > 0; i--) {
            Harness.tap(Harness.find(detail.getView(), "更多"));
            Harness.tap(wholeEntry(detail.mCreateContactPop, i == 2 ? "取消关联联系人" : "关联联系人"));
            CrmCustomerRelateBaseFragment pick = shown(main, i == 2 ? "CUSTOMER_DETAIL_2_CANCEL_RELATE_CONTACT" : "CUSTOMER_DETAIL_2_RELATE_CONTACT");
            pick.mEditSearch.setText(contact);
            Harness.click(pick.mSearchImg);
            // Both pickers are searched for the bare name, so only the first contact matches the
            // predicate.
            clickRow(pick.mListView.getRefreshableView(), contactRow);
            Harness.click(pick.mFinishRight);
            toast(i == 2 ? "已取消关联" : "关联成功");
        }

        EditText comment = detail.getView().findViewById(R.id.comment_send_edit);
        comment.setText("电话沟通报价");
        Harness.click(detail.getView().findViewById(R.id.comment_send_btn));
        // The input is emptied after the comment is sent, which is what the wait relies on.
        Harness.waitUntil(() -> comment.getText().length() == 0, 5000);

        // Hand-over to 李四: from then on the detail opens read-only for me.
        Harness.click(detail.mTextManagerName);
        pickUser(main, "CRM_CUSTOMER_DETAIL_2_HAND_OVER_MANAGER", "李四");
        Harness.waitUntil(() -> "李四".equals(detail.mTextManagerName.getText().toString()), 5000);
        // The manager name is read from the reloaded JSON as well as from the text, so the server
        // has taken the hand-over.
        Harness.waitUntil(() -> detail.mCustomerJObj.getJSONObject("rel").getJSONArray("manager")
                .getJSONObject(0).getString("nick_name").equals("李四"), 5000);
        Harness.click(detail.getView().findViewById(R.id.tv_customer_detail));
        // The tag ends in a space. Once 李四 manages the customer, the same button opens the
        // read-only form, not the modify one.
        CrmCustomerReadOnlyFragment readOnly = shown(main, "CUSTOMER_DETAIL_2_CUSTOMER_READ_ONLY ");
        Harness.waitUntil(() -> name.equals(readOnly.mEditSimpleName.getText().toString()), 5000);
        // read-only: the customer's rows with their values, no save button
        shadowOf(Looper.getMainLooper()).idle();
        rowShows(readOnly, R.id.layout_customer_status, "客户状态", "已成交");
        rowShows(readOnly, R.id.layout_customer_level, "客户分级", "普通客户");
        rowShows(readOnly, R.id.layout_customer_helper, "协助人", "李四");
        // The read-only form hides save and disables its fields.
        assertFalse(readOnly.mSave.isShown());
        assertFalse(readOnly.mEditSimpleName.isEnabled());
        Harness.tap(readOnly.mBack);
        Harness.waitUntil(() -> main.findFragment("CUSTOMER_DETAIL_2_CUSTOMER_READ_ONLY ") == null, 5000);
    }

    /**
     * Job 4: a contact created (the second with its customer, gender and birthday picked on the
     * form), opened, shared (and its share list), commented, edited and handed over.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text in its real size, as the apps tab's tile is checked on the screen
    public void contactDetailShareEditAndTransfer() {
        MainActivity main = Harness.login();
        CrmCustomerFragment customers = openCustomers(main);
        String customer = createCustomer(main, customers);
        // Back on the apps tab, the 客户联系人 tile reads whole: its title shown to its last line, not cut by the grid's row.
        Harness.tap(Harness.find(customers.getView(), "返回"));
        Fragment apps = shown(main, "APP_FRAGMENT");
        shadowOf(Looper.getMainLooper()).idle();
        TextView tile = (TextView) Harness.find(apps.getView(), "客户联系人");
        Rect seen = new Rect(0, 0, tile.getWidth(), tile.getHeight());
        // The tile is scrolled into view first, so a cut seen afterwards comes from the grid and
        // not from scrolling.
        tile.requestRectangleOnScreen(seen, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tile.getGlobalVisibleRect(seen) && seen.height() == tile.getHeight());
        // An ellipsis count of 0 on the last line means no part of the title was replaced by an
        // ellipsis.
        assertEquals(0, tile.getLayout().getEllipsisCount(tile.getLineCount() - 1));
        Harness.tap(tile);
        CrmContactListFragment list = shown(main, "APP_2_CRM_CONTACT");
        Harness.tap(list.mTabLayoutFirst);
        // The popup is kept and tapped again later, so the tab must reuse this same PopupWindow.
        PopupWindow scopes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        wholeEntry(scopes, "共享给我的");
        Harness.tap(Harness.find(scopes.getContentView(), "全部范围"));
        Harness.waitUntil(() -> !scopes.isShowing(), 2000);
        String first = unique("联系人甲");
        String name = unique("联系人");
        // Two contacts are created; only the second gets a customer, a gender and a birthday.
        for (String[] contact : new String[][] {{first, "13900001110"}, {name, "13900001111"}}) {
            Harness.tap(list.mFinishRight);
            wholeEntry(list.finishOperatePop, "扫名片");
            Harness.tap(wholeEntry(list.finishOperatePop, "手动创建"));
            CrmContactCreateBaseFragment create = shown(main, "CRM_CONTACT_2_CONTACT_CREATE");
            create.mEditName.setText(contact[0]);
            create.mEditMobile.setText(contact[1]);
            if (contact[0].equals(name)) {
                Harness.tap(create.mLayoutBelong);
                Fragment pick = shown(main, "CONTACT_CREATE_2_SELECT_BELONG_CUSTOMER");
                clickRow(((CrmCustomerSelectFragment) pick).mListView.getRefreshableView(), customerNamed(customer));
                Harness.waitUntil(() -> customer.equals(create.mTextViewBelong.getText().toString()), 5000);
                Harness.tap(create.mLayoutMore);
                Harness.tap(create.mLayoutGender);
                Harness.tap(((ListView) create.mGenderListDialog.findViewById(R.id.operate_list_view)).getChildAt(1));
                // A list's click arrives after its tap, so 200 ms pass before the gender text is
                // read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // a list's click follows its tap
                assertEquals("女", create.mTextViewGender.getText().toString());
                Harness.tap(create.mLayoutBirthday);
                ((android.widget.DatePicker) create.mPickerDialog.findViewById(R.id.picker_date)).updateDate(1990, 4, 12);
                Harness.tap(create.mPickerDialog.findViewById(R.id.picker_confirm));
                assertEquals("1990-05-12", create.mTextViewBirth.getText().toString());
            }
            // The toast is reset because both contacts' saves show the same text.
            ShadowToast.reset();
            Harness.tap(create.mSaveContact);
            toast("创建联系人成功");
        }

        ListView rows = list.mListView.getRefreshableView();
        Predicate<Object> row = o -> o instanceof CrmContact
                && name.equals(((CrmContact) o).getName());
        Harness.waitUntil(() -> indexOf(rows, row) >= 0, 5000);
        // first was created just before name, so its row is checked starting one position above
        // name's row.
        Harness.rowsOnScreen(rows, indexOf(rows, row) - 1, first, name);
        // A scope picked where it stands closes its menu; the tab reads it over the reloaded rows.
        Harness.tap(list.mTabLayoutFirst);
        Harness.tap(wholeEntry(scopes, "我负责的"));
        Harness.waitUntil(() -> !scopes.isShowing(), 2000);
        // The tab shows the scope that was picked, after the menu has closed.
        assertEquals("我负责的", list.mTabTvFirst.getText().toString());
        Harness.rowsOnScreen(rows, indexOf(rows, row) - 1, first, name);
        View shownRow = rows.getAdapter().getView(indexOf(rows, row), null, rows);
        assertEquals("张三", ((TextView) shownRow.findViewById(R.id.card_contact_post_tv)).getText().toString());
        // The company text wraps the customer's name in "[ " and " ]".
        assertEquals("[ " + customer + " ]", ((TextView) shownRow.findViewById(R.id.card_contact_company_tv)).getText().toString());

        // Search, and its row opens the contact; the loading picture goes when each search answers.
        Harness.click(list.mTabLayoutSecond);
        CrmContactSearchFragment search = shown(main, "CRM_CONTACT_LIST_2_CUSTOMER_ADD_CONTACT");
        View loading = search.getView().findViewById(R.id.crm_contact_search_loading);
        // A unique name that no contact has makes the search answer empty, which shows 暂无数据.
        search.mEditSearch.setText(unique("无此人"));
        Harness.tap(search.mSearchImg);
        Harness.waitUntil(() -> Harness.find(search.getView(), "暂无数据") != null, 5000);
        assertFalse(loading.isShown());
        search.mEditSearch.setText(name);
        Harness.tap(search.mSearchImg);
        ListView found = search.mListView.getRefreshableView();
        Harness.waitUntil(() -> indexOf(found, row) >= 0, 5000);
        assertFalse(loading.isShown());
        // All found: pulling up asks for no more, and the row stays shown.
        pullUp(search.mListView);
        // mIsOnLoading turns false once the load that the pull started has ended; every match is
        // already listed, so 暂无数据 must not appear.
        Harness.waitUntil(() -> !search.mIsOnLoading, 5000);
        assertTrue(Harness.find(search.getView(), "暂无数据") == null);
        Harness.click(found.getAdapter().getView(indexOf(found, row), null, found));
        CrmContactDetailFragment detail = shown(main, "CRM_CONTACT_LIST_2_DETAIL");
        Harness.waitUntil(() -> detail.mContactJObj != null && !detail.mContactJObj.isEmpty(), 5000);

        Harness.click(detail.getView().findViewById(R.id.tv_head_right_operate));
        pickUser(main, "CRM_CONTACT_DETAIL_2_ADD_SHARE", "李四");
        Harness.click(detail.mTabLayoutSecond);
        // The share list holds one record after the first share.
        Harness.waitUntil(() -> detail.mRecordAdapter.getCount() == 1, 5000);
        // A second share: the share records reload, each person once.
        ShadowToast.reset();
        Harness.click(detail.getView().findViewById(R.id.tv_head_right_operate));
        pickUser(main, "CRM_CONTACT_DETAIL_2_ADD_SHARE", "王五");
        toast("共享成功");
        Harness.waitUntil(() -> detail.mRecordAdapter.getCount() >= 2, 5000);
        // The wait accepts two or more records, then the list is given time to settle before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        java.util.List<String> sharedWith = new ArrayList<String>();
        for (int i = 0; i < detail.mRecordAdapter.getCount(); i++) {
            sharedWith.add(detail.mRecordAdapter.getRecord(i).getPerson().getName());
        }
        // The names are sorted so the check doesn't depend on the server's order; equality with
        // exactly two names also shows each person is listed once.
        java.util.Collections.sort(sharedWith);
        assertEquals(java.util.Arrays.asList("李四", "王五"), sharedWith);
        Harness.rowsOnScreen(detail.mListView.getRefreshableView(), 1, "李四", "王五");
        assertTrue(Harness.find(detail.mListView, "删除") != null);

        // A comment on the contact.
        EditText comment = detail.getView().findViewById(R.id.comment_send_edit);
        comment.setText("约下周面谈");
        Harness.click(detail.getView().findViewById(R.id.comment_send_btn));
        Harness.waitUntil(() -> comment.getText().length() == 0, 5000);

        // The edit form shows what the create form saved, and saves through updateContact.
        Harness.click(detail.getView().findViewById(R.id.tv_contact_detail));
        CrmContactModifyFragment modify = shown(main, "CRM_CONTACT_DETAIL_2_MODIFY_CONTACT");
        // The modify form must show the customer, gender and birthday that the create form saved.
        assertEquals(customer, modify.mTextViewBelong.getText().toString());
        assertEquals("女", modify.mTextViewGender.getText().toString());
        assertEquals("1990-05-12", modify.mTextViewBirth.getText().toString());
        modify.mEditName.setText(name + "改");
        Harness.tap(modify.mSaveContact);
        toast("更新联系人信息成功");
        Predicate<Object> edited = o -> o instanceof CrmContact && (name + "改").equals(((CrmContact) o).getName());
        // The edited name is looked for in the list screen's rows, which reload after the update.
        Harness.waitUntil(() -> indexOf(rows, edited) >= 0, 5000);
        // The list's row shows the comment.
        View commentedRow = rows.getAdapter().getView(indexOf(rows, edited), null, rows);
        // The row shows the comment added on the detail.
        assertEquals("约下周面谈", ((TextView) commentedRow.findViewById(R.id.card_contact_remark_tv)).getText().toString());

        Harness.click(detail.mTextManagerName);
        pickUser(main, "CRM_CONTACT_DETAIL_2_HAND_OVER_MANAGER", "李四");
        Harness.waitUntil(() -> "李四".equals(detail.mTextManagerName.getText().toString()), 5000);
    }

    /** The card-scan tile: the camera's photo comes back, the OCR licence refuses, the form is empty. */
    private static CrmVCardFragment scanCard(MainActivity main) {
        // The toast is reset so the wait for the failure toast sees this scan's toast, not one
        // from an earlier scan.
        ShadowToast.reset();
        // The tile starts the camera and opens no fragment under a tag of its own, so openTile
        // waits on the apps fragment, which already exists.
        BillTest.openTile(main, R.string.app_crm_v_card, "APP_FRAGMENT");
        org.robolectric.shadows.ShadowActivity.IntentForResult photo = shadowOf(main).getNextStartedActivityForResult();
        // The camera returns RESULT_OK with no data, and the card screen then opens under its own
        // tag.
        shadowOf(main).receiveResult(photo.intent, Activity.RESULT_OK, null);
        CrmVCardFragment card = shown(main, "APP_2_CRM_V_CARD");
        toast("名片识别失败，请手动填写");
        // After the failed recognition the contact field stays empty, so everything must be typed.
        assertEquals("", card.mTextViewContact.getText().toString());
        return card;
    }

    /** The card's contact typed on the contact form that the contact row opens. */
    private static void cardContact(MainActivity main, CrmVCardFragment card, String name, String mobile) {
        Harness.tap(card.getView().findViewById(R.id.layout_customer_contact));
        // The tag ends in a space.
        CrmContactCreateBaseFragment form = shown(main, "V_CARD_CREATE_2_CREATE_CONTACT ");
        form.mEditName.setText(name);
        form.mEditMobile.setText(mobile);
        Harness.tap(form.mSaveContact);
        // The form's save returns the contact to the card screen, whose mobile text must match.
        Harness.waitUntil(() -> mobile.equals(card.mTextViewMobile.getText().toString()), 5000);
    }

    /**
     * Job 5: the card scan, after the settings tab was opened, up to the OCR licence refusal; then
     * each save button saves what it says from what the user typed.
     */
    @Test
    public void cardScanStopsAtTheLicenceRefusalAndSavesByHand() {
        // A provider is registered for the MediaStore authority before login, so the photo the
        // camera returns can be handled.
        Robolectric.setupContentProvider(MsgJobsTest.MediaScanner.class, android.provider.MediaStore.AUTHORITY);
        MainActivity main = Harness.login();
        // The apps tab, then the settings tab: the settings screen is the newest fragment.
        Harness.click(main.findViewById(R.id.tab_mine));
        // Opening the settings tab after the apps tab makes the settings screen the newest
        // fragment when the scan starts.
        Harness.click(main.findViewById(R.id.tab_setting));
        Harness.waitUntil(() -> main.findFragment("SETTING_CENTER_FRAGMENT") != null, 5000);
        CrmVCardFragment card = scanCard(main);
        TextView saveContact = card.getView().findViewById(R.id.text_save_contact);
        TextView saveBoth = card.getView().findViewById(R.id.text_save_customer_and_contact);
        assertEquals("保存联系人", saveContact.getText().toString());
        assertEquals("保存客户和联系人", saveBoth.getText().toString());

        String contact = unique("名片联系人");
        cardContact(main, card, contact, "13911112222");
        Harness.tap(saveContact);
        toast("保存联系人成功");
        java.util.Map<String, Object> saved = Harness.backend().store.find("crm_contacts", "name", contact);
        assertEquals("13911112222", saved.get("mobile"));
        // Saving the contact alone stores an empty customer_id.
        assertEquals("", saved.get("customer_id"));

        CrmVCardFragment again = scanCard(main);
        String customer = unique("名片客户");
        // The second scan starts from a new card screen, and the customer's short name is typed on
        // it.
        again.mEditSimpleName.setText(customer);
        String other = unique("名片联系人");
        cardContact(main, again, other, "13911113333");
        Harness.tap(again.getView().findViewById(R.id.text_save_customer_and_contact));
        toast("创建客户成功");
        Object customerId = Harness.backend().store.find("crm_customers", "simple_name", customer).get("uuid");
        // Saving both creates the customer first, and the contact's customer_id must equal that
        // customer's uuid.
        assertEquals(customerId, Harness.backend().store.find("crm_contacts", "name", other).get("customer_id"));
    }

    /**
     * Job 6: sign-in at a place picked on the map with a customer and two of its contacts, a
     * second visit from the emptied form without one, the records, and a record's detail.
     */
    @Test
    public void visitSignInIsListedInTheRecords() {
        // The property gives the device position that the sign form and the place picker use; the
        // expected area is 东城区 + 东长安街.
        System.setProperty("fishbone.location", "39.908,116.397,北京市,北京市,东城区,东长安街,天安门广场");
        MainActivity main = Harness.login();
        CrmCustomerFragment list = openCustomers(main);
        String customer = createCustomer(main, list);
        // Two contacts of the customer, created from its detail.
        clickRow(list.mListView.getRefreshableView(), customerNamed(customer));
        CrmCustomerDetailFragment customerDetail = shown(main, "FRAGMENT_CRM_CUSTOMER_2_CUSTOMER_DETAIL");
        Harness.waitUntil(() -> customerDetail.mCustomerJObj != null, 5000);
        String contact = unique("拜访联系人");
        String[] contacts = {contact + "甲", contact + "乙"};
        for (int n = 0; n < contacts.length; n++) {
            Harness.click(customerDetail.getView().findViewById(R.id.head_more_action_btn));
            // Position 0 of the more-menu's list opens the create-contact form, as the tag awaited
            // next shows.
            customerDetail.mCreateContactPop.getListView().performItemClick(null, 0, 0);
            CrmContactCreateBaseFragment create = shown(main, "CUSTOMER_DETAIL_2_CREATE_CONTACT");
            create.mEditName.setText(contacts[n]);
            // The mobile numbers are 13900003300 and 13900003301.
            create.mEditMobile.setText(String.valueOf(13900003300L + n));
            Harness.click(create.mSaveContact);
            Harness.waitUntil(() -> main.findFragment("CUSTOMER_DETAIL_2_CREATE_CONTACT") == null, 5000);
        }

        CrmSignFragment sign = (CrmSignFragment) BillTest.openTile(main, R.string.app_crm_sign, "FRAGMENT_APP_TO_CRM_SIGN");
        Harness.tap(sign.getView().findViewById(R.id.layout_customer_select));
        Fragment pick = shown(main, "FRAGMENT_CRM_SIGN_2_CRMCUSTOMERSELECT");
        clickRow(((CrmCustomerSelectFragment) pick).mListView.getRefreshableView(), customerNamed(customer));
        Harness.waitUntil(() -> customer.equals(sign.getCustomerName()), 5000);
        Harness.tap(sign.getView().findViewById(R.id.layout_add_contacts));
        CrmAddContactsFragment add = shown(main, "FRAGMENT_CRM_SIGN_2_CRMADDCONTACTS");
        for (String name : contacts) {
            // Each contact row is tapped once to pick it.
            clickRow(add.mListView.getRefreshableView(), o -> o instanceof CrmContact && name.equals(((CrmContact) o).getName()));
        }
        // The row order is kept so it can be compared when the picker opens again.
        java.util.List<String> firstRows = contactNames(add.mListView.getRefreshableView());
        assertEquals(java.util.Arrays.asList(contacts), firstRows);
        Harness.tap(Harness.find(add.getView(), "确定"));
        // The sign form joins the picked names with "、" in pick order.
        Harness.waitUntil(() -> (contacts[0] + "、" + contacts[1]).equals(sign.getContactsName()), 5000);
        // Opened again, the picker shows the two chosen and the same rows as before.
        Harness.tap(sign.getView().findViewById(R.id.layout_add_contacts));
        // The wait ends only when the tag leads to a new fragment, not the one closed before.
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_CRM_SIGN_2_CRMADDCONTACTS") != add, 5000);
        CrmAddContactsFragment again = shown(main, "FRAGMENT_CRM_SIGN_2_CRMADDCONTACTS");
        // The reopened picker keeps both earlier picks and shows their count.
        assertEquals("2个联系人", again.mSelectedItemsName.getText().toString());
        Harness.waitUntil(() -> again.getView().findViewById(R.id.fragment_title).getVisibility() == View.GONE, 5000);
        assertEquals(firstRows, contactNames(again.mListView.getRefreshableView()));
        Harness.tap(Harness.find(again.getView(), "确定"));
        Harness.waitUntil(() -> (contacts[0] + "、" + contacts[1]).equals(sign.getContactsName()), 5000);
        // The sign form fills its address from the device position.
        Harness.waitUntil(() -> !sign.getLocationAddress().isEmpty(), 5000);
        Harness.tap(sign.getView().findViewById(R.id.layout_sign_location));
        Fragment map = shown(main, "FRAGMENT_CRM_SIGN_LIST_2_CRM_SELECT_SIGN_LOCATION");
        ListView places = (ListView) map.getView().findViewById(R.id.location_listview);
        // The picker lists exactly two places for this position.
        Harness.waitUntil(() -> places.getAdapter().getCount() == 2, 5000);
        Harness.tap(Harness.find(map.getView(), "定位"));
        clickRow(places, o -> "东城区东长安街".equals(((LocationData) o).getArea()));
        // The chosen place's area and name are joined with a space.
        Harness.waitUntil(() -> sign.getLocationAddress().equals("东城区东长安街 天安门广场"), 5000);
        ((EditText) sign.getView().findViewById(R.id.et_desc)).setText("拜访测试");
        Harness.tap(sign.getView().findViewById(R.id.layout_submit));
        toast("签到成功");
        Object customerId = Harness.backend().store.find("crm_customers", "simple_name", customer).get("uuid");
        java.util.Map<String, Object> visit = Harness.backend().store.find("crm_signs", "summary", "拜访测试");
        assertEquals(customerId, visit.get("customer_id"));
        // contact_ids must hold both contacts' uuids in the order they were picked.
        assertEquals(java.util.Arrays.asList(Harness.backend().store.find("crm_contacts", "name", contacts[0]).get("uuid"),
                Harness.backend().store.find("crm_contacts", "name", contacts[1]).get("uuid")), visit.get("contact_ids"));

        // The form is emptied for the next visit, which sends no customer.
        Harness.waitUntil(() -> "".equals(sign.getCustomerName()) && "".equals(sign.getContactsName())
                && !sign.getLocationAddress().isEmpty(), 5000);
        ((EditText) sign.getView().findViewById(R.id.et_desc)).setText("路过拜访");
        ShadowToast.reset();
        Harness.tap(sign.getView().findViewById(R.id.layout_submit));
        toast("签到成功");
        // The second visit is stored with an empty customer_id.
        assertEquals("", Harness.backend().store.find("crm_signs", "summary", "路过拜访").get("customer_id"));

        Harness.tap(sign.getView().findViewById(R.id.fish_tv_right));
        CrmSignRecordListFragment records = shown(main, "FRAGMENT_CRM_SIGN_2_CRMSIGNRECORDLIST");
        ListView rows = records.mListView.getRefreshableView();
        // From position 1 the newer visit, 路过拜访, comes before the older one.
        Harness.rowsOnScreen(rows, 1, "路过拜访", "拜访测试");
        clickRow(rows, o -> o instanceof SignRecord && "拜访测试".equals(((SignRecord) o).getSummary()));
        Fragment detail = shown(main, "FRAGMENT_CRM_SIGN_LIST_2_CRM_SIGN_DETAIL");
        TextView note = detail.getView().findViewById(R.id.sign_detail);
        Harness.waitUntil(() -> "拜访测试".equals(note.getText().toString()), 5000);
        // The detail shows the area of the picked place, without the place's name.
        assertEquals("东城区东长安街", ((TextView) detail.getView().findViewById(R.id.sign_location_area)).getText().toString());
        assertTrue(((TextView) detail.getView().findViewById(R.id.sign_owner)).getText().toString().contains("张三"));

        // Someone's records, from the person search.
        Harness.tap(Harness.find(records.getView(), "搜索"));
        Fragment people = shown(main, "FRAGMENT_CRM_SIGN_LIST_2_CRM_SEARCH_CONTACT");
        // The person search lists the staff, and its list is the android.R.id.list inside
        // staff_layout_list.
        clickRow((ListView) people.getView().findViewById(R.id.staff_layout_list).findViewById(android.R.id.list),
                o -> o instanceof Person && "张三".equals(((Person) o).getName()));
        CrmSignRecordOfSomeoneFragment someone = shown(main, "FRAGMENT_CRM_SEARCH_CONTACT_2_CRM_SIGN_RECORD_OF_SOMEONE");
        Harness.waitUntil(() -> indexOf(someone.mListView.getRefreshableView(),
                o -> o instanceof SignRecord && "拜访测试".equals(((SignRecord) o).getSummary())) >= 0, 5000);
    }

    /** Job 7: with no device position yet, the sign place picker's 定位 leaves the picker open. */
    @Test
    public void signPlaceLocateWithoutPosition() {
        // Clearing the property leaves the app with no device position.
        System.clearProperty("fishbone.location");
        MainActivity main = Harness.login();
        CrmSignFragment sign = (CrmSignFragment) BillTest.openTile(main, R.string.app_crm_sign, "FRAGMENT_APP_TO_CRM_SIGN");
        Harness.tap(sign.getView().findViewById(R.id.layout_sign_location));
        Fragment map = shown(main, "FRAGMENT_CRM_SIGN_LIST_2_CRM_SELECT_SIGN_LOCATION");
        Harness.tap(Harness.find(map.getView(), "定位"));
        // The picker must still be resumed after 定位, so the tap didn't close it.
        assertTrue(map.isResumed());
    }
}
