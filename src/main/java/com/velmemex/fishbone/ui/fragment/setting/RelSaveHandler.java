package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import app.common.CommonUtils;
import app.util.ToastUtil;

/**
 * Applies the reply to saving a person relation: the loading box is closed first, what 0 shows the
 * save success toast and pops the screen, and any other value reads obj as the error String and
 * keeps the screen open.
 */
class RelSaveHandler implements Handler.Callback {

    final SettingPersonRelManageInfoFragment relFragment;

    RelSaveHandler(SettingPersonRelManageInfoFragment relFragment) {
        this.relFragment = relFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        relFragment.closeLoadingOperate();
        if (msg.what == 0) {
            //保存成功
            ToastUtil.showShortToast(R.string.setting_rel_info_save_success);
            relFragment.popSelf();
        } else {
            //保存失败
            String errMsg = (String) msg.obj;
            // The server text and the save-failed string both go to showErrorToast.
            CommonUtils.showErrorToast(errMsg, R.string.setting_rel_info_save_failed);
        }
        return true;
    }
}
