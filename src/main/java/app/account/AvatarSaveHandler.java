/*
 * Handles the reply to the icon-URL update started by IconUploadCallback: on result 0 it copies
 * the uploaded file into the head-icon cache dir under the URL's file name and lets the parent
 * save the URL; otherwise it reports failure through the parent.
 */
package app.account;

import app.util.FileUtils;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

import app.common.CachePaths;
import app.common.CommonUtils;

class AvatarSaveHandler implements Handler.Callback {

    final IconUploadCallback parent;
    final String url;

    AvatarSaveHandler(IconUploadCallback parent, String url) {
        this.parent = parent;
        this.url = url;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A null reply counts as failure, the same as a non-zero result.
        JSONObject result = (JSONObject) msg.obj;
        if (result != null && result.getIntValue("result") == 0) {
            String localHeadIco = CachePaths.getHeadIcoDir() + CommonUtils.getFileName(url);
            FileUtils.copyFile(new File(parent.localPath), localHeadIco);
            parent.saveIcon(url, localHeadIco);
        } else {
            parent.sendFailure();
        }
        return true;
    }
}
