/*
 * Changes the avatar in two steps. As an upload listener it reads the server reply for the
 * uploaded file, takes the file URL from it and asks the owner to set that URL as the user's icon.
 * The reply to that request goes to AvatarSaveHandler, which then calls saveIcon or sendFailure.
 * In the end the caller's Handler gets either what = 0 with the cached icon path or what = 1.
 */
package app.account;

import app.util.OrgOperation;
import app.util.UserOperaType;
import app.util.Logger;
import app.database.DatabaseManager;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.PersonHeadIconDLEvent;
import com.velmemex.fishbone.file.FileUploadListener;

import de.greenrobot.event.EventBus;

class IconUploadCallback implements FileUploadListener {

    final AccountManager owner;
    final Handler handler;
    final String localPath;

    IconUploadCallback(AccountManager owner, String localPath, Handler handler) {
        this.owner = owner;
        this.localPath = localPath;
        this.handler = handler;
    }

    /**
     * Reports failure as what = 1 with no obj; handler is sent to without a null check, so it must
     * be non-null.
     */
    final void sendFailure() {

        Message msg = Message.obtain();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String result) {
        JSONObject jsonRet = JSONObject.parseObject(result);
        if (jsonRet == null || jsonRet.isEmpty()) {
            sendFailure();
            return;
        }
        // Each check (empty reply, non-zero result, missing file object) ends in the same what = 1
        // failure.
        int retCode = jsonRet.getIntValue("result");
        if (retCode != 0) {
            sendFailure();
            return;
        }
        JSONObject jsonFile = jsonRet.getJSONObject("file");
        if (jsonFile == null || jsonFile.isEmpty()) {
            sendFailure();
            return;
        }
        String headIcoUrl = jsonFile.getString("url");
        // The new Handler attaches to the looper of the thread running onSuccess, so
        // AvatarSaveHandler runs on that thread.
        owner.updateUserIcon(headIcoUrl, new Handler(new AvatarSaveHandler(this, headIcoUrl)));
    }

    @Override
    public void onFailure(String error) {
        Logger.getInstance().info("upload fail" + error);
        sendFailure();
    }

    /**
     * Writes the URL into the in-memory contact, the organisation row (ico) and the user row
     * (user_ico, type 0), and posts a head-icon event for the user's uuid. Only after that is the
     * caller sent the cached path.
     */
    final void saveIcon(String headIcoUrl, String localHeadIco) {

        Message msg = Message.obtain();
        Contact contact = ContactManager.getInstance().getCurrentUser();
        contact.setIcon(headIcoUrl);
        JSONObject params = new JSONObject();
        params.put("ico", headIcoUrl);
        params.put("uuid", contact.getUuid());
        DatabaseManager.getInstance().getOrgDb().updateRecord(OrgOperation.OrgOperaPersonUpdateMultiKeys, params);

        params.clear();
        params.put("user_ico", headIcoUrl);
        params.put("user_ico_type", 0);
        params.put("user_id", contact.getUuid());
        DatabaseManager.getInstance().getUserDb().updateRecord(params, UserOperaType.userUpdateIcon);
        EventBus.getDefault().post(new PersonHeadIconDLEvent(contact.getUuid()));
        msg.what = 0;
        msg.obj = localHeadIco;
        handler.sendMessage(msg);
    }

    @Override
    public void onProgress(long uploadSize, long totalSize) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }
}
