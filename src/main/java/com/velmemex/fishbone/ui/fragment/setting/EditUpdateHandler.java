/*
 * Handles the reply to an update sent from the edit screen the same way as the save reply, but
 * with the update strings: the loading box is closed first, what 0 means success and pops the
 * screen, and anything else shows the String in obj.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import app.common.CommonUtils;
import app.util.ToastUtil;

class EditUpdateHandler implements Handler.Callback {

    final SettingEditFragment editFragment;

    /**
     * The parameter is named updateFragment, but it is stored as editFragment.
     */
    EditUpdateHandler(SettingEditFragment updateFragment) {
        this.editFragment = updateFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        editFragment.closeLoadingOperate();
        if (msg.what == 0) {
            //修改成功
            ToastUtil.showShortToast(R.string.setting_edit_update_success);
            editFragment.popSelf();
        } else {
            //修改失败
            String errMsgStr = (String) msg.obj;
            CommonUtils.showErrorToast(errMsgStr, R.string.setting_edit_update_failed);
        }
        return true;
    }
}
