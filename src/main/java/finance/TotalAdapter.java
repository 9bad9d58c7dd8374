/*
 * Lists finance items, each as a name and a formatted total, and keeps a running sum of those
 * totals in the total field. Every mutator updates that sum: addItem adds, replaceItem swaps the
 * old value for the new one, and setItems and recalculateTotal recompute it from the list. Edits
 * made through the list from getItems bypass the sum until recalculateTotal runs.
 */
package finance;

import app.common.CommonUtils;

import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.finance.FinanceItem;
import com.velmemex.fishbone.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TotalAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List items;
    /**
     * Sum of getTotalMoney over all items, kept in step by each mutator.
     */
    private double total = 0;
    /**
     * Scales text to 1.33 times its size when applied to a span range.
     */
    private RelativeSizeSpan amountSpan = new RelativeSizeSpan(1.33f);
    
    public TotalAdapter(BaseActivity host) {
        mInflater = LayoutInflater.from(host);
        items = new ArrayList();
    }
    
    /**
     * Hides the plus icon on row 0 and shows it on the rows that follow.
     */
    private void setDividerVisibility(int position, TotalViewHolder vh) {
        final boolean top = (position == 0);
        final boolean last = (position == getCount());
        if (top | last) {
            vh.iconView.setVisibility(View.GONE);
        } else {
            vh.iconView.setVisibility(View.VISIBLE);
        }
    }
    
    private void bindViews(View view, TotalViewHolder vh) {
        vh.nameView = (TextView)view.findViewById(R.id.TV_flow_name);
        vh.amountView = (TextView)view.findViewById(R.id.TV_amount);
        vh.iconView = (ImageView)view.findViewById(R.id.IV_plus);
    }
    
    private void bindItem(int position, TotalViewHolder vh) {
        final FinanceItem item = getItemAt(position);
        vh.nameView.setText(item.getName());
        SpannableString total = CommonUtils.formatMoney(item.getTotalMoney());
        vh.amountView.setText(total);
    }

    /**
     * Appends the item, adds its total and returns the new sum. Example: adding 25 after a single
     * 10 returns 35.
     */
    public double addItem(FinanceItem item) {
        items.add(item);
        total += item.getTotalMoney();
        notifyDataSetChanged();
        return total;
    }
    
    /**
     * A null item or negative index does nothing. Otherwise the old total is subtracted before the
     * swap and the new one added after, e.g. replacing 25 with 40 in a sum of 35 gives 50.
     */
    public void replaceItem(int index, FinanceItem item) {
        if(item != null && index >= 0) {
            FinanceItem old;
            //substract previous item price
            old = (FinanceItem) items.get(index);
            total -= old.getTotalMoney();
            
            //replace item
            items.set(index, item);
            //change new price
            total += ((FinanceItem) items.get(index)).getTotalMoney();
            notifyDataSetChanged();
        }
    }


    
    public FinanceItem getItemAt(int pos) {
        return (FinanceItem) items.get(pos);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TotalViewHolder vh;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.total_item, parent, false);
            vh = new TotalViewHolder(convertView);
            bindViews(convertView, vh);
        } else {
            vh =(TotalViewHolder)convertView.getTag();
        }
        bindItem(position, vh);
        setDividerVisibility(position, vh);
        return convertView;
    }
    
    public int size () {
        return items.size();
    }
    
    public List getItems() {
        return items;
    }
    
    /**
     * Rebuilds the sum from scratch, dropping any drift from direct edits to the list, and returns
     * it.
     */
    public double recalculateTotal() {
        int count = getCount();
        total = 0;
        for(int i = 0; i<count; i++) {
            total += getItemAt(i).getTotalMoney();
        }
        return total;
    }
    
    
    /**
     * Null leaves rows, sum and view unchanged with no refresh; otherwise rows are replaced and
     * the sum recomputed over the copied elements.
     */
    public void setItems(List financeItems) {
        if(financeItems != null) {
            total = 0;
            items.clear();
            items.addAll(financeItems);
            final int size = items.size();
            for(int index = 0;index < size;index ++) {
                FinanceItem item =(FinanceItem)items.get(index);
                total += item.getTotalMoney();
            }
            notifyDataSetChanged();
        }
    }

}
