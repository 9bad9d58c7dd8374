/*
 * Handles the reply to a password change. On result 0 it stores the new password for the current
 * user in the local user database. It then reports to the caller's handler with what set to the
 * server result and obj set to the server message.
 */
package app.account;

import app.database.DatabaseManager;
import app.util.UserOperaType;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.ContactManager;

class PasswordChangeCallback implements Handler.Callback {
	final AccountManager accountManager;
	final String password;
	final Handler handler;

	PasswordChangeCallback(AccountManager accountManager,String newPassword,Handler handler1) {
		this.accountManager = accountManager;
		password = newPassword;
		handler = handler1;
	}

	@Override
	public boolean handleMessage(Message msg) {
				JSONObject root = (JSONObject) msg.obj;
				 Message message = Message.obtain();
		         message.what = 1;
				if (root != null) {
					int result = root.getIntValue("result");
					
					if (result==0) {
						JSONObject user = new JSONObject();
						Contact curUser = ContactManager.getInstance().getCurrentUser();
						user.put("user_id", curUser.getUuid());
						user.put("user_pwd", password);
						DatabaseManager.getInstance().getUserDb().updateUser(user,UserOperaType.userUpdateSingleKey);
					}

					message.what = root.getIntValue("result");
					message.obj = root.getString("msg");//success|error msg
				} else {
					// A missing reply body is reported as what 1 with a fixed failure text, and
					// the local password is left untouched.
					message.what = 1;
					message.obj = "修改密码失败";
				}
				if (handler != null) {
					handler.sendMessage(message);//callback
				}//if 
				
				// Returning true marks the message as handled.
				return true;
	}
}
