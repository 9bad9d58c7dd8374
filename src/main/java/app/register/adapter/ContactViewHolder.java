/*
 * Handles the add button of one contact row. It looks up the contact at the holder's stored
 * position and passes its id, name and subtitle to the contacts fragment that the activity finds
 * by tag.
 */
package app.register.adapter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.ItemViewHolder;
import com.velmemex.fishbone.ui.fragment.register.UserRegistContactsFragment;

class ContactViewHolder extends ItemViewHolder {
	final ContactAdapter adapter;
	TextView nameView;
	TextView subtitleView;
	TextView actionButton;
	View divider;

	public ContactViewHolder(ContactAdapter adapter, View v) {
		super(v);
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_btn:
			ContactItem contact = this.adapter.getContact(this.getPosition());
			Fragment fragment = this.adapter.activity.findFragment("USER_REGIST_CONTACTS");
			// Nothing is called when the fragment found is not of this type.
			if (fragment instanceof UserRegistContactsFragment) {
				((UserRegistContactsFragment) fragment).addContact(contact.getId(), contact.getName(), contact.getSubtitle());
			}
			break;
		}
	}
}
