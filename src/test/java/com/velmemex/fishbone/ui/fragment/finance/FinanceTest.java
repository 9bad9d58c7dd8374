package com.velmemex.fishbone.ui.fragment.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.dialog.OperateItem;
import com.velmemex.fishbone.ui.fragment.bill.BillCreateFragment;
import com.velmemex.fishbone.ui.fragment.bill.BillTest;
import com.velmemex.fishbone.ui.fragment.hr.ApplyFragment;
import com.velmemex.fishbone.ui.fragment.msg.MsgTest;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import api.ApiUrls;
import app.model.Bill;
import app.protocol.ActionCode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Finance from the apps tab's "财务审批" tile: a borrowing application from the "+" menu reaches
 * "mine" and "waiting for me" (the applicant, who has no superior, approves it himself); the
 * approval done in its detail page shows in the analysis; a refused one is re-applied with the
 * page's data handed back through the page's bridge. The records list both sides; each form of
 * the "+" menu (daily expenses with a bill picked from the notes, travel, purchase with its items,
 * payment) is sent and listed; the detail page is picked by the application's type; refused
 * applications of each form are re-applied from their pages and sent again.
 */
@RunWith(RobolectricTestRunner.class)
public class FinanceTest {

    /** Opens the finance tile and waits until both lists show every application (mine and mine to approve). */
    static FinanceApproveManageFragment openFinance(MainActivity main) {
        FinanceApproveManageFragment manage = (FinanceApproveManageFragment) BillTest.openTile(main,
                R.string.app_finance, "FRAGMENT_APP_TO_FINANCEAPPROVEMANAGE");
        backend.Store store = Harness.backend().store; // all wait for 张三 (u1), his own are mine too
        int rows = store.table("finance_applies").size() + store.findAll("finance_applies", "apply_user_id", "u1").size();
        Harness.waitUntil(() -> rows(manage).split(";", -1).length - 1 == rows, 5000);
        return manage;
    }

    /** Type names of the list's rows, as shown. */
    static String rows(FinanceApproveManageFragment manage) {
        StringBuilder s = new StringBuilder();
        FrameLayout parent = new FrameLayout(manage.getActivity());
        for (int i = 0; i < manage.adapter.getCount(); i++) {
            View row = manage.adapter.getView(i, null, parent);
            TextView type = (TextView) row.findViewById(R.id.tv_apply_type);
            if (type.getVisibility() == View.VISIBLE && type.getText().length() > 0) {
                s.append(manage.adapter.getItemAt(i).getTitle()).append(':').append(type.getText()).append(';');
            }
        }
        return s.toString();
    }

