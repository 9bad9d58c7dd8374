/*
 * Feeds a sticky-header list with two sections of finance records: the user's own applications,
 * then those awaiting the user's approval. setData flattens a list of parts into ApproveItem rows
 * and records the size of each of the first two parts. Any empty part becomes one placeholder row.
 * getView binds avatar, name, date, preview, type, status and urgency from each record.
 * getHeaderView shows the section title with its count, and rows share a header when their titles
 * start with the same character.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.finance.FinanceBaseItem;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.libary.CircleImageView;
import com.velmemex.fishbone.ui.stickylist.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

public class FinanceApproveAdapter extends BaseAdapter implements
		StickyHeaderAdapter {

	private LayoutInflater mInflater;
	/**
	 * ApproveItem rows in display order, with the mine section first.
	 */
	private List items;
	/**
	 * Sizes of part 0 and part 1; a count stays 0 for an empty part, so its section header reads
	 * (0).
	 */
	private int myCount = 0;
	private int pendingCount = 0;

	/**
	 * Package-visible so ApproveItemViewHolder can start detail fragments through it.
	 */
	BaseActivity activity;

	public FinanceApproveAdapter(BaseActivity activity) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		items = new ArrayList();
	}

	private void updateDividers(int position, ApproveItemViewHolder holder) {
		// The last row overall and the last row of the mine section lose their divider, so each
		// section ends without one. With myCount 3 and five rows, positions 2 and 4 hide it.
		if (position == this.getCount() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		if (myCount != -1 && position == myCount - 1) {
			holder.divider.setVisibility(View.GONE);
		}
	}

	private void bindItem(ApproveItemViewHolder holder, ApproveItem item) {
		// A placeholder row shows a no-records message chosen by its section.
		if (item.placeholder) {
			holder.placeholderView.setVisibility(View.VISIBLE);
			if (item.mine) {
				holder.placeholderView
						.setText(R.string.value_no_finance_record_from_mine);
			} else {
				holder.placeholderView
						.setText(R.string.value_no_finance_record_to_mine);
			}
		} else {
			holder.placeholderView.setVisibility(View.GONE);
			FinanceBaseItem fi = item.financeItem;
			if (fi != null) {
				// The person found for the record's person id supplies the avatar and name.
				Person person = ContactManager.getInstance()
						.getOrCreatePerson(fi.getPersonId());

				CommonUtils.loadAvatar(holder.avatarView, person);
				holder.nameView.setText(person.getName());
				holder.dateView.setText(DateUtil.format(fi.getDate(),
						"yyyy.MM.dd"));
				SpannableString ss = CommonUtils.highlight(fi.getContent());
				holder.contentView.setText(ss);

				holder.titleView.setText(fi.getName());

				this.bindStatus(holder, fi);
				this.bindUrgency(holder, fi);
			}
		}
	}

	private void bindUrgency(ApproveItemViewHolder holder, FinanceBaseItem fi) {
		UrgencyType type = fi.getUrgency();
		switch (type) {
		case TYPE_NORMAL:
			holder.urgentView.setVisibility(View.INVISIBLE);
			break;
		case TYPE_URGENT:
			holder.urgentView.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void bindItemViews(View view, ApproveItemViewHolder holder) {
		holder.avatarView = (CircleImageView) view
				.findViewById(R.id.iv_avatar);
		holder.urgentView = (TextView) view
				.findViewById(R.id.tv_financeapproval_urgent);
		holder.nameView = (TextView) view.findViewById(R.id.tv_person_name);
		holder.titleView = (TextView) view.findViewById(R.id.tv_apply_type);
		holder.statusView = (TextView) view
				.findViewById(R.id.tv_finance_approval_status);
		holder.dateView = (TextView) view.findViewById(R.id.tv_apply_date);
		holder.divider = view.findViewById(R.id.v_divider);
		holder.placeholderView = (TextView) view
				.findViewById(R.id.tv_placeholder_msg);
		holder.contentView = (TextView) view.findViewById(R.id.tv_preview);
	}

	private void bindHeaderViews(View view, HeaderViewHolder holder) {
		holder.iconView = (ImageView) view.findViewById(R.id.iv_icon);
		holder.titleView = (TextView) view.findViewById(R.id.tv_title);
	}

	private void bindStatus(ApproveItemViewHolder holder,
			FinanceBaseItem financeItem) {
		ApprovalStatus type = financeItem.getStatus();
		String str = "";
		// Maps each status to a label: waiting for approval, approved, rejected, reviewed or
		// withdrawn; TYPE_UNKNOWN logs an error and leaves the label empty.
		switch (type) {
		case TYPE_WAITING:
			str = "待审批";
			break;
		case TYPE_AGREE:
			str = "审批通过";
			break;
		case TYPE_DISAGREE:
			str = "被驳回";
			break;
		case TYPE_REVIEW:
			str = "已审阅";
			break;
		case TYPE_REVOKE:
			str = "已撤回";
			break;
		case TYPE_UNKNOWN:
			Logger.getInstance().error("FinanceApproveStatusType  Error Unknow");
			break;
		}

		holder.statusView.setText(str);
	}

	@Override
	public long getHeaderId(int position) {
		// The two titles differ in their first character, so each section gets its own header id.
		return getItemAt(position).getTitle().charAt(0);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.li_finance_approve_header, parent, false);
			holder = new HeaderViewHolder(convertView);
			this.bindHeaderViews(convertView, holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		ApproveItem item = this.getItemAt(position);
		if (item != null) {
			// The count comes from the stored part size, not from the rows.
			if (item.mine) {
				holder.titleView.setText(((ApproveItem) items.get(position))
						.getTitle() + "(" + myCount + ")");
				holder.iconView.setImageResource(R.drawable.ic_finance_mine);
			} else {
				holder.iconView.setImageResource(R.drawable.ic_finance_pending);
				holder.titleView.setText(((ApproveItem) items.get(position))
						.getTitle() + "(" + pendingCount + ")");
			}
		}

		return convertView;
	}

	public ApproveItem getItemAt(int position) {
		return (ApproveItem) items.get(position);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApproveItemViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.li_finance_approve_item,
					parent, false);
			holder = new ApproveItemViewHolder(this, convertView);
			this.bindItemViews(convertView, holder);
		} else {
			holder = (ApproveItemViewHolder) convertView.getTag();
		}
		this.bindItem(holder, this.getItemAt(position));
		this.updateDividers(position, holder);
		// Stores the position that ApproveItemViewHolder.onClick uses to find the tapped row.
		holder.setPosition(position);
		return convertView;
	}

	/**
	 * Expects a list of parts, each an ArrayList of FinanceBaseItem: index 0 fills the mine
	 * section and any later index the pending section. Null data leaves the adapter unchanged and
	 * sends no notification.
	 */
	public void setData(ArrayList data) {
		if (data != null) {
			items.clear();
			myCount = 0;
			pendingCount = 0;
			int parts = data.size();
			for (int i = 0; i < parts; i++) {
				ArrayList part = (ArrayList) data.get(i);
				// A null or empty part becomes a single placeholder row, so the section still gets
				// a header.
				if (part == null || part.isEmpty()) {
					ApproveItem item = new ApproveItem(this);
					item.mine = (i == 0);
					item.financeItem = null;
					item.setTitle((i == 0) ? "我的申请" : "待我审批");
					item.placeholder = true;
					items.add(item);
					continue;
				} else {
					if (i == 0) {
						this.myCount = part.size();
					}
					if (i == 1) {
						this.pendingCount = part.size();
					}
				}

				// One row per record, in the part's order.
				for (int j = 0; j < part.size(); j++) {
					ApproveItem item = new ApproveItem(this);
					item.setItem((FinanceBaseItem) part.get(j));
					item.setTitle((i == 0) ? "我的申请" : "待我审批");
					item.mine = (i == 0);
					item.placeholder = false;
					items.add(item);
				}
			}
			notifyDataSetChanged();
		}
	}

}
