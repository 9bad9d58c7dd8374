/*
 * Feeds Bill records to a list view, one row per bill showing category icon and name, date with
 * weekday, remark and formatted amount. Rows are inflated once and recycled through a
 * BillViewHolder. Count, item and row content all come from the bills list through getBillAt. A
 * select mode, toggled by setSelectMode, shows a checkbox per row whose look follows the selection
 * kept by BaseListAdapter. Each row bound in that mode also recomputes whether every bill is
 * selected and passes the result to the top fragment.
 */
package ui.billadapter;

import app.common.CommonUtils;
import app.model.Bill;
import app.model.CardInfo;
import app.util.DateUtil;

import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.BaseListAdapter;
import com.velmemex.fishbone.ui.fragment.finance.FinanceSelectBillFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BillListAdapter extends BaseListAdapter {

    /**
     * Backing list of Bill objects; it is raw typed, so getBillAt casts each element and a
     * non-Bill entry fails there with a ClassCastException.
     */
    private List bills;
    private BaseActivity activity;
    private LayoutInflater mInflater;
    /**
     * When true, getView shows and styles the selection checkbox on every row; it starts false, so
     * rows hide the checkbox until setSelectMode(true).
     */
    private boolean selectMode = false;

    public BillListAdapter(BaseActivity activity) {
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
        bills = new ArrayList();
    }

    /**
     * The expense date is read as epoch milliseconds and shown with a year-month-day pattern whose
     * month is zero-padded and whose day is not.
     */
    private void bindView(BillViewHolder contentViewHolder, int position) {
        Bill bill = getBillAt(position);
        CardInfo cardInfo = bill.getCategory();

        contentViewHolder.icon.setImageResource(cardInfo.getIconResId());
        Date billDate = new Date(bill.getExpenseDate());
        String dateStr = DateUtil.formatDate(billDate, "yyyy年MM月d日");
        contentViewHolder.dateText.setText(dateStr);
        contentViewHolder.weekText.setText(DateUtil.getWeekday(billDate));
        contentViewHolder.titleText.setText(cardInfo.getName());

        // A null or empty summary shows a fixed placeholder instead of a blank remark.
        if (bill.getSummary() == null || bill.getSummary().isEmpty()) {
            contentViewHolder.remarkText.setText("无描述");
        } else {
            contentViewHolder.remarkText.setText(bill.getSummary());
        }
        SpannableString total = CommonUtils.formatAmountSpannable(bill.getTotal());
        contentViewHolder.amountText.setText(total);
    }

    /**
     * Looks up each child view once, when a row is inflated; recycled rows reuse these references.
     */
    private void initViews(View convertView, final BillViewHolder contentViewHolder) {
        contentViewHolder.dateText = (TextView) convertView.findViewById(R.id.income_date);
        contentViewHolder.weekText = (TextView) convertView.findViewById(R.id.week);
        contentViewHolder.icon = (ImageView) convertView.findViewById(R.id.income_icon);
        contentViewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
        contentViewHolder.amountText = (TextView) convertView.findViewById(R.id.income_amount);
        contentViewHolder.remarkText = (TextView) convertView.findViewById(R.id.remark);
        contentViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.select_checkbox);
    }

    @Override
    public int getCount() {
        return bills.size();
    }

    @Override
    public Object getItem(int position) {
        return getBillAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when removeItem drops an earlier bill.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillViewHolder mViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.bill_list_item, parent, false);
            mViewHolder = new BillViewHolder(convertView);
            initViews(convertView, mViewHolder);
        } else {
            // A recycled row is expected to carry its BillViewHolder as the view tag.
            mViewHolder = (BillViewHolder) convertView.getTag();
        }
        bindView(mViewHolder, position);
        // The checkbox drawable is swapped instead of the checked state being set, so the row's
        // look follows isObjectSelected each time the row is bound.
        if (selectMode) {
            mViewHolder.checkBox.setVisibility(View.VISIBLE);
            if (isObjectSelected(getBillAt(position))) {
                mViewHolder.checkBox.setButtonDrawable(R.drawable.checkbox_checked);
            } else {
                mViewHolder.checkBox.setButtonDrawable(R.drawable.checkbox_normal);
            }

            // Starts true and turns false at the first unselected bill: with bills A and B where
            // only A is selected, the loop stops at B and reports false. This scan runs again for
            // every row bound in select mode.
            boolean isSelectAll = true;
            int size = bills.size();
            for (int i = 0; i < size; i++) {
                if (!isObjectSelected(bills.get(i))) {
                    isSelectAll = false;
                    break;
                }
            }
            // Only a FinanceSelectBillFragment on top receives the all-selected state; any other
            // top fragment is left untouched.
            BaseFragment baseFragment = activity.getTopFragment();
            if (baseFragment instanceof FinanceSelectBillFragment) {
                ((FinanceSelectBillFragment) baseFragment).setmCheckBox(isSelectAll);
            }
        } else {
            mViewHolder.checkBox.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Drops every selection, then, when flag is true, passes the whole bill list to selectObjects,
     * so true means select all and false means select none.
     */
    public void reload(boolean flag) {
        clearSelectedObjects();

        if (flag) {
            selectObjects(bills);
        }

        notifyDataSetChanged();
    }

    public void setSelectMode(boolean mode) {
        selectMode = mode;
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored and leaves both contents and view unchanged; otherwise the entries
     * are copied into the adapter's own list.
     */
    public void setItems(List newBills) {
        if (newBills != null) {
            bills.clear();
            bills.addAll(newBills);
            notifyDataSetChanged();
        }
    }

    public void appendItems(List appendingBills) {
        if (appendingBills != null) {
            bills.addAll(appendingBills);
            notifyDataSetChanged();
        }
    }

    /**
     * Positions outside 0 to size minus one are silently ignored, as in removeItem.
     */
    public void setItem(int position , Bill bill){
        if (position >= 0 && position < bills.size()) {
            bills.set(position, bill);
            notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        if (position >= 0 && position < bills.size()) {
            bills.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * There is no bounds check here, so an out-of-range position throws IndexOutOfBoundsException
     * from the list.
     */
    public Bill getBillAt(int position) {
        return (Bill) bills.get(position);
    }
}
