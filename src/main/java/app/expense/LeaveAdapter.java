/*
 * Shows two groups of HR requests, the user's own and those awaiting the user's approval, as one
 * flat list with sticky section headers. setGroups flattens the groups in order into LeaveItem
 * rows. It substitutes one placeholder row for each empty group and records group sizes for the
 * header counts and divider rules. getView binds each row from its LeaveItem, while getHeaderId
 * and getHeaderView derive the section from the row's type name. That works because setGroups
 * keeps each group's rows contiguous.
 */
package app.expense;

import app.util.DateUtil;
import app.util.Logger;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.hr.HrRequest;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.libary.CircleImageView;
import com.velmemex.fishbone.ui.stickylist.StickyHeaderAdapter;

import app.common.CommonUtils;
import app.protocol.ApprovalStatus;
import app.protocol.UrgencyType;

import java.util.ArrayList;
import java.util.List;

public class LeaveAdapter extends BaseAdapter implements StickyHeaderAdapter {

    private LayoutInflater mInflater;
    private List items;
    
    /**
     * Size of group 0 when it is non-empty, else 0; shown in the first header and used to find the
     * last row of that group.
     */
    private int myRequestCount = 0;
    /**
     * Size of group 1 when it is non-empty, else 0; shown in the other header's count.
     */
    private int pendingCount = 0;

    public LeaveAdapter(BaseActivity host) {
        mInflater = LayoutInflater.from(host);
        items = new ArrayList();
    }

