package com.velmemex.fishbone.ui.fragment.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.fragment.bill.BillTest;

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

import api.ApiUrls;

/**
 * Finance from the apps tab's "财务审批" tile: a borrowing application from the "+" menu reaches
 * "mine" and "waiting for me" (the applicant, who has no superior, approves it himself); the
 * approval done in its detail page shows in the analysis; a refused one is re-applied with the
 * page's data handed back through the page's bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class FinanceTest {

    static FinanceApproveManageFragment openFinance(MainActivity main) {
        return (FinanceApproveManageFragment) BillTest.openTile(main, R.string.app_finance,
                "FRAGMENT_APP_TO_FINANCEAPPROVEMANAGE");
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

    /** Sends a borrowing application of amount from the "+" menu and waits for the reloaded lists. */
    static void applyBorrow(MainActivity main, FinanceApproveManageFragment manage, String amount, String reason) {
        Harness.click(manage.getView().findViewById(R.id.apply_record_add_record));
        new ManageOperateCallback(manage).onOperateSelected(4);
        String tag = "FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCEBORROWAPPLY";
        Harness.waitUntil(() -> main.findFragment(tag) instanceof FinanceBorrowApplyFragment
                && main.findFragment(tag).getView() != null
                && ((TextView) main.findFragment(tag).getView().findViewById(R.id.IDC_TV_FINANCE_PROCESS_NAME)).length() > 0, 5000);
        FinanceBorrowApplyFragment form = (FinanceBorrowApplyFragment) main.findFragment(tag);
        ((EditText) form.getView().findViewById(R.id.finance_borrow_apply_total)).setText(amount);
        ((EditText) form.getView().findViewById(R.id.IDC_ET_APPLY_SUMMARY)).setText(reason);
        int before = rows(manage).split("借款申请").length;
        Harness.click(form.getView().findViewById(R.id.IDC_RL_SUBMIT));
        Harness.waitUntil(() -> main.findFragment(tag) == null && rows(manage).split("借款申请").length == before + 2, 5000);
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

    /** Opens the first "mine" row's detail page and returns the page and its HTML. */
    static Object[] openMineDetail(MainActivity main, FinanceApproveManageFragment manage) throws Exception {
        int row = 0;
        while (!manage.adapter.getItemAt(row).isMine()) {
            row++;
        }
        View view = manage.adapter.getView(row, null, new FrameLayout(main));
        view.performClick();
        String tag = "FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCEBORROWDETAIL";
        Harness.waitUntil(() -> main.findFragment(tag) != null && main.findFragment(tag).getView() != null, 5000);
        FinanceBorrowDetailFragment detail = (FinanceBorrowDetailFragment) main.findFragment(tag);
        String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) detail.getView()
                .findViewById(R.id.webview_detail)).getLastLoadedUrl();
        return new Object[] {detail, fetch(url), url};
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

        Harness.click(manage.getView().findViewById(R.id.finance_approve_manage_analyze_layout));
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCEANALYZE") != null
                && ((FinanceAnalyzeFragment) main.findFragment("FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCEANALYZE")).adapter != null
                && ((FinanceAnalyzeFragment) main.findFragment("FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCEANALYZE")).adapter.getTotal() > 0, 5000);
        FinanceAnalyzeFragment analyze = (FinanceAnalyzeFragment) main.findFragment("FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCEANALYZE");
        assertEquals(1200, analyze.adapter.getTotal(), 0.001);
        assertEquals("1,200.00", ((TextView) analyze.getView().findViewById(R.id.finance_analyze_info_total_account)).getText().toString());
    }

    @Test
    public void refusedBorrowingIsReappliedWithThePagesData() throws Exception {
        MainActivity main = Harness.login();
        FinanceApproveManageFragment manage = openFinance(main);
        applyBorrow(main, manage, "800", "采购备用金");
        Object[] page = openMineDetail(main, manage);
        Matcher m = Pattern.compile("/api/finance/([^/]+)/review.json").matcher((String) page[1]);
        assertTrue(m.find());
        review(m.group(1), 3);
        // The refused application's page offers "再次申请": the page hands its Base64 data over.
        String html = fetch((String) page[2]);
        Matcher call = Pattern.compile("params:(\\{.*?\\})\\}\\)\\);").matcher(html);
        assertTrue(html, call.find() && html.contains("apply_again"));
        new AddressCoverCancelListener((FinanceBorrowDetailFragment) page[0])
                .getjscall("{\"apiName\":\"apply_again\",\"params\":" + call.group(1) + "}");
        String tag = "FRAGMENT_FINANCEBORROWDETAIL_TO_FINANCEBORROWAPPLY";
        Harness.waitUntil(() -> main.findFragment(tag) instanceof FinanceBorrowApplyFragment
                && main.findFragment(tag).getView() != null, 5000);
        FinanceBorrowApplyFragment form = (FinanceBorrowApplyFragment) main.findFragment(tag);
        Harness.waitUntil(() -> "采购备用金".equals(((TextView) form.getView().findViewById(R.id.IDC_ET_APPLY_SUMMARY)).getText().toString()), 5000);
        assertEquals("800.00", ((TextView) form.getView().findViewById(R.id.finance_borrow_apply_total)).getText().toString());
        assertTrue(form.isReApply());
    }
}
