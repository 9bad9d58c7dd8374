/*
 * Applies the reply to an edit save: after the loading box is closed, what 0 shows the save
 * success toast and pops the screen, while any other value reads obj as the error String and keeps
 * the screen open.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import app.common.CommonUtils;
import app.util.ToastUtil;

class EditSaveHandler implements Handler.Callback {

    final SettingEditFragment editFragment;

    EditSaveHandler(SettingEditFragment editFragment) {
        this.editFragment = editFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        editFragment.closeLoadingOperate();
        if (msg.what == 0) {
            //保存成功
            ToastUtil.showShortToast(R.string.setting_edit_save_success);
            editFragment.popSelf();
        } else {
            //保存失败
            String errMsgStr = (String) msg.obj;
            // The server text and the save-failed string both go to showErrorToast.
            CommonUtils.showErrorToast(errMsgStr, R.string.setting_edit_save_failed);
        }
        return true;
    }
}
