/*
 * Handles the pass and refuse buttons of one member row. It looks up the member at the holder's
 * stored position and hands that member's uuid to passMember or refuseMember on the review
 * fragment the activity finds by tag.
 */
package app.register.adapter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.ItemViewHolder;
import com.velmemex.fishbone.ui.fragment.register.UserRegisterCheckMemFragment;

class MemberViewHolder extends ItemViewHolder {
	final MemberAdapter adapter;
	TextView nameView;
	TextView subtitleView;
	TextView passButton;
	TextView refuseButton;
	View divider;

	public MemberViewHolder(MemberAdapter adapter, View v) {
		super(v);
		this.adapter = adapter;
		// Removes any click and long-click listener from the row's root view; clicks reach this
		// handler through the two buttons that MemberAdapter wires up.
		v.setOnClickListener(null);
		v.setOnLongClickListener(null);
	}

	@Override
	public void onClick(View v) {
		// The member is looked up for any clicked view, before its id is checked.
		MemberItem item = adapter.getMember(this.getPosition());
		switch (v.getId()) {
		case R.id.pass_btn:
			Fragment fragment = this.adapter.activity.findFragment("USER_REGIST_CHECK_MEM");
			if (fragment instanceof UserRegisterCheckMemFragment) {
				((UserRegisterCheckMemFragment) fragment).passMember(item.getUuid());
			}
			break;
		case R.id.refuse_btn:
			fragment = this.adapter.activity.findFragment("USER_REGIST_CHECK_MEM");
			if (fragment instanceof UserRegisterCheckMemFragment) {
				((UserRegisterCheckMemFragment) fragment).refuseMember(item.getUuid());
			}
			break;
		}
	}

}
