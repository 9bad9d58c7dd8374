/*
 * Relays the server reply to an email-binding request to the caller's Handler, with what = result
 * code and obj = the reply's msg text. When the result is 0 it first writes the new email into the
 * current user's row in the organisation database, matched by uuid.
 */
package app.account;

import android.os.Handler;
import android.os.Message;

import app.database.DatabaseManager;
import app.util.OrgOperation;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.ContactManager;

class BindEmailHandler implements Handler.Callback {

    final AccountManager owner;
    final String email;
    final Handler handler;

    BindEmailHandler(AccountManager owner, String email, Handler handler) {
        this.owner = owner;
        this.email = email;
        this.handler = handler;
    }

    @Override
    public boolean handleMessage(Message msg) {

        Message m = Message.obtain();
        JSONObject json = (JSONObject) msg.obj;
        // These defaults are used when no reply arrives: what = 1 and a fixed failure text.
        int ret = 1;
        String msg_str = "绑定邮箱失败";
        if (json != null) {

            if (json.getIntValue("result") == 0) {

                Contact contact = ContactManager.getInstance().getCurrentUser();
                JSONObject params = new JSONObject();
                params.put("email", email);
                params.put("uuid", contact.getUuid());
                DatabaseManager.getInstance().getOrgDb().updateRecord(OrgOperation.OrgOperaPersonUpdateMultiKeys, params);
            }
            ret = json.getIntValue("result");
            msg_str = json.getString("msg");
        }
        m.what = ret;
        m.obj = msg_str;
        // Without a caller Handler the reply is dropped, but on success the database write has
        // already happened.
        if (handler != null) {
            handler.sendMessage(m);
        }
        return true;
    }
}