    /**
     * Hides the divider under the final row and under the last row of group 0, where the next row
     * starts a new section. Example: with myRequestCount 3, position 2 hides its divider and
     * position 3 opens the second section.
     */
    private void setDividerVisibility(int position, LeaveViewHolder holder) {
        if(position == getCount() -1) {
            //Last Item Need Hide Divider
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // A zero count leaves no counted boundary row, so only the last-row rule applies.
        if(myRequestCount <= 0) return;
        if(position == (myRequestCount - 1)) {
            holder.dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Placeholder rows show only an empty message chosen by group; real rows hide it and fill
     * avatar, name, date, remark, status and urgency from the request.
     */
    private void bindItem(LeaveViewHolder holder, LeaveItem leave) {
        if(leave.empty) {
            holder.emptyView.setVisibility(View.VISIBLE);
            if(leave.mine) {
                holder.emptyView.setText("暂无发起的申请");
            } else {
                holder.emptyView.setText("暂无待审批申请");
            }
        } else {
            holder.emptyView.setVisibility(View.GONE);
            HrRequest request = leave.request;
            // A real row without a request stops here after hiding the empty text, leaving the
            // other views as a recycled row last set them.
            if(request == null) return;
            Person sender = ContactManager.getInstance().getOrCreatePerson(request.getCreatorId());
            CommonUtils.loadAvatar(holder.avatarView, sender);
            holder.nameView.setText(sender.getName());
            holder.dateView.setText(DateUtil.format(request.getCreateTime(), "yyyy.MM.dd"));
            bindText(holder.remarkView, request);
            bindStatus(holder, request);
            bindUrgency(holder, request);
        }
    }

    /**
     * Uses the request title as the remark; an empty or null title collapses the view with GONE
     * and clears its text, so a recycled row does not keep an old title.
     */
    private void bindText(TextView tv, HrRequest request) {
        if(!TextUtils.isEmpty(request.getTitle())) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(request.getTitle());
        } else {
            tv.setVisibility(View.GONE);
            tv.setText("");
        }
    }

    /**
     * Normal requests use INVISIBLE rather than GONE, so the badge keeps its layout space; urgent
     * requests show it.
     */
    private void bindUrgency(LeaveViewHolder holder, HrRequest request) {
        final UrgencyType ut = request.getUrgency();
        switch (ut) {
        case TYPE_NORMAL:
            holder.urgentView.setVisibility(View.INVISIBLE);
            break;
        case TYPE_URGENT:
            holder.urgentView.setVisibility(View.VISIBLE);
            break;
        }
    }

    private void bindViews(View view, LeaveViewHolder vh) {
        vh.avatarView = (CircleImageView) view.findViewById(R.id.IV_leave_icon);
        vh.urgentView = (TextView) view.findViewById(R.id.TV_leave_urgent);
        vh.nameView = (TextView) view.findViewById(R.id.TV_leave_name);
        vh.remarkView = (TextView) view.findViewById(R.id.TV_leave_remark);
        vh.statusView = (TextView) view.findViewById(R.id.TV_leave_status);
        vh.dateView = (TextView) view.findViewById(R.id.TV_leave_date);
        vh.dividerView = view.findViewById(R.id.view_leave_divider);
        vh.emptyView = (TextView) view.findViewById(R.id.TV_leave_empty);
    }

    private void bindHeaderViews(View view, GroupViewHolder vh) {
        vh.iconView = (ImageView) view.findViewById(R.id.IV_leave_receive_icon);
        vh.titleView = (TextView) view.findViewById(R.id.TV_leave_receive_title);
    }

    /**
     * Maps the approval status to its label; TYPE_UNKNOWN is logged and, like any status without a
     * case, leaves the label empty.
     */
    private void bindStatus(LeaveViewHolder holder, HrRequest request) {
        final ApprovalStatus type = request.getStatus();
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
            case TYPE_REVOKE:
                approve = "撤回";
                break;
            case TYPE_UNKNOWN:
                Logger.getInstance().error("LeaveStatusType  Error Unknow");
                break;
        }
        holder.statusView.setText(approve);
    }

    /**
     * The first character of the type name is the section id, so rows sharing a name share one
     * header. The two labels begin with different characters, giving group 0 and the later groups
     * two distinct ids.
     */
    @Override
    public long getHeaderId(int i) {
        LeaveItem item = getItemAt(i);
        return item.getTypeName().charAt(0);
    }

    /**
     * Reuses or inflates a header row and titles it with the type name plus the group's count in
     * parentheses, e.g. 我的申请(3) for three own requests. Group 0 uses myRequestCount and the
     * request icon, others pendingCount and the handle icon; an empty group shows (0).
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder h;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.leave_group_item, parent,
                    false);
            h = new GroupViewHolder(convertView);
            bindHeaderViews(convertView, h);
        } else {
            h = (GroupViewHolder)convertView.getTag();
        }
        LeaveItem item = getItemAt(position);
        if(item == null) return convertView;
        if(item.mine) {
            //我的申请
            h.titleView.setText(((LeaveItem) items.get(position)).getTypeName()+"("+myRequestCount+")");
            h.iconView.setImageResource(R.drawable.leave_request_my);
        } else {
            h.iconView.setImageResource(R.drawable.leave_request_handle);
            h.titleView.setText(((LeaveItem) items.get(position)).getTypeName()+"("+pendingCount+")");
        }
        return convertView;
    }
    
    public LeaveItem getItemAt(int pos) {
        return (LeaveItem) items.get(pos);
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

    /**
     * Inflates leave_item only when no recycled view is given; content and divider are rebound on
     * every call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LeaveViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.leave_item, parent, false);
            holder = new LeaveViewHolder(convertView);
            bindViews(convertView, holder);
        } else {
            holder = (LeaveViewHolder) convertView.getTag();
        }
        LeaveItem leave = getItemAt(position);
        bindItem(holder, leave);
        setDividerVisibility(position, holder);
        return convertView;
    }


    /** Groups is 
     * [myRequest, other]
     */
    public void setGroups(ArrayList groups) {
        // A null argument is ignored, keeping the old rows and skipping the refresh.
        if (groups != null) {
            // Clearing rows and both counts first means a group missing from the new list reports
            // 0, not a stale size.
            items.clear();
            myRequestCount = 0;
            pendingCount = 0;
            final int size = groups.size();
            for(int index = 0;index < size;index ++) {
                ArrayList requests =(ArrayList)groups.get(index);
                // An empty or null group becomes one placeholder row so its header still appears,
                // and its count stays 0. Example: groups [[a, b], []] yield rows a, b and a
                // placeholder, with myRequestCount 2 and pendingCount 0.
                if (requests == null || requests.isEmpty()) {
                    LeaveItem item = new LeaveItem(this);
                    item.mine = (index == 0);
                    item.request = null;
                    item.setTypeName(index == 0 ? "我的申请" : "待我审批");
                    item.empty = true;
                    items.add(item);
                    continue;
                }
                // Only indices 0 and 1 record a count; a further group gets the second label and
                // header but leaves pendingCount unchanged.
                if(index == 0) {
                    myRequestCount = requests.size();
                }
                if(index == 1) {
                    pendingCount = requests.size();
                }
                for(int i = 0; i < requests.size();i ++) {
                    LeaveItem item = new LeaveItem(this);
                    item.setRequest((HrRequest)requests.get(i));
                    item.setTypeName(index == 0 ? "我的申请" : "待我审批");
                    item.mine = (index == 0);
                    item.empty = false;
                    items.add(item);
                }
            }
            notifyDataSetChanged();
        }
    }

}
