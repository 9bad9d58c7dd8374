/*
 * Lists members under review, each with pass and refuse buttons whose state follows MemberStatus.
 * getView inflates or recycles a row, binds name and subtitle, sets the buttons through
 * bindStatus, and stores the position so MemberViewHolder can map a click back to a member.
 * updateStatus changes one member's status by uuid and redraws, which switches that row between
 * its normal, passed and refused looks.
 */
package app.register.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List members;
	BaseActivity activity;

	public MemberAdapter(BaseActivity activity) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		members = new ArrayList<MemberItem>();
	}

	public void setMembers(List members) {
		// A null list keeps the current members instead of clearing them, though the list is still
		// redrawn.
		if (members != null) {
			this.members.clear();
			this.members.addAll(members);
		}
		this.notifyDataSetChanged();
	}

	private void findViews(View v, MemberViewHolder holder) {
		holder.nameView = (TextView) v.findViewById(R.id.member_name);
		holder.subtitleView = (TextView) v.findViewById(R.id.member_subtitle);
		holder.passButton = (TextView) v.findViewById(R.id.pass_btn);
		holder.refuseButton = (TextView) v.findViewById(R.id.refuse_btn);
		holder.divider = v.findViewById(R.id.member_divider);
	}

	public void updateStatus(String uuid, MemberStatus status) {
		for (int i = 0; i < this.members.size(); i++) {
			MemberItem item = (MemberItem) this.members.get(i);
			// Only the first member with this uuid is updated.
			if (item.getUuid().equals(uuid)) {
				item.setStatus(status);
				break;
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Each branch sets visibility, text, background and enabled state on every button it shows, so
	 * a recycled row does not keep the look of the member it showed before.
	 */
	private void bindStatus(MemberItem item, TextView passButton,
			TextView refuseButton) {
		switch (item.status) {
		case REFUSED:
			passButton.setVisibility(View.GONE);
			refuseButton.setVisibility(View.VISIBLE);
			refuseButton.setText(R.string.USER_REGISTER_REFUSED);
			refuseButton.setBackgroundResource(R.drawable.btn_green_variant);
			refuseButton.setEnabled(false);
			break;
		case PASSED:
			passButton.setVisibility(View.VISIBLE);
			refuseButton.setVisibility(View.GONE);
			passButton.setText(R.string.USER_REGISTER_PASSED);
			passButton.setBackgroundResource(R.drawable.btn_green_variant);
			passButton.setEnabled(false);
			break;
		// NORMAL restores both buttons to enabled, with their default labels and style.
		case NORMAL:
		default:
			passButton.setVisibility(View.VISIBLE);
			refuseButton.setVisibility(View.VISIBLE);
			passButton.setEnabled(true);
			refuseButton.setEnabled(true);
			passButton.setText(R.string.USER_REGISTER_PASS);
			passButton.setBackgroundResource(R.drawable.btn_green);
			refuseButton.setText(R.string.USER_REGISTER_REFUSE);
			refuseButton.setBackgroundResource(R.drawable.btn_green);
		}
	}

	public MemberItem getMember(int position) {
		return (MemberItem) members.get(position);
	}

	@Override
	public int getCount() {
		return this.members.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getMember(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retView = convertView;
		MemberViewHolder holder;
		if (retView == null) {
			retView = mInflater.inflate(R.layout.listitem_members, parent,
					false);
			holder = new MemberViewHolder(this, retView);
			this.findViews(retView, holder);
			// Listeners are attached once, when the row is created; recycled rows keep them, and
			// only their stored position changes.
			holder.passButton.setOnClickListener(holder);
			holder.refuseButton.setOnClickListener(holder);
		} else {
			holder = (MemberViewHolder) retView.getTag();
		}

		MemberItem item = this.getMember(position);
		holder.nameView.setText(item.getName());
		holder.subtitleView.setText(item.getSubtitle());

		this.bindStatus(item, holder.passButton, holder.refuseButton);

		holder.setPosition(position);
		return retView;
	}
}
