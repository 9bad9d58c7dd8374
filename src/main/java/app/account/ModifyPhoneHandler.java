/*
 * Relays the reply to a phone-number change to the caller's Handler, with what = result code and
 * obj = msg text. On result 0 it first stores the new number in the current user's organisation
 * row and posts a PersonInfoChangeEvent for that user's uuid.
 */
package app.account;

import android.os.Handler;
import android.os.Message;

import app.database.DatabaseManager;
import app.util.OrgOperation;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.PersonInfoChangeEvent;

import de.greenrobot.event.EventBus;

class ModifyPhoneHandler implements Handler.Callback {

    final AccountManager owner;
    final String tel;
    final Handler handler;

    ModifyPhoneHandler(AccountManager owner, String tel, Handler handler) {
        this.owner = owner;
        this.tel = tel;
        this.handler = handler;
    }

    @Override
    public boolean handleMessage(Message msg) {

        Message m = Message.obtain();
        JSONObject json = (JSONObject) msg.obj;
        // With a null reply the caller receives what = 1 and the fixed failure text.
        int ret = 1;
        String msg_str = "修改电话号码失败";
        if (json != null) {

            if (json.getIntValue("result") == 0) {

                Contact contact = ContactManager.getInstance().getCurrentUser();
                JSONObject params = new JSONObject();
                params.put("tel", tel);
                params.put("uuid", contact.getUuid());
                // The row is written before the event is posted, so anything that reacts to the
                // event by reading the organisation database finds the new number.
                DatabaseManager.getInstance().getOrgDb().updateRecord(OrgOperation.OrgOperaPersonUpdateMultiKeys, params);

                //通知所有联系人这个人的个人信息已更改
                EventBus.getDefault().post(new PersonInfoChangeEvent(contact.getUuid()));
            }
            ret = json.getIntValue("result");
            msg_str = json.getString("msg");
        }
        m.what = ret;
        m.obj = msg_str;
        if (handler != null) {
            handler.sendMessage(m);
        }
        return true;
    }
}
