/*
 * Shows finance requests as rows with creator avatar and name, creation date, formatted amount,
 * title, approval status and urgency badge. setItems replaces the list and addItems appends to it,
 * and both refresh the view. getView then binds each visible row from its FinanceBaseItem, reusing
 * recycled rows through their tagged holder.
 */
package finance;

import app.common.CommonUtils;
import app.protocol.ApprovalStatus;
import app.protocol.UrgencyType;
import app.util.DateUtil;
import app.util.Logger;

import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.finance.FinanceBaseItem;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.libary.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FinanceAdapter extends BaseAdapter {
    
    private LayoutInflater mInflater;
    private List items;
    
    public FinanceAdapter(BaseActivity host) {
        mInflater = LayoutInflater.from(host);
        items = new ArrayList();
    }
    
    /**
     * Only the final row hides its divider; every other row sets it visible again, since a
     * recycled view may come from the former last position.
     */
    private void setDividerVisibility(int position, FinanceViewHolder holder){
        if(position == getCount() -1) {
            //Last Item Need Hide Divider
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * A null item returns before touching any view, so the row keeps what a recycled view last
     * showed. Otherwise ContactManager resolves the creator id for avatar and name, and
     * CommonUtils formats the money value into a SpannableString for display.
     */
    private void bindItem(FinanceViewHolder holder, FinanceBaseItem request) {
        if(request == null) return;
        Person sender = ContactManager.getInstance().getOrCreatePerson(request.getCreatorId());
        CommonUtils.loadAvatar(holder.avatarView, sender);
        holder.nameView.setText(sender.getName());
        holder.dateView.setText(DateUtil.format(request.getCreateTime(), "yyyy.MM.dd"));
        SpannableString tv = CommonUtils.formatMoney(request.getMoney());
        holder.amountView.setText(tv);
        holder.titleView.setText(request.getTitle());
        bindStatus(holder, request);
        bindUrgency(holder, request);
    }

    /**
     * Runs once per inflated row to cache its child views in the holder.
     */
    private void bindViews(View view, FinanceViewHolder holder) {
        holder.avatarView = (CircleImageView)view.findViewById(R.id.IV_finance_icon);
        holder.urgentView = (TextView)view.findViewById(R.id.TV_finance_urgent);
        holder.nameView = (TextView)view.findViewById(R.id.TV_name);
        holder.titleView = (TextView)view.findViewById(R.id.TV_finance_title);
        holder.statusView = (TextView)view.findViewById(R.id.TV_status);
        holder.dateView = (TextView)view.findViewById(R.id.TV_date);
        holder.dividerView = view.findViewById(R.id.view_divider);
        holder.amountView = (TextView)view.findViewById(R.id.TV_finance_amount);
    }
    /**
     * Normal requests make the badge INVISIBLE, keeping its layout space, while urgent ones show
     * it.
     */
    private void bindUrgency(FinanceViewHolder holder, FinanceBaseItem request) {
        UrgencyType ut = request.getUrgency();
        switch (ut) {
        case TYPE_NORMAL:
            holder.urgentView.setVisibility(View.INVISIBLE);
            break;
        case TYPE_URGENT:
            holder.urgentView.setVisibility(View.VISIBLE);
            break;
        }
    }
    
    /**
     * Turns the approval status into a label; TYPE_UNKNOWN is logged, and it and any status
     * without a case show an empty label.
     */
    private void bindStatus(FinanceViewHolder holder, FinanceBaseItem finance) {
        final ApprovalStatus type = finance.getStatus();
        String approve = "";
        switch (type) {
            case TYPE_AGREE:
                approve = "审批通过";
                break;
            case TYPE_DISAGREE:
                approve = "被驳回";
                break;
            case TYPE_REVIEW:
                approve = "已审阅";
                break;
            case TYPE_WAITING:
                approve = "待审批";
                break;
            case TYPE_UNKNOWN:
                Logger.getInstance().error("FinanceApproveStatusType  Error Unknown");
                break;
        }
        holder.statusView.setText(approve);
    }
    
    public FinanceBaseItem getItemAt(int pos) {
        return (FinanceBaseItem) items.get(pos);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Position serves as the id, so ids follow list order, not item identity.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates finance_list_item only when no view is recycled; content and divider are rebound on
     * every call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FinanceViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.finance_list_item, parent, false);
            holder = new FinanceViewHolder(convertView);
            bindViews(convertView, holder);
        } else {
            holder = (FinanceViewHolder) convertView.getTag();
        }
        FinanceBaseItem request = getItemAt(position);
        bindItem(holder, request);
        setDividerVisibility(position, holder);
        return convertView;
    }
    
    /**
     * Replaces all rows with the list's elements; null keeps the current rows but still refreshes.
     */
    public void setItems(List list) {
        if (list != null) {
            items.clear();
            items.addAll(list);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Appends after the existing rows without clearing them; null appends nothing but still
     * refreshes.
     */
    public void addItems(List list) {
        if(list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }
    
}
