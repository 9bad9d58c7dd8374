/*
 * Handles the profile page's clicks with one class. Each instance is built with an action code and
 * switches on that code, not on the tapped view. CALL_PANEL builds a ConfirmDialog in
 * fragment.tagPanel from the person's numbers. The default branch dismisses that panel and dials
 * the tapped TextView, so it needs CALL_PANEL to have run first.
 */
package com.velmemex.fishbone.ui.fragment.user;

import android.view.View;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButton;

/**
 * Taps on the profile page: back, open the chat, dial one of the numbers, or list the numbers to
 * dial.
 */
class UserInfoClickListener implements View.OnClickListener {
	/**
	 * Action codes, fixed for each listener instance when it is constructed.
	 */
	static final int BACK = 0;
	static final int CHAT = 1;
	static final int CALL_MOBILE = 2;
	static final int CALL_TEL = 3;
	static final int CALL_PANEL = 4;
	static final int CALL_TEXT = 5;

	final UserInfoFragment fragment;
	final int action;

	UserInfoClickListener(UserInfoFragment fragment, int action) {
		this.fragment = fragment;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		switch (action) {
			case BACK:
				fragment.popSelf();
				break;
			case CHAT:
				fragment.openChat();
				break;
			case CALL_MOBILE:
				fragment.callPhone(fragment.phoneView);
				break;
			case CALL_TEL:
				fragment.callPhone(fragment.nickNameView);
				break;
			case CALL_PANEL: {
				Person person = ContactManager.getInstance().getOrCreatePerson(fragment.userUuid);
				fragment.tagPanel = new ConfirmDialog(fragment.baseActivity, R.string.contact_way, DialogButton.BUTTON_ONE);
				// Missing numbers become empty strings before addContactViews, and its result
				// decides whether the panel is shown.
				String mobile = person.getMobilePhone() == null ? "" : person.getMobilePhone();
				String tel = person.getWorkPhone() == null ? "" : person.getWorkPhone();
				if (fragment.addContactViews(mobile, tel)) {
					fragment.tagPanel.show();
				}
				break;
			}
			default:
				// Reached by CALL_TEXT and by any unknown code. It expects tagPanel to exist and v
				// to be a TextView holding the number.
				fragment.tagPanel.dismiss();
				fragment.callPhone((TextView) v);
				break;
		}
	}
}
