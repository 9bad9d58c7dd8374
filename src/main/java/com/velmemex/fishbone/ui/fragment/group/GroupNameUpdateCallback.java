/*
 * Handles the reply to a rename started by ModifyNameConfirmCallback. It always closes the loading
 * state first. When what is 0, it shows the new name on the fragment and posts a NAME
 * GroupInfoChangeEvent for the group; any other value shows a failure toast. Returning true marks
 * the message as handled.
 */
package com.velmemex.fishbone.ui.fragment.group;

import app.util.ToastUtil;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.group.GroupChangeType;
import com.velmemex.fishbone.group.GroupInfoChangeEvent;

import de.greenrobot.event.EventBus;

class GroupNameUpdateCallback implements Handler.Callback {
    final ModifyNameConfirmCallback parent;
    final String groupName;

    GroupNameUpdateCallback(ModifyNameConfirmCallback cb, String gn) {
        parent = cb;
        groupName = gn;
    }

    @Override
    public boolean handleMessage(Message msg) {
        parent.fragment.closeLoadingOperate();
        if (msg.what == 0) {
            // 将编辑输入的文字更新到主界面
            parent.fragment.setGroupName(groupName);
            EventBus.getDefault().post(new GroupInfoChangeEvent(
                    parent.fragment.mContactId, GroupChangeType.NAME));
        } else {
            ToastUtil.showShortToast(R.string.toast_modify_grpname_fail);
        }
        return true;
    }

}
