package com.velmemex.fishbone.ui.fragment.bill;

import static org.junit.Assert.assertEquals;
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

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.Bill;

/**
 * Bill notes from the apps tab's "记账" tile: a note written with its type, amount, date and
 * summary shows in the history, and a long press deletes it on the server.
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

    /** Writes one bill note of amount on the open create screen. */
    public static void writeBill(BillCreateFragment create, String amount, String summary) {
        Harness.waitUntil(() -> create.mBillFinished.isEnabled(), 5000);
        Harness.click(create.getView().findViewById(R.id.layout_bill));
        android.app.Dialog typeDialog = ShadowDialog.getLatestDialog();
        ((EditText) typeDialog.findViewById(R.id.dialog_edittext)).setText(amount);
        Harness.click(typeDialog.findViewById(R.id.dialog_confirm));
        new BillDatePickCallback(create).onDatePicked(new Date());
        ((EditText) create.getView().findViewById(R.id.et_bill_summary)).setText(summary);
        Harness.click(create.mBillFinished);
        Harness.waitUntil(() -> "创建账单成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void billIsWrittenListedAndDeleted() {
        MainActivity main = Harness.login();
        BillCreateFragment create = (BillCreateFragment) openTile(main, R.string.app_account, "FRAGMENT_APP_TO_BILLCREATE");
        writeBill(create, "35.5", "出租车");
        // The form is emptied for the next note.
        assertEquals(main.getString(R.string.bill_date_default),
                ((TextView) create.getView().findViewById(R.id.bill_date_content)).getText().toString());

        Harness.click(create.getView().findViewById(R.id.head_right_tv));
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_BILLEDIT_TO_BILLHISTORY") != null
                && ((BillHistoryFragment) main.findFragment("FRAGMENT_BILLEDIT_TO_BILLHISTORY")).billAdapter != null
                && ((BillHistoryFragment) main.findFragment("FRAGMENT_BILLEDIT_TO_BILLHISTORY")).billAdapter.getCount() > 0, 5000);
        BillHistoryFragment history = (BillHistoryFragment) main.findFragment("FRAGMENT_BILLEDIT_TO_BILLHISTORY");
        Bill bill = history.billAdapter.getBillAt(0);
        assertEquals(35.5, bill.getTotal(), 0.001);
        assertEquals("出租车", bill.getSummary());
        int before = history.billAdapter.getCount();

        // Long press on the first row (position 1: the list's first row is its pull header).
        ListView list = (ListView) history.mListView.getRefreshableView();
        new BillHistoryItemLongClickListener(history).onItemLongClick(list, null, 1, 1);
        Harness.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn));
        Harness.waitUntil(() -> history.billAdapter.getCount() == before - 1, 5000);
        for (int i = 0; i < history.billAdapter.getCount(); i++) {
            assertTrue(!bill.getUuid().equals(history.billAdapter.getBillAt(i).getUuid()));
        }
    }
}
