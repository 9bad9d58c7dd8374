/*
 * Collapses a list of bills into one summary row per expense category, showing the category icon,
 * name and summed amount, with the divider hidden under the last row. setItems rebuilds the
 * summary from scratch, and appendItems folds more bills into the rows already there. Both use the
 * same merge rule and store what copy() returns for the first bill seen in each category; later
 * matches then raise that entry's total. getTotalAmount adds up the merged totals, giving the sum
 * of all bills accepted so far.
 */
package ui.billadapter;

import app.common.CommonUtils;
import app.model.Bill;
import app.model.ExpenseType;
import app.util.Logger;

import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BillSummaryAdapter extends BaseAdapter {

    /**
     * Merged entries, one Bill per category; each is an object returned by copy(), and its total
     * grows as matching bills arrive.
     */
    private List items;
    private LayoutInflater mInflater;

    public BillSummaryAdapter(BaseActivity activity) {
        mInflater = LayoutInflater.from(activity);
        items = new ArrayList();
    }

    private void bindView(Bill item, BillSummaryViewHolder contentViewHolder) {
        // A null entry leaves the recycled row showing whatever it last displayed.
        if (item != null) {
            contentViewHolder.nameText.setText(item.getCategory().getName());
            contentViewHolder.icon.setImageResource(item.getCategory().getIconResId());

            SpannableString amount = CommonUtils.formatAmountSpannable(item.getTotal());
            contentViewHolder.amountText.setText(amount);
        }
    }

    private void initViews(View convertView, final BillSummaryViewHolder contentViewHolder) {
        contentViewHolder.icon = (ImageView) convertView.findViewById(R.id.expense_method_icon);
        contentViewHolder.nameText = (TextView) convertView.findViewById(R.id.expense_method_name);
        contentViewHolder.amountText = (TextView) convertView.findViewById(R.id.expense_method_amount);
        contentViewHolder.divider = convertView.findViewById(R.id.divider);
    }

    /**
     * Hides the divider only on the last row: with three rows, position 2 hides it and positions 0
     * and 1 show it.
     */
    private void updateDividerVisibility(View divider, int position) {
        if (position == getCount() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    public Bill getItemAt(int position) {
        return (Bill) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillSummaryViewHolder mViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.bill_summary_item, parent, false);
            mViewHolder = new BillSummaryViewHolder(convertView);
            initViews(convertView, mViewHolder);
        } else {
            // Recycled rows are expected to hold their BillSummaryViewHolder as the view tag.
            mViewHolder = (BillSummaryViewHolder) convertView.getTag();
        }
        bindView(getItemAt(position), mViewHolder);
        updateDividerVisibility(mViewHolder.divider, position);

        return convertView;
    }

    public double getTotalAmount() {
        // Sums in double: merged entries of 10.5 and 4.5 give 15.0.
        double sum = 0;
        int size = getCount();
        for (int i = 0; i < size; i++) {
            sum += getItemAt(i).getTotal();
        }

        return sum;
    }

    public void setItems(List newItems) {
        // A null argument keeps the previous entries but still triggers the refresh below.
        if (newItems != null) {
            items.clear();
            for (Bill newBill : (List<Bill>) newItems) {
                // Bills of the same category are summed into one entry; custom categories match by uuid
                boolean merged = false;
                for (int i = 0; i < items.size(); i++) {
                    Bill item = (Bill) items.get(i);
                    // Types must match. A non-custom type merges on type alone, while a custom
                    // type also needs equal category uuids, and the incoming bill's uuid must be
                    // non-null. For example, two bills of the same built-in category with totals
                    // 20 and 5 become one entry of 25, but custom categories with different uuids
                    // stay separate.
                    if (newBill.getCategory().getType() == item.getCategory().getType()) {
                        if (newBill.getCategory().getType() != ExpenseType.TYPE_CUSTOM
                                || newBill.getCategory().getUuid().equals(item.getCategory().getUuid())) {
                            item.setTotal(item.getTotal() + newBill.getTotal());
                            merged = true;
                            break;
                        }
                    }
                }

                if (!merged) {
                    // If copy() throws, the error is logged and this bill is left out, so its
                    // amount is missing from every row and from getTotalAmount.
                    try {
                        items.add(newBill.copy());
                    } catch (CloneNotSupportedException e) {
                        Logger.getInstance().error("appendData CloneNotSupportedException: " + e);
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    public void appendItems(List appendingItems) {
        // Unlike setItems, existing entries are kept and new bills merge into them; null or empty
        // input only refreshes.
        if (appendingItems != null && !appendingItems.isEmpty()) {
            for (Bill newBill : (List<Bill>) appendingItems) {
                // Bills of the same category are summed into one entry; custom categories match by uuid
                boolean merged = false;
                for (int i = 0; i < items.size(); i++) {
                    Bill item = (Bill) items.get(i);
                    if (newBill.getCategory().getType() == item.getCategory().getType()) {
                        if (newBill.getCategory().getType() != ExpenseType.TYPE_CUSTOM
                                || newBill.getCategory().getUuid().equals(item.getCategory().getUuid())) {
                            item.setTotal(item.getTotal() + newBill.getTotal());
                            merged = true;
                            break;
                        }
                    }
                }

                if (!merged) {
                    try {
                        items.add(newBill.copy());
                    } catch (CloneNotSupportedException e) {
                        Logger.getInstance().error("appendData CloneNotSupportedException: " + e);
                    }
                }
            }
        }

        notifyDataSetChanged();
    }
}