    /** Taps the item named label of the menu dialog shown last. */
    static void pick(String label) {
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.operate_list_view);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (label.equals(((OperateItem) items.getAdapter().getItem(i)).getText())) {
                BillTest.tapRow(items, i);
                return;
            }
        }
        throw new AssertionError(label);
    }

    /** Opens the form named label from the "+" menu and waits for its approval process, shown beside the row's label "审批流程". */
    static <T extends ApplyFragment> T openForm(MainActivity main, FinanceApproveManageFragment manage, String label, String form) {
        Harness.tap(manage.getView().findViewById(R.id.apply_record_add_record));
        pick(label);
        String tag = "FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCE" + form + "APPLY";
        Harness.waitUntil(() -> main.findFragment(tag) != null && main.findFragment(tag).getView() != null
                && ((TextView) main.findFragment(tag).getView().findViewById(R.id.IDC_TV_FINANCE_PROCESS_NAME)).getText().length() > 0, 5000);
        @SuppressWarnings("unchecked")
        T f = (T) main.findFragment(tag);
        assertTrue(Harness.find(f.getView().findViewById(R.id.IDC_RL_PROCESSES), "审批流程") != null);
        return f;
    }

    /** Submits the form and waits until it closes and both lists hold one more row of type. */
    static void submit(MainActivity main, FinanceApproveManageFragment manage, ApplyFragment form, String type) {
        String tag = form.getTag();
        int before = rows(manage).split(type).length;
        Harness.tap(form.getView().findViewById(R.id.IDC_RL_SUBMIT));
        Harness.waitUntil(() -> main.findFragment(tag) == null && rows(manage).split(type).length == before + 2, 5000);
    }

    static void type(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    /** Sends a borrowing application of amount from the "+" menu and waits for the reloaded lists. */
    static void applyBorrow(MainActivity main, FinanceApproveManageFragment manage, String amount, String reason) {
        FinanceBorrowApplyFragment form = openForm(main, manage, "借款申请", "BORROW");
        type(form.getView(), R.id.finance_borrow_apply_total, amount);
        type(form.getView(), R.id.IDC_ET_APPLY_SUMMARY, reason);
        submit(main, manage, form, "借款申请");
    }

    /** From the form's 从账单中选取, taps the rows of the notes 客户午餐 (66) and 出租车 (34) where they stand in 选择账单, then 添加. */
    static void pickBills(MainActivity main, ApplyFragment form, String name) {
        Harness.tap(form.getView().findViewById(R.id.finance_bill_apply_type));
        pick("从账单中选取");
        String tag = "FRAGMENT_FINANCE" + name + "APPLY_TO_FINANCESELECTBILL";
        Harness.waitUntil(() -> main.findFragment(tag) != null
                && ((FinanceSelectBillFragment) main.findFragment(tag)).billAdapter.getCount() > 1, 5000);
        FinanceSelectBillFragment select = (FinanceSelectBillFragment) main.findFragment(tag);
        Harness.tap(Harness.find(select.getView(), "客户午餐"));
        Harness.tap(Harness.find(select.getView(), "出租车"));
        assertEquals("添加", select.mAddBtn.getText().toString()); // the button says what it does
        Harness.tap(select.mAddBtn);
        assertEquals("100.00", ((TextView) form.getView().findViewById(R.id.finance_bill_total_pay)).getText().toString());
    }

    /** A travel application: destination, today to today, an allowance and the two notes picked, or one bill written on the form. */
    static void applyTravel(MainActivity main, FinanceApproveManageFragment manage, boolean picked) {
        FinanceTravelApplyFragment travel = openForm(main, manage, "差旅报销", "TRAVEL");
        type(travel.getView(), R.id.et_travel_destination, "上海");
        for (int id : new int[] {R.id.tv_travel_start_date, R.id.tv_travel_end_date}) {
            View date = travel.getView().findViewById(id);
            Harness.tap(date);
            Harness.tap(ShadowDialog.getLatestDialog().findViewById(R.id.picker_confirm));
            // the row shows its label beside the date picked
            assertTrue(((TextView) date).getText().length() > 0
                    && Harness.find((View) date.getParent(), id == R.id.tv_travel_start_date ? "开始日期" : "结束日期") != null);
        }
        type(travel.getView(), R.id.et_travel_allowance, "300");
        if (picked) {
            pickBills(main, travel, "TRAVEL");
            submit(main, manage, travel, "差旅报销");
            return;
        }
        Harness.tap(travel.getView().findViewById(R.id.finance_bill_apply_type));
        pick("直接添加");
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_FINANCETRAVELAPPLY_TO_FINANCECREATEBILL") != null, 5000);
        BillTest.fillBill((FinanceCreateBillFragment) main.findFragment("FRAGMENT_FINANCETRAVELAPPLY_TO_FINANCECREATEBILL"), "480", "机票");
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_FINANCETRAVELAPPLY_TO_FINANCECREATEBILL") == null, 5000);
        assertEquals(1, travel.getBillList().size());
        submit(main, manage, travel, "差旅报销");
    }

    /** A payment by transfer of 1280 to a supplier. */
    static void applyPayment(MainActivity main, FinanceApproveManageFragment manage) {
        FinancePaymentApplyFragment payment = openForm(main, manage, "付款申请", "PAYMENT");
        Harness.tap(payment.getView().findViewById(R.id.tv_transfer_account_type));
        type(payment.getView(), R.id.et_payee, "文具供应商");
        type(payment.getView(), R.id.et_finance_apply_summary, "货款");
        // a lone "." is no amount: the form says so and stays open
        type(payment.getView(), R.id.et_payment_amount, ".");
        Harness.tap(payment.getView().findViewById(R.id.IDC_RL_SUBMIT));
        assertEquals("金额必须大于0", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(payment.getView(), R.id.et_payment_amount, "1280");
        submit(main, manage, payment, "付款申请");
    }

    /** A purchase application of consumables with two items (1299 x 2, 1 x 1) and one without a price (counted as 0), the rows whole on the form, the total shown as the form reads it back. */
    static void applyPurchase(MainActivity main, FinanceApproveManageFragment manage) {
        FinancePurchaseApplyFragment purchase = openForm(main, manage, "采购申请", "PURCHASE");
        Harness.tap(purchase.getView().findViewById(R.id.tv_consumable));
        for (String[] thing : new String[][] {{"打印纸", "1299", "2", "2598"}, {"墨盒", "1", "1", "1"}, {"回形针", "", "10", "5"}}) {
            Harness.tap(purchase.getView().findViewById(R.id.layout_apply_type_add));
            Harness.waitUntil(() -> main.findFragment("PURCHASE_APPLY_2_DETAIL") != null
                    && main.findFragment("PURCHASE_APPLY_2_DETAIL").getView() != null, 5000);
            View item = main.findFragment("PURCHASE_APPLY_2_DETAIL").getView();
            type(item, R.id.item_name, thing[0]);
            type(item, R.id.item_price, thing[1]);
            type(item, R.id.tv_finance_details_count, thing[2]);
            type(item, R.id.tv_finance_total, thing[3]);
            Harness.tap(item.findViewById(R.id.layout_submit));
            Harness.waitUntil(() -> main.findFragment("PURCHASE_APPLY_2_DETAIL") == null, 5000);
        }
        ListView things = (ListView) purchase.getView().findViewById(R.id.lv_purchase_apply);
        Harness.rowsOnScreen(things, 0, "打印纸", "墨盒", "回形针");
        assertTrue(things.getChildAt(1).getBottom() <= things.getHeight());
        assertEquals("2599.00", ((TextView) purchase.getView().findViewById(R.id.tv_bill_total_money)).getText().toString());
        submit(main, manage, purchase, "采购申请");
        assertTrue(Harness.backend().store.find("finance_applies", "total_num", 2599.0) != null);
    }

    /** What the detail page of the application does on the server when its button is tapped. */
    static void review(String uuid, int status) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiUrls.server() + "/api/finance/" + uuid + "/review.json").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write((ApiUrls.tokenParams().toString() + "&status=" + status).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    /** Taps the first row of type in "mine" (or "waiting for me"); returns its detail page, the page's HTML and URL. */
    static Object[] openDetail(MainActivity main, FinanceApproveManageFragment manage, String type, boolean mine, String tag) throws Exception {
        FrameLayout parent = new FrameLayout(main);
        for (int i = 0; i < manage.adapter.getCount(); i++) {
            View row = manage.adapter.getView(i, null, parent);
            if (manage.adapter.getItemAt(i).isMine() == mine
                    && type.contentEquals(((TextView) row.findViewById(R.id.tv_apply_type)).getText())) {
                Harness.click(row);
                break;
            }
        }
        Harness.waitUntil(() -> main.findFragment(tag) != null && main.findFragment(tag).getView() != null, 5000);
        FinanceDetailBaseFragment detail = (FinanceDetailBaseFragment) main.findFragment(tag);
        String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) detail.getView()
                .findViewById(R.id.webview_detail)).getLastLoadedUrl();
        return new Object[] {detail, fetch(url), url};
    }

    /** Opens the first "mine" borrowing's detail page. */
    static Object[] openMineDetail(MainActivity main, FinanceApproveManageFragment manage) throws Exception {
        return openDetail(main, manage, "借款申请", true, "FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCEBORROWDETAIL");
    }

    /** What the page's button named apiName hands to the bridge: the application as Base64 data. */
    static String pageCall(String html, String apiName) {
        Matcher call = Pattern.compile("params:(\\{.*?\\})\\}\\)\\);").matcher(html);
        assertTrue(html, call.find() && html.contains("call('" + apiName + "')"));
        return "{\"apiName\":\"" + apiName + "\",\"params\":" + call.group(1) + "}";
    }

    /** The status shown on the first "mine" row of type. */
    static String status(FinanceApproveManageFragment manage, String type) {
        FrameLayout parent = new FrameLayout(manage.getActivity());
        for (int i = 0; i < manage.adapter.getCount(); i++) {
            View row = manage.adapter.getView(i, null, parent);
            if (manage.adapter.getItemAt(i).isMine() && type.contentEquals(((TextView) row.findViewById(R.id.tv_apply_type)).getText())) {
                return ((TextView) row.findViewById(R.id.tv_finance_approval_status)).getText().toString();
            }
        }
        return null;
    }

    /**
     * The first "mine" application of type is refused (what its approver's page does), and its
     * page's "再次申请" hands its data to the form, which opens under formTag.
     */
    static <T extends ApplyFragment> T reapply(MainActivity main, FinanceApproveManageFragment manage, String type,
            String detailTag, String formTag) throws Exception {
        Object[] page = openDetail(main, manage, type, true, detailTag);
        Matcher m = Pattern.compile("/api/finance/([^/]+)/review.json").matcher((String) page[1]);
        assertTrue(m.find());
        review(m.group(1), 3);
        new AddressCoverCancelListener((FinanceDetailBaseFragment) page[0]).getjscall(pageCall(fetch((String) page[2]), "apply_again"));
        Harness.waitUntil(() -> main.findFragment(formTag) != null && main.findFragment(formTag).getView() != null, 5000);
        @SuppressWarnings("unchecked")
        T form = (T) main.findFragment(formTag);
        assertTrue(form.isReApply());
        return form;
    }

    /** Sends the re-applied form: it closes with its detail page and the application waits for approval again. */
    static void resubmit(MainActivity main, FinanceApproveManageFragment manage, ApplyFragment form, String type) {
        String tag = form.getTag();
        Harness.tap(form.getView().findViewById(R.id.IDC_RL_SUBMIT));
        Harness.waitUntil(() -> main.findFragment(tag) == null && "待审批".equals(status(manage, type)), 5000);
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    @Test
    public void borrowingIsAppliedApprovedInItsPageAndAnalysed() throws Exception {
        MainActivity main = Harness.login();
        FinanceApproveManageFragment manage = openFinance(main);
        applyBorrow(main, manage, "1200", "出差预借");
        assertTrue(rows(manage), rows(manage).contains("我的申请:借款申请;") && rows(manage).contains("待我审批:借款申请;"));

        Object[] page = openMineDetail(main, manage);
        FinanceBorrowDetailFragment detail = (FinanceBorrowDetailFragment) page[0];
        Matcher m = Pattern.compile("/api/finance/([^/]+)/review.json").matcher((String) page[1]);
        assertTrue(m.find());
        review(m.group(1), 2);
        new AddressCoverCancelListener(detail).getjscall("{\"apiName\":\"approve_done\"}");
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCEBORROWDETAIL") == null
                && rows(manage).contains("借款申请"), 5000);

        Harness.tap(manage.getView().findViewById(R.id.finance_approve_manage_analyze_layout));
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCEANALYZE") != null
                && ((FinanceAnalyzeFragment) main.findFragment("FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCEANALYZE")).adapter != null
                && ((FinanceAnalyzeFragment) main.findFragment("FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCEANALYZE")).adapter.getTotal() > 0, 5000);
        FinanceAnalyzeFragment analyze = (FinanceAnalyzeFragment) main.findFragment("FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCEANALYZE");
        assertEquals(1200, analyze.adapter.getTotal(), 0.001);
        assertEquals("1200.00", ((TextView) analyze.getView().findViewById(R.id.finance_analyze_info_total_account)).getText().toString());
        // By category: the borrowing is none of the daily expenses.
        Harness.tap(analyze.getView().findViewById(R.id.query_category_layout));
        BillTest.tapRow(analyze.mOperateListPop.getListView(), 1);
        Harness.waitUntil(() -> !analyze.mIsOnLoading, 5000);
        assertEquals(0, analyze.adapter.getTotal(), 0.001);
    }

    @Test
    public void refusedBorrowingIsReappliedWithThePagesData() throws Exception {
        MainActivity main = Harness.login();
        FinanceApproveManageFragment manage = openFinance(main);
        applyBorrow(main, manage, "1500", "采购备用金");
        Object[] page = openMineDetail(main, manage);
        Matcher m = Pattern.compile("/api/finance/([^/]+)/review.json").matcher((String) page[1]);
        assertTrue(m.find());
        review(m.group(1), 3);
        // The refused application's page offers "再次申请": the page hands its Base64 data over.
        new AddressCoverCancelListener((FinanceBorrowDetailFragment) page[0])
                .getjscall(pageCall(fetch((String) page[2]), "apply_again"));
        String tag = "FRAGMENT_FINANCEBORROWDETAIL_TO_FINANCEBORROWAPPLY";
        Harness.waitUntil(() -> main.findFragment(tag) instanceof FinanceBorrowApplyFragment
                && main.findFragment(tag).getView() != null, 5000);
        FinanceBorrowApplyFragment form = (FinanceBorrowApplyFragment) main.findFragment(tag);
        Harness.waitUntil(() -> "采购备用金".equals(((TextView) form.getView().findViewById(R.id.IDC_ET_APPLY_SUMMARY)).getText().toString()), 5000);
        assertEquals("1500.00", ((TextView) form.getView().findViewById(R.id.finance_borrow_apply_total)).getText().toString());
        assertTrue(form.isReApply());
        resubmit(main, manage, form, "借款申请");
        assertEquals(1500.0, Harness.backend().store.find("finance_applies", "uuid", m.group(1)).get("total_num"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text in its real size, as the rows are checked on the screen
    public void eachApplicationFormIsSubmittedAndListed() {
        MainActivity main = Harness.login();
        // Two bill notes to pick for the daily and travel expenses.
        BillCreateFragment note = (BillCreateFragment) BillTest.openTile(main, R.string.app_account, "FRAGMENT_APP_TO_BILLCREATE");
        BillTest.writeBill(note, "66", "客户午餐");
        org.robolectric.shadows.ShadowToast.reset();
        BillTest.writeBill(note, "34", "出租车");
        note.popSelf();
        FinanceApproveManageFragment manage = openFinance(main);

        FinanceDailyApplyFragment daily = openForm(main, manage, "日常报销", "DAILY");
        pickBills(main, daily, "DAILY");
        // the form's bill list: a long press asks before deleting; 取消 (no listener of its caller) closes
        Harness.tap(daily.getView().findViewById(R.id.finance_bill_add));
        String list = "FRAGMENT_FINANCEDAILYAPPLY_TO_FINANCEBILLDETAILLIST";
        Harness.waitUntil(() -> main.findFragment(list) != null && main.findFragment(list).getView() != null, 5000);
        ListView billRows = ((FinanceBillDetailListFragment) main.findFragment(list)).mListView.getRefreshableView();
        // a row opens 账单详情: once the types are in, 修改 works and no loading image stays beside the title
        Harness.rowsOnScreen(billRows, 1, "66.00", "34.00");
        BillTest.tapRow(billRows, 1);
        String detail = "FRAGMENT_FINANCEBILLDETAILLIST_TO_BILLDETAIL";
        Harness.waitUntil(() -> main.findFragment(detail) != null && main.findFragment(detail).getView() != null
                && main.findFragment(detail).getView().findViewById(R.id.bill_finished).isEnabled(), 5000);
        for (int id : new int[] {R.id.loading_view, R.id.loading_content}) {
            assertEquals(View.GONE, main.findFragment(detail).getView().findViewById(id).getVisibility());
        }
        main.getSupportFragmentManager().popBackStackImmediate();
        billRows.getOnItemLongClickListener().onItemLongClick(billRows, null, 1, 1);
        assertFalse(MsgTest.tap("删除账单 | 确定删除这条账单吗？ | 取消 | 删除", "取消").isShowing());
        main.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(2, daily.getmBillList().size());
        submit(main, manage, daily, "日常报销");
        assertTrue(Harness.backend().store.find("finance_applies", "total_num", 100.0) != null);

        applyTravel(main, manage, true);
        applyPurchase(main, manage);

        applyPayment(main, manage);

        assertTrue(rows(manage), rows(manage).contains("我的申请:付款申请;我的申请:采购申请;我的申请:差旅报销;我的申请:日常报销;"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordsListMineAndChargedApplications() {
        // 李四's three daily expenses wait for 张三, who has none of his own yet
        for (int i = 0; i < 3; i++) {
            Harness.backend().store.insert("finance_applies", backend.Json.obj("type", 8L, "apply_user_id", "u2", "nick_name", "李四",
                    "approver_id", "u1", "status", "1", "urgent", 0L, "urge", 0L, "total_num", 50.0));
        }
        MainActivity main = Harness.login();
        FinanceApproveManageFragment manage = (FinanceApproveManageFragment) BillTest.openTile(main, R.string.app_finance, "FRAGMENT_APP_TO_FINANCEAPPROVEMANAGE");
        // under 我的申请(0), as tall as its message, the waiting rows on the first screen
        Harness.rowsOnScreen(manage.getView().findViewById(android.R.id.list), 0, "暂无我发起的申请", "李四", "李四", "李四");
        applyBorrow(main, manage, "260", "备用金");
        Harness.tap(manage.getView().findViewById(R.id.finance_approve_manage_record_layout));
        String tag = "FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCEAPPROVERECORD";
        Harness.waitUntil(() -> main.findFragment(tag) != null && main.findFragment(tag).getView() != null, 5000);
        FinanceApproveRecordFragment records = (FinanceApproveRecordFragment) main.findFragment(tag);
        android.support.v4.view.ViewPager pager = records.getView().findViewById(R.id.finance_approve_record_viewpager);
        RecordPagerAdapter pages = (RecordPagerAdapter) pager.getAdapter();
        Harness.waitUntil(() -> pages.adapters[0].getCount() > 0 && pages.adapters[1].getCount() > 0, 5000);
        for (int page = 0; page < 2; page++) {
            assertEquals("借款申请", pages.adapters[page].getItemAt(0).getName());
            assertEquals(260, pages.adapters[page].getItemAt(0).getMoney(), 0.001);
        }
        // 我处理的: one row an application, all four on the screen
        Harness.tap(records.getView().findViewById(R.id.finance_approve_record_tab_processed));
        Harness.rowsOnScreen(((com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView) pager.getChildAt(1)).getRefreshableView(), 1, "借款申请", "李四", "李四", "李四");
    }

    @Test
    public void detailPagesArePickedByTypeAndHandTheirDataBack() throws Exception {
        MainActivity main = Harness.login();
        FinanceApproveManageFragment manage = openFinance(main);
        applyTravel(main, manage, false);
        applyPurchase(main, manage);

        // The travel page lists the trip's bills from the data it hands over.
        Object[] travel = openDetail(main, manage, "差旅报销", true, "FRAGMENT_FINANCE_APPROVE_2_TRAVEL_DETAIL");
        assertTrue((String) travel[2], ((String) travel[2]).contains("type_id=4"));
        new AddressCoverCancelListener((FinanceDetailBaseFragment) travel[0]).getjscall(pageCall((String) travel[1], "show_bill_list"));
        String list = "FRAGMENT_DETAIL_TRAVEL_2_DETAIL_LIST";
        Harness.waitUntil(() -> main.findFragment(list) != null && ((FinanceDetailToDetailListFragment) main.findFragment(list)).billAdapter.getCount() == 1, 5000);
        assertEquals("机票", ((FinanceDetailToDetailListFragment) main.findFragment(list)).billAdapter.getBillAt(0).getSummary());
        ((FinanceDetailToDetailListFragment) main.findFragment(list)).popSelf();
        ((FinanceDetailBaseFragment) travel[0]).popSelf();

        // The approver's purchase page (a row "waiting for me") approves it.
        Object[] charged = openDetail(main, manage, "采购申请", false, "FRAGMENT_FINANCE_APPROVE_2_PURCHASE_DETAIL");
        assertTrue((String) charged[2], ((String) charged[2]).contains("is_my_apply=false"));
        Matcher m = Pattern.compile("/api/finance/([^/]+)/review.json").matcher((String) charged[1]);
        assertTrue(m.find() && ((String) charged[1]).contains("review(2)"));
        review(m.group(1), 2);
        new AddressCoverCancelListener((FinanceDetailBaseFragment) charged[0]).getjscall("{\"apiName\":\"approve_done\"}");
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_FINANCE_APPROVE_2_PURCHASE_DETAIL") == null
                && "审批通过".equals(status(manage, "采购申请")), 5000);
    }

    @Test
    public void refusedApplicationsAreReappliedWithTheirPagesData() throws Exception {
        MainActivity main = Harness.login();
        FinanceApproveManageFragment manage = openFinance(main);
        FinanceDailyApplyFragment form = openForm(main, manage, "日常报销", "DAILY");
        Harness.tap(form.getView().findViewById(R.id.finance_bill_apply_type));
        pick("直接添加");
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_FINANCEDAILYAPPLY_TO_FINANCECREATEBILL") != null, 5000);
        BillTest.fillBill((FinanceCreateBillFragment) main.findFragment("FRAGMENT_FINANCEDAILYAPPLY_TO_FINANCECREATEBILL"), "88", "快递");
        Harness.waitUntil(() -> form.getmBillList().size() == 1, 5000);
        submit(main, manage, form, "日常报销");
        applyTravel(main, manage, false);
        applyPurchase(main, manage);
        applyPayment(main, manage);

        FinanceDailyApplyFragment daily = reapply(main, manage, "日常报销", "FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCEDAILYDETAIL",
                "FRAGMENT_FINANCEDAILYDETAIL_TO_FINANCEDAILYAPPLY");
        assertEquals("快递", ((Bill) daily.getmBillList().get(0)).getSummary());
        resubmit(main, manage, daily, "日常报销");
        FinanceTravelApplyFragment travel = reapply(main, manage, "差旅报销", "FRAGMENT_FINANCE_APPROVE_2_TRAVEL_DETAIL",
                "FRAGMENT_DETAIL_TRAVEL_2_TRAVEL_APPLY");
        assertEquals("上海", ((TextView) travel.getView().findViewById(R.id.et_travel_destination)).getText().toString());
        assertEquals(1, travel.getBillList().size());
        resubmit(main, manage, travel, "差旅报销");
        FinancePurchaseApplyFragment purchase = reapply(main, manage, "采购申请", "FRAGMENT_FINANCE_APPROVE_2_PURCHASE_DETAIL",
                "FRAGMENT_PURCHASE_DETAIL_2_PURCHASE_APPLY");
        assertEquals(3, purchase.mPurchaseAdapter.getCount());
        resubmit(main, manage, purchase, "采购申请");
        FinancePaymentApplyFragment payment = reapply(main, manage, "付款申请", "FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCEPAYMENTDETAIL",
                "FRAGMENT_FINANCEPAYMENTDETAIL_TO_FINANCEPAYMENTAPPLY");
        assertEquals("文具供应商", ((TextView) payment.getView().findViewById(R.id.et_payee)).getText().toString());
        resubmit(main, manage, payment, "付款申请");
        assertEquals("1", Harness.backend().store.find("finance_applies", "total_num", 1280.0).get("status"));
    }

    /** The given fields of each entry of list, ':' between fields and ';' after each entry. */
    public static String fields(JSONArray list, String... keys) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            for (int k = 0; k < keys.length; k++) {
                s.append(list.getJSONObject(i).getString(keys[k])).append(k == keys.length - 1 ? ";" : ":");
            }
        }
        return s.toString();
    }

    @Test
    public void expenseTypesAreAddedAndListed() {
        Harness.login();
        JSONObject add = new JSONObject();
        add.put("data", JSONArray.parseArray("[{\"name\":\"停车费用\"},{\"name\":\"培训费用\",\"type\":\"office\"}]"));
        assertEquals(0, Harness.request(ActionCode.ACT_FINANCE_EXPENSE_TYPE_ADD_REQ, add).getIntValue("result"));
        // The next list of types, as the bill screens ask for it, ends with the two added.
        JSONArray types = Harness.request(ActionCode.ACT_FINANCE_EXPENSE_TYPE_LIST_REQ, new JSONObject()).getJSONArray("list");
        assertEquals("销售费用:sale;租赁费用:rent;采购费用:purchase;交通费用:traffic;办公费用:office;通讯费用:communication;"
                + "住宿费用:accommodation;餐饮费用:food;其他费用:other;停车费用:custom;培训费用:office;", fields(types, "name", "type"));
    }
}
