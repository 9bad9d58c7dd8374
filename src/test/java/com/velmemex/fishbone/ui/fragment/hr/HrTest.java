/*
 * Exercises the HR screens reached from the apps tab against the in-process backend. Helpers open
 * the HR list, pick entries of the latest list dialog, open one of the "+" menu's forms, attach a
 * picture and count list rows by title. applied inserts applications straight into the store so
 * that a test starts with rows waiting for u1. openDetail, page, http and decideInPage do what the
 * detail page's script would do, since the WebView runs none: they fetch the loaded URL, post the
 * decision to the server and then call the page's bridge. An application that u1 both makes and
 * approves shows twice in the list, which is why many waits expect a title count of 2.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.hr.HrRequest;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.fragment.misc.PictureSelectFragment;
import com.velmemex.fishbone.ui.fragment.msg.MsgTest;
import com.velmemex.fishbone.ui.libary.FishViewPager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.expense.LeaveItem;
import app.workflow.JsBridge;
import backend.Json;
import backend.Store;

/**
 * HR from the apps tab's tile: the approval lists, statistics, records and "+" menu; the leave,
 * fill-sign and common approval forms; approving on the detail pages and re-applying.
 */
@RunWith(RobolectricTestRunner.class)
public class HrTest {

    /** Logs in, taps the HR tile and waits for both lists. */
    static HrApproveManageFragment openHr(MainActivity main) {
        // The tile is found by clicking tab_mine, then scanning every group row's tile grid for
        // the title R.string.app_hr. The loop does not stop after a match, so every tile with that
        // title is clicked.
        Harness.click(main.findViewById(R.id.tab_mine));
        Harness.waitUntil(() -> main.findFragment("APP_FRAGMENT") != null
                && main.findFragment("APP_FRAGMENT").getView() != null, 5000);
        ListView groups = (ListView) main.findFragment("APP_FRAGMENT").getView().findViewById(R.id.app_listv);
        String hr = main.getString(R.string.app_hr);
        for (int g = 0; g < groups.getAdapter().getCount(); g++) {
            GridView grid = (GridView) groups.getAdapter().getView(g, null, groups).findViewById(R.id.gridReminder);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                android.view.View tile = grid.getAdapter().getView(i, null, grid);
                if (hr.equals(((TextView) tile.findViewById(R.id.app_item_title)).getText().toString())) {
                    Harness.click(tile);
                }
            }
        }
        // The screen as it opens, its list still loading: neither 暂无审批 nor 网络连接失败 shows.
        main.getSupportFragmentManager().executePendingTransactions();
        android.view.View opened = main.findFragment("FRAGMENT_APP_TO_HR").getView();
        assertTrue(opened.findViewById(R.id.fragment_loading).isShown() && !opened.findViewById(R.id.no_data).isShown()
                && !opened.findViewById(R.id.ll_no_network).isShown());
        HrApproveManageFragment f = (HrApproveManageFragment) main.findFragment("FRAGMENT_APP_TO_HR");
        // The list counts as loaded when lv_approve is visible and the loading view no longer is.
        Harness.waitUntil(() -> f.getView().findViewById(R.id.lv_approve).getVisibility() == android.view.View.VISIBLE
                && f.getView().findViewById(R.id.fragment_loading).getVisibility() != android.view.View.VISIBLE, 5000);
        return f;
    }

    /** Taps an entry of the list dialog on top. */
    static void pick(int entry) {
        // A null view is passed, with entry as both position and id, to reach the dialog's item
        // listener without building a row.
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.operate_list_view);
        items.performItemClick(null, entry, entry);
    }

    /** Picks the "+" menu's entry and waits for that form's processes. */
    static ApplyFragment openForm(MainActivity main, HrApproveManageFragment hr, int entry) {
        // Unlike pick, the menu entry is tapped through its child view. getChildAt counts the rows
        // that are laid out, so entry must be among them.
        Harness.tap(Harness.find(hr.getView(), "申请"));
        Harness.tap(((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.operate_list_view)).getChildAt(entry));
        // The leave, fill-sign and common approval forms all open under HR_APPLY_FORM, hence the
        // instanceof check. A form counts as ready only once its mProcessUuid is non-empty.
        Harness.waitUntil(() -> main.findFragment("HR_APPLY_FORM") instanceof ApplyFragment
                && !((ApplyFragment) main.findFragment("HR_APPLY_FORM")).mProcessUuid.isEmpty(), 5000);
        return (ApplyFragment) main.findFragment("HR_APPLY_FORM");
    }

    /** Adds a picture of its own (name, bytes) to the leave form through its picture picker. */
    static void attachPicture(MainActivity main, LeaveApplyFragment leave, String name, byte[] bytes) throws Exception {
        // The picture reaches the form as if it had been chosen in the picker: its path goes to
        // updatePicList. The wait expects exactly one attachment id afterwards, so the helper only
        // fits a form that has no attachment yet.
        Harness.tap(leave.getView().findViewById(R.id.adjunct_add));
        Harness.waitUntil(() -> main.findFragment("PICTURE_SELECT_SUB_FRAGMENT") instanceof PictureSelectFragment, 5000);
        // File.createTempFile needs a prefix of at least three characters, which both names used
        // here have.
        File photo = File.createTempFile(name, ".jpg");
        Files.write(photo.toPath(), bytes);
        ((PictureSelectFragment) main.findFragment("PICTURE_SELECT_SUB_FRAGMENT"))
                .updatePicList(new ArrayList<String>(Collections.singletonList(photo.getPath())));
        Harness.waitUntil(() -> leave.mFinanceAdjunctView.getAttachmentIds().size() == 1, 5000);
    }

    /**
     * Items without a request are skipped. An application that u1 both made and must approve is
     * counted twice, once for each place it shows.
     */
    static int titledRows(HrApproveManageFragment hr, String title) {
        int n = 0;
        for (int i = 0; i < hr.mAdapter.getCount(); i++) {
            LeaveItem item = hr.mAdapter.getItemAt(i);
            if (item.getRequest() != null && title.equals(item.getRequest().getTitle())) {
                n++;
            }
        }
        return n;
    }

    /** An application of by (u1 张三, u2 李四) waiting for 张三, as the forms leave it on the server. */
    static void applied(long type, String title, String by) {
        // The row is stored with status "1" and proc_id "default-" + type. Its start is one day
        // (86 400 000 ms) after now and its end two days after; leave_type is 3 and there are no
        // attachments. Creator and user are both by, and the approver is always u1.
        long now = Store.now();
        Harness.backend().store.insert("hr_applies", Json.obj("type", type, "title", title, "reason", title,
                "status", "1", "proc_id", "default-" + type, "urgent", 0L, "date", now, "create_time", now,
                "start_time", now + 86400000L, "end_time", now + 2 * 86400000L, "leave_type", 3L,
                "attach_file", new ArrayList<Object>(), "creator_id", by, "user_id", by, "approver_id", "u1"));
    }

    /** Opens the detail page of the first row with the title and waits for its bridge. */
    static HrApplyDetailBaseFragment openDetail(MainActivity main, HrApproveManageFragment hr, String title) {
        // The wait needs no open detail page and at least one row with the title, so a detail page
        // that is still closing cannot take the tap.
        Harness.waitUntil(() -> main.findFragment("HR_APPLY_DETAIL") == null && titledRows(hr, title) > 0, 5000);
        // The scan uses the ListView's own getItem, so the position handed to tapRow is a list
        // position.
        ListView list = (ListView) hr.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof LeaveItem && ((LeaveItem) item).getRequest() != null
                    && title.equals(((LeaveItem) item).getRequest().getTitle())) {
                com.velmemex.fishbone.ui.fragment.bill.BillTest.tapRow(list, i);
                break;
            }
        }
        // The detail page counts as ready only once its mainThreadOperateHandler is set.
        Harness.waitUntil(() -> main.findFragment("HR_APPLY_DETAIL") instanceof HrApplyDetailBaseFragment
                && ((HrApplyDetailBaseFragment) main.findFragment("HR_APPLY_DETAIL")).mainThreadOperateHandler != null, 5000);
        return (HrApplyDetailBaseFragment) main.findFragment("HR_APPLY_DETAIL");
    }

    /** The page the detail screen loaded, as its WebView gets it. */
    static String page(HrApplyDetailBaseFragment detail) throws Exception {
        // The page is fetched again with a GET, because Robolectric's WebView records the last URL
        // it was given rather than loading it.
        return http(shadowOf((WebView) detail.getView().findViewById(R.id.detail_view)).getLastLoadedUrl(), null);
    }

    /** What the page's script does (the WebView runs none here): GET, or POST of a form. */
    static String http(String url, String form) throws Exception {
        // With a null form the request is a GET. Otherwise setDoOutput makes HttpURLConnection
        // send a POST with a UTF-8 urlencoded body. A 4xx or 5xx answer makes getInputStream
        // throw, which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page's agree (2) or reject (3) button: posts the decision, then calls the bridge. */
    static void decideInPage(HrApplyDetailBaseFragment detail, int status) throws Exception {
        // The page must offer the matching button, 同意 for 2 or 驳回 for 3. The application id comes
        // from the URL's leave_id parameter if present, else from apply_id. It is posted with the
        // URL's access_token to the server named by the fishbone.server system property, before
        // approve_done is sent to the bridge.
        WebView web = (WebView) detail.getView().findViewById(R.id.detail_view);
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertTrue(page(detail).contains(status == 2 ? "同意" : "驳回"));
        String id = url.getQueryParameter(url.getQueryParameter("leave_id") != null ? "leave_id" : "apply_id");
        http(System.getProperty("fishbone.server") + "/api/hr/approve.json", "access_token="
                + url.getQueryParameter("access_token") + "&apply_id=" + id + "&status=" + status);
        ((DisplayUtils) shadowOf(web).getJavascriptInterface("iydbridge"))
                .getjscall("{\"apiName\":\"approve_done\",\"params\":{}}");
    }

    @Test
    public void listsStatisticsRecordsAndTheFormsMenu() {
        // Three applications by u2 and one by u1 are seeded, all of type 12 and all waiting for
        // u1.
        for (String t : new String[] {"调休", "年假", "出差"}) {
            applied(12, t, "u2");
        }
        applied(12, "季度总结", "u1");
        MainActivity main = Harness.login();
        HrApproveManageFragment hr = openHr(main);
        // 张三 has no superior, so his application also waits for him.
        Harness.waitUntil(() -> titledRows(hr, "季度总结") == 2, 5000);
        Harness.tap(Harness.find(hr.getView(), "申请"));
        // The menu offers three forms; this class opens entries 0, 1 and 2 as the leave, fill-sign
        // and common approval forms. The dialog is dismissed so that it is not the latest dialog
        // later.
        assertEquals(3, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.operate_list_view)).getAdapter().getCount());
        ShadowDialog.getLatestDialog().dismiss();

        Harness.tap(hr.getView().findViewById(R.id.ll_approve_static));
        // The statistics list must reach one row before the name is read, since its adapter loads
        // asynchronously.
        Harness.waitUntil(() -> main.findFragment("LEAVE_STATIC") instanceof LeaveStaticFragment
                && ((LeaveStaticFragment) main.findFragment("LEAVE_STATIC")).mStatisticAdapter != null
                && ((LeaveStaticFragment) main.findFragment("LEAVE_STATIC")).mStatisticAdapter.getCount() == 1, 5000);
        assertEquals("张三", ((LeaveStaticFragment) main.findFragment("LEAVE_STATIC")).mStatisticAdapter.getCategory(0).getName());
        // The row shows all his figures, the last type's too.
        Harness.waitUntil(() -> Harness.find(main.findFragment("LEAVE_STATIC").getView(), "others：0") != null, 5000);
        // 范围 → 本部门: 总经办 holds 张三 alone.
        LeaveStaticFragment statistics = (LeaveStaticFragment) main.findFragment("LEAVE_STATIC");
        Harness.tap(statistics.getView().findViewById(R.id.leave_static_scope));
        android.widget.PopupWindow scopes = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Harness.tap(Harness.find(scopes.getContentView(), "本部门"));
        // The scope popup must close and title_refresh must be GONE before counting, so that the
        // count reflects the reload for the new scope.
        Harness.waitUntil(() -> !scopes.isShowing()
                && statistics.getView().findViewById(R.id.title_refresh).getVisibility() == android.view.View.GONE, 5000);
        assertEquals(1, statistics.mStatisticAdapter.getCount());
        assertEquals("张三", statistics.mStatisticAdapter.getCategory(0).getName());

        // The records pager: waiting for me, and mine.
        main.onBackPressed();
        // Back from statistics, the HR list is on top again, and its records entry opens the
        // pager.
        Harness.tap(hr.getView().findViewById(R.id.ll_approve_record));
        Harness.waitUntil(() -> main.findFragment("LEAVE_RECORD_FRAGMENT") instanceof HrRecordFragment
                && main.findFragment("LEAVE_RECORD_FRAGMENT").getView() != null, 5000);
        android.view.View records = main.findFragment("LEAVE_RECORD_FRAGMENT").getView();
        FishViewPager pager = (FishViewPager) records.findViewById(R.id.viewpager);
        // The pager's adapter is cast to BillTypeItem to reach its two ListView pages. Each page
        // must list 季度总结, because u1 both waits for it and made it.
        BillTypeItem pages = (BillTypeItem) pager.getAdapter();
        Harness.waitUntil(() -> pages.pages[0].getAdapter().getCount() > 0 && pages.pages[1].getAdapter().getCount() > 0, 5000);
        for (ListView page : pages.pages) {
            List<String> titles = new ArrayList<String>();
            for (int i = 0; i < page.getAdapter().getCount(); i++) {
                titles.add(((HrRequest) page.getAdapter().getItem(i)).getTitle());
            }
            assertTrue(titles.contains("季度总结"));
        }
        // Four applications waiting for 张三 on the first screen.
        String[] four = new String[4];
        // The first four items are taken in whatever order the server returned them; all four must
        // be visible from row 0.
        for (int i = 0; i < 4; i++) {
            four[i] = ((HrRequest) pages.pages[0].getItemAtPosition(i)).getTitle();
        }
        Harness.rowsOnScreen(pages.pages[0], 0, four);
        // The tabs side by side: 我的申请 where the half-width indicator slides to.
        assertEquals(((HrRecordFragment) main.findFragment("LEAVE_RECORD_FRAGMENT")).mIndicatorWidth, records.findViewById(R.id.rb_apply).getLeft());
        Harness.tap(records.findViewById(R.id.rb_apply));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void leaveWithItsTypeACustomProcessAPictureAndUrgency() throws Exception {
        MainActivity main = Harness.login();
        HrApproveManageFragment hr = openHr(main);
        LeaveApplyFragment leave = (LeaveApplyFragment) openForm(main, hr, 0);
        // The leave types load asynchronously, and the type picker needs them.
        Harness.waitUntil(() -> !leave.mLeaveTypes.isEmpty(), 5000);
        // A missing start time is refused before anything is sent.
        Harness.tap(leave.getView().findViewById(R.id.IDC_RL_SUBMIT));
        assertEquals(main.getString(R.string.toast_select_start_time), ShadowToast.getTextOfLatestToast());

        Harness.tap(leave.getView().findViewById(R.id.hr_apply_type_parent_layout));
        pick(1);
        // The pick is made by list index; the stored row below holds leave_type 2 for entry 1.
        assertEquals("事假", ((TextView) leave.getView().findViewById(R.id.hr_apply_type)).getText().toString());
        // The last process offered is the custom one, drawn on the process page.
        Harness.tap(leave.getView().findViewById(R.id.IDC_RL_PROCESSES));
        // The process list's last index is size - 1, and choosing it must make the custom
        // process's uuid the form's mProcessUuid.
        pick(leave.mWorkFlowProcesses.size() - 1);
        assertEquals(leave.customProcUUid, leave.mProcessUuid);

        attachPicture(main, leave, "leave", new byte[] {1, 2, 3});

        // One tap on the switch must make the stored row's urgent field 1.
        Harness.tap(leave.getView().findViewById(R.id.IDC_SWITCH_IS_URGENT));
        // The time rows' pickers, confirmed at today's morning and afternoon, which the rows then show.
        for (int id : new int[] {R.id.hr_apply_time_start, R.id.hr_apply_time_end}) {
            // Each time row opens a picker dialog that is confirmed without a change.
            Harness.tap(leave.getView().findViewById(id));
            Harness.tap(ShadowDialog.getLatestDialog().findViewById(R.id.picker_confirm));
        }
        // The "M月dd日" pattern does not pad the month but pads the day, for example 3月05日.
        String today = app.util.DateUtil.formatDate(new Date(), "M月dd日");
        assertEquals(today + "上午", ((TextView) leave.getView().findViewById(R.id.hr_apply_time_start)).getText().toString());
        assertEquals(today + "下午", ((TextView) leave.getView().findViewById(R.id.hr_apply_time_end)).getText().toString());
        ((EditText) leave.getView().findViewById(R.id.IDC_ET_APPLY_SUMMARY)).setText("回家探亲");
        Harness.tap(leave.getView().findViewById(R.id.IDC_RL_SUBMIT));
        // The page answers getProcessSteps through its bridge with the steps drawn on it.
        String steps = Base64.getEncoder().encodeToString(
                "{\"steps\":[{\"name\":\"主管审批\",\"users\":[{\"id\":\"u1\"}]}]}".getBytes(StandardCharsets.UTF_8));
        ((JsBridge) shadowOf(leave.mProcessWebView.getRefreshableView()).getJavascriptInterface("iydbridge"))
                .getjscall("{\"apiName\":\"get_process_steps\",\"params\":{\"data\":\"" + steps + "\"}}");
        Harness.waitUntil(() -> main.getString(R.string.hr_submit_apply_success).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // u1 has no superior, so his own application also waits for him, which gives two rows.
        Harness.waitUntil(() -> titledRows(hr, "回家探亲") == 2, 5000);
        Map<String, Object> row = Harness.backend().store.find("hr_applies", "title", "回家探亲");
        assertEquals(2L, row.get("leave_type"));
        assertEquals(1L, row.get("urgent"));
        assertEquals(1, ((List) row.get("attach_file")).size());
        // proc_id points at an approvals row, and that row's name identifies the custom process.
        assertEquals("自定义流程", Harness.backend().store.find("approvals", "uuid", row.get("proc_id")).get("name"));
    }

    @Test
    public void commonApprovalNeedsASummary() {
        applied(12, "调休一天", "u2");
        MainActivity main = Harness.login();
        HrApproveManageFragment hr = openHr(main);
        // 李四's application waiting for 张三 shows on the first screen, under the empty 我的申请(0).
        assertTrue(Harness.find(hr.getView(), "调休一天") != null);
        CommonApproveApplyFragment common = (CommonApproveApplyFragment) openForm(main, hr, 2);
        // The process row says what it is beside the process chosen.
        assertTrue(Harness.find(common.getView().findViewById(R.id.IDC_RL_PROCESSES), "审批流程") != null);
        Harness.tap(common.getView().findViewById(R.id.IDC_RL_SUBMIT));
        // With no summary, the submit is refused with the hr_apply_summary_null toast.
        assertEquals(main.getString(R.string.hr_apply_summary_null), ShadowToast.getTextOfLatestToast());

        ((EditText) common.getView().findViewById(R.id.IDC_ET_APPLY_SUMMARY)).setText("申请一台笔记本");
        Harness.tap(common.getView().findViewById(R.id.IDC_RL_SUBMIT));
        Harness.waitUntil(() -> titledRows(hr, "申请一台笔记本") == 2, 5000);
        // Both rows (waiting for me, and mine) on the screen, each scrolled to.
        ListView rows = (ListView) hr.getView().findViewById(android.R.id.list);
        // Positions in hr.mAdapter are passed to rowsOnScreen as positions of the
        // android.R.id.list view.
        for (int i = 0; i < hr.mAdapter.getCount(); i++) {
            if (hr.mAdapter.getItemAt(i).getRequest() != null && "申请一台笔记本".equals(hr.mAdapter.getItemAt(i).getRequest().getTitle())) {
                Harness.rowsOnScreen(rows, i, "申请一台笔记本");
            }
        }
        // The common form stores type 12, the same type that applied uses for the seeded rows.
        assertEquals(12L, Harness.backend().store.find("hr_applies", "title", "申请一台笔记本").get("type"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text in its real size, as the rows are checked on the screen
    public void fillSignApplicationCarriesItsEntries() {
        MainActivity main = Harness.login();
        HrApproveManageFragment hr = openHr(main);
        FillSignApplyFragment form = (FillSignApplyFragment) openForm(main, hr, 1);
        // With no entries, the submit is refused with the fillsign_tips toast.
        assertTrue(Harness.find(form.getView().findViewById(R.id.IDC_RL_PROCESSES), "审批流程") != null);
        Harness.tap(form.getView().findViewById(R.id.IDC_RL_SUBMIT));
        assertEquals(main.getString(R.string.fillsign_tips), ShadowToast.getTextOfLatestToast());

        // a 签到 and a 签退 entry, both shown on the form
        for (int i = 1; i <= 2; i++) {
            Harness.tap(form.getView().findViewById(R.id.add_signs));
            Harness.waitUntil(() -> main.findFragment("FRAGMENT_FILL_SIGN_APPLY_2_FILL_SIGN_ADDTYPE") instanceof FillSignAddTypeFragment
                    && main.findFragment("FRAGMENT_FILL_SIGN_APPLY_2_FILL_SIGN_ADDTYPE").getView() != null, 5000);
            FillSignAddTypeFragment entry = (FillSignAddTypeFragment) main.findFragment("FRAGMENT_FILL_SIGN_APPLY_2_FILL_SIGN_ADDTYPE");
            // Type and time are set directly on the entry screen before saving: type "1" then "2",
            // each time one day before now.
            entry.mFillSignType = "" + i;
            entry.mFillSignTime = new Date(System.currentTimeMillis() - 24L * 3600 * 1000);
            Harness.click(entry.getView().findViewById(R.id.save_fill_sign));
            // count copies i because a lambda can only capture an effectively final local. The
            // wait then needs that many entries and the entry screen closed.
            int count = i;
            Harness.waitUntil(() -> form.mAdapter.getCount() == count && main.findFragment("FRAGMENT_FILL_SIGN_APPLY_2_FILL_SIGN_ADDTYPE") == null, 5000);
        }
        ListView entries = (ListView) form.getView().findViewById(R.id.fill_sign_list);
        Harness.rowsOnScreen(entries, 0, "签到", "签退");
        // a long press on the entry asks before deleting it; 取消 keeps it
        entries.getOnItemLongClickListener().onItemLongClick(entries, null, 0, 0);
        // In the confirmation dialog matched by that text, 取消 is tapped, and both entries must
        // remain.
        MsgTest.tap("删除补签 | 确认删除该补签条目？ | 取消 | 删除补签", "取消");
        assertEquals(2, form.mAdapter.getCount());

        ((EditText) form.getView().findViewById(R.id.IDC_ET_APPLY_SUMMARY)).setText("忘记打卡");
        Harness.tap(form.getView().findViewById(R.id.IDC_RL_SUBMIT));
        Harness.waitUntil(() -> titledRows(hr, "忘记打卡") == 2, 5000);
        // The first stored sign has type "1", the 签到 entry added first.
        List signs = (List) Harness.backend().store.find("hr_applies", "title", "忘记打卡").get("signs");
        assertEquals("1", ((Map) signs.get(0)).get("type"));
    }

    @Test
    public void approvingAgreesRefusesAndReAppliesFromTheRefusedOne() throws Exception {
        applied(12, "年会场地", "u1");
        MainActivity main = Harness.login();
        HrApproveManageFragment hr = openHr(main);
        HrApplyDetailBaseFragment agreed = openDetail(main, hr, "年会场地");
        // A type-12 application opens as a CommonApproveDetailFragment.
        assertTrue(agreed instanceof CommonApproveDetailFragment);
        // Times on the page have minute precision, so the expected HTML is formatted with the same
        // pattern.
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Map<String, Object> common = Harness.backend().store.find("hr_applies", "title", "年会场地");
        assertTrue(page(agreed).contains("<p>类型：通用审批</p><p>申请时间：" + time.format(new Date((Long) common.get("create_time")))
                + "</p><p>事由：年会场地</p><p>紧急：否</p><p>附件：无</p>"));
        decideInPage(agreed, 2);
        // The page closes and the application leaves the list waiting for 张三.
        Harness.waitUntil(() -> main.findFragment("HR_APPLY_DETAIL") == null && titledRows(hr, "年会场地") == 1, 5000);
        // Agreeing leaves the stored status as the string "2".
        assertEquals("2", Harness.backend().store.find("hr_applies", "title", "年会场地").get("status"));

        // An urgent sick leave with a picture, refused.
        LeaveApplyFragment leave = (LeaveApplyFragment) openForm(main, hr, 0);
        Harness.waitUntil(() -> !leave.mLeaveTypes.isEmpty(), 5000);
        Harness.click(leave.getView().findViewById(R.id.hr_apply_type_parent_layout));
        // List index 2 is the type that the re-apply check later shows as 病假, and it is stored as
        // leave_type 3.
        pick(2);
        ((Switch) leave.getView().findViewById(R.id.IDC_SWITCH_IS_URGENT)).setChecked(true);
        attachPicture(main, leave, "sick", new byte[] {4, 5, 6});
        long day = 24L * 3600 * 1000;
        // The dates are set straight on the form's fields rather than through the pickers: start
        // one day ahead, end two days ahead.
        leave.mStartDate = new Date(System.currentTimeMillis() + day);
        leave.mEndDate = new Date(System.currentTimeMillis() + 2 * day);
        ((EditText) leave.getView().findViewById(R.id.IDC_ET_APPLY_SUMMARY)).setText("病假两天");
        Harness.click(leave.getView().findViewById(R.id.IDC_RL_SUBMIT));
        Harness.waitUntil(() -> titledRows(hr, "病假两天") == 2, 5000);
        Map<String, Object> applied = Harness.backend().store.find("hr_applies", "title", "病假两天");
        HrApplyDetailBaseFragment sick = openDetail(main, hr, "病假两天");
        // The approver sees what he decides on: type, times, reason, urgency and the picture.
        Store.StoredFile picture = Harness.backend().store.files.get(((List) applied.get("attach_file")).get(0));
        // The page is passed as the assertion message, so a failure prints the whole page.
        assertTrue(page(sick), page(sick).contains("<p>类型：病假</p><p>申请时间：" + time.format(new Date((Long) applied.get("create_time")))
                + "</p><p>开始时间：" + time.format(leave.mStartDate) + "</p><p>结束时间：" + time.format(leave.mEndDate)
                + "</p><p>事由：病假两天</p><p>紧急：是</p><p>附件：<a href=\"/files/" + picture.uuid + "/" + picture.name + "\">"
                + picture.name + "</a> </p>"));
        decideInPage(sick, 3);
        // A refused application leaves u1's waiting list, so only u1's own row remains.
        Harness.waitUntil(() -> main.findFragment("HR_APPLY_DETAIL") == null && titledRows(hr, "病假两天") == 1, 5000);

        // The refused leave's page offers re-applying: the form comes back with what it held.
        HrApplyDetailBaseFragment refused = openDetail(main, hr, "病假两天");
        // The regex captures the uuid and data arguments of the page's re_apply call in single
        // quotes; both are handed back to the bridge as re_apply params.
        Matcher again = Pattern.compile("re_apply',\\{uuid:'([^']*)',data:'([^']*)'").matcher(page(refused));
        assertTrue(again.find());
        ((DisplayUtils) shadowOf((WebView) refused.getView().findViewById(R.id.detail_view)).getJavascriptInterface("iydbridge"))
                .getjscall("{\"apiName\":\"re_apply\",\"params\":{\"uuid\":\"" + again.group(1) + "\",\"data\":\"" + again.group(2) + "\"}}");
        // The re-apply form opens under its own tag. It counts as ready once its process is
        // default-1.
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_LEAVEAPPLY_ETAIL_2_LEAVEAPPLY") instanceof LeaveApplyFragment
                && "default-1".equals(((LeaveApplyFragment) main.findFragment("FRAGMENT_LEAVEAPPLY_ETAIL_2_LEAVEAPPLY")).mProcessUuid), 5000);
        LeaveApplyFragment form = (LeaveApplyFragment) main.findFragment("FRAGMENT_LEAVEAPPLY_ETAIL_2_LEAVEAPPLY");
        Harness.waitUntil(() -> !form.mLeaveTypes.isEmpty(), 5000);
        android.view.View v = form.getView();
        assertEquals("病假两天", ((EditText) v.findViewById(R.id.IDC_ET_APPLY_SUMMARY)).getText().toString());
        assertEquals("病假", ((TextView) v.findViewById(R.id.hr_apply_type)).getText().toString());
        assertTrue(((Switch) v.findViewById(R.id.IDC_SWITCH_IS_URGENT)).isChecked());
        assertEquals(leave.mStartDate, form.mStartDate);
        assertEquals(leave.mEndDate, form.mEndDate);
        // The end row shows the date plus 上午 when isMorning holds for the end date, else 下午.
        assertEquals(app.util.DateUtil.formatDate(leave.mEndDate, "M月dd日")
                        + (app.common.CommonUtils.isMorning(leave.mEndDate) ? "上午" : "下午"),
                ((TextView) v.findViewById(R.id.hr_apply_time_end)).getText().toString());
        // The attachment ids must come back exactly as stored, so the picture is reused rather
        // than attached again.
        assertEquals(applied.get("attach_file"), form.mFinanceAdjunctView.getAttachmentIds());
        Harness.click(v.findViewById(R.id.IDC_RL_SUBMIT));
        // Resubmitting moves the same row back to status "1", waiting again, and the list shows it
        // twice.
        Harness.waitUntil(() -> "1".equals(Harness.backend().store.find("hr_applies", "title", "病假两天").get("status")), 5000);
        Harness.waitUntil(() -> titledRows(hr, "病假两天") == 2, 5000);
        Map<String, Object> reapplied = Harness.backend().store.find("hr_applies", "title", "病假两天");
        assertEquals(3L, reapplied.get("leave_type"));
        assertEquals(1L, reapplied.get("urgent"));
        // end_time is stored as epoch milliseconds, so it is compared with getTime() of the date
        // set earlier.
        assertEquals(leave.mEndDate.getTime(), reapplied.get("end_time"));
        assertEquals(1, ((List) reapplied.get("attach_file")).size());
    }
}
