package com.velmemex.fishbone.ui.fragment.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.fragment.crm.CrmTest;
import com.velmemex.fishbone.ui.fragment.msg.MsgJobsTest;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.MediaCapture;
import app.model.Bill;

/**
 * Bill notes from the apps tab's "记账" tile: a note written with its type, amount, date and
 * summary shows in the history, and a long press deletes it on the server; a note with a photo
 * from the camera, opened from the history, is changed through the type and amount dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class BillTest {

    /** Logs in and taps the tile named nameRes on the apps tab; returns the fragment it opens. */
    public static Fragment openTile(MainActivity main, int nameRes, String tag) {
        Harness.click(main.findViewById(R.id.tab_mine));
        Harness.waitUntil(() -> main.findFragment("APP_FRAGMENT") != null
                && main.findFragment("APP_FRAGMENT").getView() != null, 5000);
        ListView groups = (ListView) main.findFragment("APP_FRAGMENT").getView().findViewById(R.id.app_listv);
        String name = main.getString(nameRes);
        for (int g = 0; g < groups.getAdapter().getCount(); g++) {
            GridView grid = (GridView) groups.getAdapter().getView(g, null, groups).findViewById(R.id.gridReminder);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                View tile = grid.getAdapter().getView(i, null, grid);
                if (name.equals(((TextView) tile.findViewById(R.id.app_item_title)).getText().toString())) {
                    Harness.click(tile);
                }
            }
        }
        Harness.waitUntil(() -> main.findFragment(tag) != null && main.findFragment(tag).getView() != null, 5000);
        return main.findFragment(tag);
    }

    /** Taps the row at position of list as a user would: a while after the last tap. */
    public static void tapRow(android.widget.AdapterView<?> list, int position) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        list.performItemClick(null, position, position);
    }

    /** Writes one bill note of amount on the open create screen. */
    public static void writeBill(BillCreateFragment create, String amount, String summary) {
        fillBill(create, amount, summary);
        Harness.waitUntil(() -> "创建账单成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** Fills a bill form where its rows stand (amount through the type dialog, today through the date picker, summary) and taps its button. */
    public static void fillBill(BillEditFragment create, String amount, String summary) {
        Harness.waitUntil(() -> create.mBillFinished.isEnabled(), 5000);
        Harness.tap(create.getView().findViewById(R.id.layout_bill));
        android.app.Dialog typeDialog = ShadowDialog.getLatestDialog();
        ((EditText) typeDialog.findViewById(R.id.dialog_edittext)).setText(amount);
        Harness.click(typeDialog.findViewById(R.id.dialog_confirm));
        View date = create.getView().findViewById(R.id.bill_date_content);
        Harness.tap(date);
        Harness.click(ShadowDialog.getLatestDialog().findViewById(R.id.picker_confirm));
        // each row shows its label beside the value written into it
        assertTrue(Harness.find((View) date.getParent(), "日期") != null && Harness.find(create.getView().findViewById(R.id.layout_bill), "类型") != null
                && Harness.find(create.getView().findViewById(R.id.layout_bill), "金额(元)") != null && ((TextView) date).getText().toString().endsWith("日"));
        ((EditText) create.getView().findViewById(R.id.et_bill_summary)).setText(summary);
        Harness.tap(create.mBillFinished);
    }

    @Test
    public void billIsWrittenListedAndDeleted() {
        MainActivity main = Harness.login();
        BillCreateFragment create = (BillCreateFragment) openTile(main, R.string.app_account, "FRAGMENT_APP_TO_BILLCREATE");
        for (String summary : new String[] {"早餐", "地铁"}) {
            writeBill(create, "12", summary);
            ShadowToast.reset();
        }
        writeBill(create, "35.5", "出租车");
        // The form is emptied for the next note.
        assertEquals(main.getString(R.string.bill_date_default),
                ((TextView) create.getView().findViewById(R.id.bill_date_content)).getText().toString());
        assertEquals(View.GONE, create.getView().findViewById(R.id.loading_view).getVisibility()); // types loaded: no loading image

        Harness.tap(create.getView().findViewById(R.id.head_right_tv));
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_BILLEDIT_TO_BILLHISTORY") != null
                && ((BillHistoryFragment) main.findFragment("FRAGMENT_BILLEDIT_TO_BILLHISTORY")).billAdapter != null
                && ((BillHistoryFragment) main.findFragment("FRAGMENT_BILLEDIT_TO_BILLHISTORY")).billAdapter.getCount() > 0, 5000);
        BillHistoryFragment history = (BillHistoryFragment) main.findFragment("FRAGMENT_BILLEDIT_TO_BILLHISTORY");
        Harness.rowsOnScreen(history.mListView.getRefreshableView(), 1, "出租车", "地铁", "早餐");
        Bill bill = history.billAdapter.getBillAt(0);
        assertEquals(35.5, bill.getTotal(), 0.001);
        assertEquals("出租车", bill.getSummary());
        int before = history.billAdapter.getCount();

        // Long press on the first row (position 1: the list's first row is its pull header).
        ListView list = history.mListView.getRefreshableView();
        new BillHistoryItemLongClickListener(history).onItemLongClick(list, null, 1, 1);
        Harness.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn));
        Harness.waitUntil(() -> history.billAdapter.getCount() == before - 1, 5000);
        for (int i = 0; i < history.billAdapter.getCount(); i++) {
            assertTrue(!bill.getUuid().equals(history.billAdapter.getBillAt(i).getUuid()));
        }
    }

    @Test
    public void historyLoadsTheNextPageWhenPulledUp() {
        MainActivity main = Harness.login();
        BillCreateFragment create = (BillCreateFragment) openTile(main, R.string.app_account, "FRAGMENT_APP_TO_BILLCREATE");
        for (int i = 1; i <= 21; i++) {
            writeBill(create, "" + i, "第" + i + "笔");
            ShadowToast.reset();
        }
        Harness.tap(create.getView().findViewById(R.id.head_right_tv));
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_BILLEDIT_TO_BILLHISTORY") != null
                && ((BillHistoryFragment) main.findFragment("FRAGMENT_BILLEDIT_TO_BILLHISTORY")).billAdapter.getCount() == 20, 5000);
        BillHistoryFragment history = (BillHistoryFragment) main.findFragment("FRAGMENT_BILLEDIT_TO_BILLHISTORY");
        // a page holds 20 notes; pulled up from its end, the list adds the rest of them (those of other cases too)
        long all = Harness.backend().store.findAll("bill_memos", "creator_id", "u1").stream().filter(b -> Long.valueOf(0L).equals(b.get("delete"))).count();
        // a pull up that turns back down past where it began, and lets go there, leaves no bar loading
        CrmTest.pullUp(history.mListView, 500, 450, 680, 680);
        assertNull(Harness.find(history.mListView, "正在加载…"));
        CrmTest.pullUp(history.mListView);
        Harness.waitUntil(() -> history.billAdapter.getCount() == all, 5000);
    }

    @Test
    public void billIsChangedWithTheTypeAndAmountDialog() throws Exception {
        MainActivity main = Harness.login();
        BillCreateFragment create = (BillCreateFragment) openTile(main, R.string.app_account, "FRAGMENT_APP_TO_BILLCREATE");
        // A photo of the receipt from the camera is uploaded and goes with the note.
        org.robolectric.Robolectric.setupContentProvider(MsgJobsTest.MediaScanner.class, android.provider.MediaStore.AUTHORITY);
        Harness.tap(create.getView().findViewById(R.id.img_camera));
        android.content.Intent capture = org.robolectric.Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        Files.copy(Paths.get("src/main/res/drawable/tab_msg_selected.png"), Paths.get(MediaCapture.capturePath), StandardCopyOption.REPLACE_EXISTING);
        org.robolectric.Shadows.shadowOf(main).receiveResult(capture, android.app.Activity.RESULT_OK, new android.content.Intent());
        Harness.waitUntil(() -> create.mAdjunctAdapter.getCount() == 1, 10000);
        writeBill(create, "20", "午餐");
        Harness.tap(create.getView().findViewById(R.id.head_right_tv));
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_BILLEDIT_TO_BILLHISTORY") != null
                && ((BillHistoryFragment) main.findFragment("FRAGMENT_BILLEDIT_TO_BILLHISTORY")).billAdapter.getCount() > 0, 5000);
        BillHistoryFragment history = (BillHistoryFragment) main.findFragment("FRAGMENT_BILLEDIT_TO_BILLHISTORY");
        ListView list = history.mListView.getRefreshableView();
        tapRow(list, 1);
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_BILLHISTORY_TO_BILLMODIFY") != null
                && ((BillModifyFragment) main.findFragment("FRAGMENT_BILLHISTORY_TO_BILLMODIFY")).mBillFinished.isEnabled(), 5000);
        BillModifyFragment modify = (BillModifyFragment) main.findFragment("FRAGMENT_BILLHISTORY_TO_BILLMODIFY");
        assertEquals("午餐", ((EditText) modify.getView().findViewById(R.id.et_bill_summary)).getText().toString());
        assertEquals(1, modify.mAdjunctAdapter.getCount());

        // The dialog: the "餐饮费用" type from the row of types (each with its type's own icon), the new amount below it.
        Harness.tap(modify.getView().findViewById(R.id.layout_bill));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("20.00", ((EditText) dialog.findViewById(R.id.dialog_edittext)).getText().toString());
        android.widget.AdapterView<?> types = (android.widget.AdapterView<?>) dialog.findViewById(R.id.id_type_list);
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            com.velmemex.fishbone.ui.dialog.BillTypeItem type = (com.velmemex.fishbone.ui.dialog.BillTypeItem) types.getAdapter().getItem(i);
            assertEquals("bill_type_" + type.getCategory().getType().getValue(), icon(types.getAdapter().getView(i, null, types), R.id.id_type_icon));
            if ("餐饮费用".equals(type.getTypeName())) {
                tapRow(types, i);
            }
        }
        ((EditText) dialog.findViewById(R.id.dialog_edittext)).setText("0.5");
        Harness.click(dialog.findViewById(R.id.dialog_confirm));
        assertEquals("餐饮费用", ((TextView) modify.getView().findViewById(R.id.bill_type_name)).getText().toString());
        Harness.tap(modify.mBillFinished);
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_BILLHISTORY_TO_BILLMODIFY") == null
                && history.billAdapter.getBillAt(0).getTotal() == 0.5, 5000);
        assertEquals("餐饮费用", history.billAdapter.getBillAt(0).getCategory().getName());
        assertEquals("bill_type_food", icon(history.billAdapter.getView(0, null, list), R.id.income_icon));
    }

    @Test
    public void billKeepsItsTypeWhenTheScreenIsMadeAgain() {
        MainActivity main = Harness.login();
        BillCreateFragment create = (BillCreateFragment) openTile(main, R.string.app_account, "FRAGMENT_APP_TO_BILLCREATE");
        Harness.waitUntil(() -> create.mBillFinished.isEnabled(), 5000);
        Harness.tap(create.getView().findViewById(R.id.layout_bill));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.AdapterView<?> types = (android.widget.AdapterView<?>) dialog.findViewById(R.id.id_type_list);
        String uuid = null;
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            com.velmemex.fishbone.ui.dialog.BillTypeItem type = (com.velmemex.fishbone.ui.dialog.BillTypeItem) types.getAdapter().getItem(i);
            if ("餐饮费用".equals(type.getTypeName())) {
                uuid = type.getCategory().getUuid();
                tapRow(types, i);
            }
        }
        ((EditText) dialog.findViewById(R.id.dialog_edittext)).setText("8");
        Harness.click(dialog.findViewById(R.id.dialog_confirm));
        Harness.tap(create.getView().findViewById(R.id.bill_date_content));
        Harness.click(ShadowDialog.getLatestDialog().findViewById(R.id.picker_confirm));
        ((EditText) create.getView().findViewById(R.id.et_bill_summary)).setText("夜宵");
        // the screen is made again (a turn of the phone): the form comes back with its saved type
        main.recreate();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        MainActivity again = (MainActivity) androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED).iterator().next();
        BillCreateFragment made = (BillCreateFragment) again.findFragment("FRAGMENT_APP_TO_BILLCREATE");
        assertEquals("餐饮费用", ((TextView) made.getView().findViewById(R.id.bill_type_name)).getText().toString());
        Harness.waitUntil(() -> made.mBillFinished.isEnabled(), 5000);
        Harness.tap(made.mBillFinished);
        Harness.waitUntil(() -> "创建账单成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        java.util.Map<String, Object> bill = Harness.backend().store.find("bill_memos", "summary", "夜宵");
        assertEquals(uuid, bill.get("expense_type_id"));
        assertEquals("餐饮费用", bill.get("expense_name"));
    }

    /** The name of the drawable that the ImageView id of row shows. */
    static String icon(View row, int id) {
        return row.getResources().getResourceEntryName(org.robolectric.Shadows.shadowOf(((android.widget.ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId());
    }
}
