/*
 * Feeds a list view with approval requests, one row each showing the requester's avatar and name,
 * the date, a status label, an urgency marker and an optional title. On first use, getView
 * inflates a row and caches its child views in an ApprovalViewHolder. Recycled rows reuse that
 * holder, so every bind step must reset whatever it may have changed for an earlier request.
 * setItems replaces the backing list, appendItems extends it, and both trigger a redraw.
 */
package app.expense;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.common.CommonUtils;
import app.protocol.ApprovalStatus;
import app.protocol.UrgencyType;
import app.util.DateUtil;
import app.util.Logger;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.hr.HrRequest;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.libary.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ApprovalListAdapter extends BaseAdapter {
	
	/**
	 * Raw list of HrRequest objects; getRecord casts each element when it is read.
	 */
	private List items;
	private LayoutInflater mInflater;
	
	public ApprovalListAdapter(BaseActivity activity){
		mInflater = LayoutInflater.from(activity);
		items = new ArrayList();
	}
	
	/**
	 * Fills every part of a row from one request. Each helper sets both the visible and the hidden
	 * state, so a recycled row keeps nothing from its previous request.
	 */
	private void bindRow(ApprovalViewHolder holder, HrRequest request) {
		Person person = ContactManager.getInstance().getOrCreatePerson(request.getPersonId());
		CommonUtils.loadAvatar(holder.avatarView, person);
		holder.nameView.setText(person.getName());
		// Renders as a four-digit year, then a two-digit month and day, joined by dots.
		holder.dateView.setText(DateUtil.format(request.getDate(), "yyyy.MM.dd"));
		bindStatus(holder, request);
		bindUrgency(holder, request);
		setTextOrHide(holder.titleView, request);
	}
	
	private void bindViews(View convertView, ApprovalViewHolder holder) {
		holder.avatarView = (CircleImageView) convertView.findViewById(R.id.approval_item_portrait);
		holder.urgentView = (TextView) convertView.findViewById(R.id.approval_item_jinji);
		holder.nameView = (TextView) convertView.findViewById(R.id.approval_item_name);
		holder.titleView = (TextView) convertView.findViewById(R.id.approval_item_title);
		holder.statusView = (TextView) convertView.findViewById(R.id.approval_item_status);
		holder.dateView = (TextView) convertView.findViewById(R.id.approval_item_time);
		holder.divider = convertView.findViewById(R.id.approval_item_divider);
	}
	
	/**
	 * An empty or null title (TextUtils.isEmpty) removes the view from the layout with GONE and
	 * clears its text. Otherwise the view is made visible again, which matters when a row is
	 * recycled.
	 */
	private void setTextOrHide(TextView titleView, HrRequest request) {
		if (!TextUtils.isEmpty(request.getTitle())) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(request.getTitle());
		} else {
			titleView.setVisibility(View.GONE);
			titleView.setText("");
		}
	}
	
	/**
	 * Normal requests use INVISIBLE rather than GONE, so the urgency marker keeps its space and
	 * the rows stay aligned.
	 */
	private void bindUrgency(ApprovalViewHolder holder, HrRequest record) {
		UrgencyType type = record.getUrgency();
		switch (type) {
		case TYPE_NORMAL :
			holder.urgentView.setVisibility(View.INVISIBLE);
			break;
		case TYPE_URGENT :
			holder.urgentView.setVisibility(View.VISIBLE);
			break;
		}//switch
	}
	
	/**
	 * Maps each status to a fixed Chinese label (pending, approved, rejected, reviewed). An
	 * unknown status is logged and shows an empty label.
	 */
	private void bindStatus(ApprovalViewHolder holder, HrRequest record) {
		String statusStr = "";
		ApprovalStatus status = record.getStatus();
		switch (status) {
		case TYPE_WAITING :
			statusStr = "待审批";
			break;
		case TYPE_AGREE :
			statusStr = "审批通过";
			break;
		case TYPE_DISAGREE  :
			statusStr = "被驳回";
			break;
		case TYPE_REVIEW  :
			statusStr = "已审阅";
			break;
		case TYPE_UNKNOWN  :
			Logger.getInstance().error("HrStatusType  Error Unknow");
			break;	
		}//switch
		holder.statusView.setText(statusStr);
	}
	
	public HrRequest getRecord(int position){
		return (HrRequest) items.get(position);
	}
	

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApprovalViewHolder holder = null;
		// A new row is inflated without being attached to the parent, because the list attaches
		// it. Its child views are found once; a recycled view hands back its holder from the
		// view's tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_approval,parent, false);
			holder = new ApprovalViewHolder(this, convertView);
			bindViews(convertView,holder);
		}else {
			holder = (ApprovalViewHolder) convertView.getTag();
		}
		//bindData
		HrRequest record = getRecord(position);
		bindRow(holder, record);
		// Only the last row hides its divider. The else branch must restore it, because a view
		// that was last before may be recycled at another position.
		if(position == (getCount() - 1)){
			//去掉最后一个item的分隔线
			holder.divider.setVisibility(View.GONE);
		}else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * A null list leaves the current items unchanged but still notifies the view.
	 */
	public void setItems(List items){
		if(items != null){
			this.items.clear();
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Adds the new items after the existing rows; a null list adds nothing but still triggers a
	 * redraw.
	 */
	public void appendItems(List items){
		if(items != null){
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

}
