package com.velmemex.fishbone.ui.fragment.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.MainActivity;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.expense.LeaveItem;

/**
 * HR from the apps tab's tile: the approval lists, the "+" forms (leave, common approval), the
 * leave statistics and a detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class HrTest {

    /** Logs in, taps the HR tile and waits for both lists. */
    static HrApproveManageFragment openHr(MainActivity main) {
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
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_APP_TO_HR") instanceof HrApproveManageFragment
                && main.findFragment("FRAGMENT_APP_TO_HR").getView() != null, 5000);
        HrApproveManageFragment f = (HrApproveManageFragment) main.findFragment("FRAGMENT_APP_TO_HR");
        Harness.waitUntil(() -> f.getView().findViewById(R.id.lv_approve).getVisibility() == android.view.View.VISIBLE
                && f.getView().findViewById(R.id.fragment_loading).getVisibility() != android.view.View.VISIBLE, 5000);
        return f;
    }

    /** Picks the "+" menu's entry and waits for that form's processes. */
    static ApplyFragment openForm(MainActivity main, HrApproveManageFragment hr, int entry) {
        Harness.click(hr.getView().findViewById(R.id.fragment_next));
        new OperateItemClickHandler(hr).onOperateSelected(entry);
        Harness.waitUntil(() -> main.findFragment("HR_APPLY_FORM") instanceof ApplyFragment
                && !((ApplyFragment) main.findFragment("HR_APPLY_FORM")).mProcessUuid.isEmpty(), 5000);
        return (ApplyFragment) main.findFragment("HR_APPLY_FORM");
    }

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

    @Test
    public void leaveApplicationReachesBothListsAndStatistics() {
        MainActivity main = Harness.login();
        HrApproveManageFragment hr = openHr(main);
        LeaveApplyFragment leave = (LeaveApplyFragment) openForm(main, hr, 0);
        Harness.waitUntil(() -> !leave.mLeaveTypes.isEmpty(), 5000);
        // A missing start time is refused before anything is sent.
        Harness.click(leave.getView().findViewById(R.id.IDC_RL_SUBMIT));
        assertEquals(main.getString(R.string.toast_select_start_time), ShadowToast.getTextOfLatestToast());

        long day = 24L * 3600 * 1000;
        leave.mStartDate = new Date(System.currentTimeMillis() - day);
        leave.mEndDate = new Date(System.currentTimeMillis() + day);
        ((EditText) leave.getView().findViewById(R.id.IDC_ET_APPLY_SUMMARY)).setText("回家探亲");
        Harness.click(leave.getView().findViewById(R.id.IDC_RL_SUBMIT));
        Harness.waitUntil(() -> main.getString(R.string.hr_submit_apply_success).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The lists reload on the change: 张三 has no superior, so he approves his own application.
        Harness.waitUntil(() -> titledRows(hr, "回家探亲") == 2, 5000);
        Map<String, Object> row = Harness.backend().store.find("hr_applies", "title", "回家探亲");
        assertEquals(1L, row.get("leave_type"));

        Harness.click(hr.getView().findViewById(R.id.ll_approve_static));
        Harness.waitUntil(() -> main.findFragment("LEAVE_STATIC") instanceof LeaveStaticFragment
                && ((LeaveStaticFragment) main.findFragment("LEAVE_STATIC")).mStatisticAdapter != null
                && ((LeaveStaticFragment) main.findFragment("LEAVE_STATIC")).mStatisticAdapter.getCount() == 1, 5000);
        assertEquals("张三", ((LeaveStaticFragment) main.findFragment("LEAVE_STATIC")).mStatisticAdapter.getCategory(0).getName());
    }

    @Test
    public void commonApprovalNeedsASummary() {
        MainActivity main = Harness.login();
        HrApproveManageFragment hr = openHr(main);
        CommonApproveApplyFragment common = (CommonApproveApplyFragment) openForm(main, hr, 2);
        Harness.click(common.getView().findViewById(R.id.IDC_RL_SUBMIT));
        assertEquals(main.getString(R.string.hr_apply_summary_null), ShadowToast.getTextOfLatestToast());

        ((EditText) common.getView().findViewById(R.id.IDC_ET_APPLY_SUMMARY)).setText("申请一台笔记本");
        Harness.click(common.getView().findViewById(R.id.IDC_RL_SUBMIT));
        Harness.waitUntil(() -> titledRows(hr, "申请一台笔记本") == 2, 5000);
        assertEquals(12L, Harness.backend().store.find("hr_applies", "title", "申请一台笔记本").get("type"));

        // A row opens its detail page by type; the page's bridge closes it after an approval.
        ListView list = (ListView) hr.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof LeaveItem && ((LeaveItem) item).getRequest() != null
                    && "申请一台笔记本".equals(((LeaveItem) item).getRequest().getTitle())) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        Harness.waitUntil(() -> main.findFragment("HR_APPLY_DETAIL") instanceof CommonApproveDetailFragment, 5000);
        HrApplyDetailBaseFragment detail = (HrApplyDetailBaseFragment) main.findFragment("HR_APPLY_DETAIL");
        Harness.waitUntil(() -> detail.mainThreadOperateHandler != null, 5000);
        new DisplayUtils(detail).getjscall("{\"apiName\":\"approve_done\",\"params\":{}}");
        Harness.waitUntil(() -> main.findFragment("HR_APPLY_DETAIL") == null, 5000);
    }

    @Test
    public void fillSignApplicationCarriesItsEntries() {
        MainActivity main = Harness.login();
        HrApproveManageFragment hr = openHr(main);
        FillSignApplyFragment form = (FillSignApplyFragment) openForm(main, hr, 1);
        Harness.click(form.getView().findViewById(R.id.IDC_RL_SUBMIT));
        assertEquals(main.getString(R.string.fillsign_tips), ShadowToast.getTextOfLatestToast());

        Harness.click(form.getView().findViewById(R.id.add_signs));
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_FILL_SIGN_APPLY_2_FILL_SIGN_ADDTYPE") instanceof FillSignAddTypeFragment
                && main.findFragment("FRAGMENT_FILL_SIGN_APPLY_2_FILL_SIGN_ADDTYPE").getView() != null, 5000);
        FillSignAddTypeFragment entry = (FillSignAddTypeFragment) main.findFragment("FRAGMENT_FILL_SIGN_APPLY_2_FILL_SIGN_ADDTYPE");
        entry.mFillSignType = "1";
        entry.mFillSignTime = new Date(System.currentTimeMillis() - 24L * 3600 * 1000);
        Harness.click(entry.getView().findViewById(R.id.save_fill_sign));
        Harness.waitUntil(() -> form.mAdapter.getCount() == 1, 5000);

        ((EditText) form.getView().findViewById(R.id.IDC_ET_APPLY_SUMMARY)).setText("忘记打卡");
        Harness.click(form.getView().findViewById(R.id.IDC_RL_SUBMIT));
        Harness.waitUntil(() -> titledRows(hr, "忘记打卡") == 2, 5000);
        List signs = (List) Harness.backend().store.find("hr_applies", "title", "忘记打卡").get("signs");
        assertEquals("1", ((Map) signs.get(0)).get("type"));
    }
}
