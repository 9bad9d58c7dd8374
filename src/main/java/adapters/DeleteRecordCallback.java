/*
 * Handles the reply to a contact-share delete request for one activity record. A what of 0 shows a
 * success toast and removes the record from the holder's adapter. A what of 1 shows a failure
 * toast. Any other value shows the message's obj as an error string together with the failure
 * text.
 */
package adapters;

import android.os.Handler;
import android.os.Message;

import app.util.ToastUtil;

import app.common.CommonUtils;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.crm.ActivityRecord;

class DeleteRecordCallback implements Handler.Callback {
    final ActivityRecord record;
    final RecordViewHolder holder;

    DeleteRecordCallback(RecordViewHolder holder,ActivityRecord record) {
        this.holder = holder;
        this.record = record;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 0) {
            ToastUtil.showShortToast(R.string.activity_browse_operate_succeed);

            // 从列表中删除当前记录
            holder.adapter.removeRecord(record);
        } else if (message.what == 1) {
            ToastUtil.showShortToast(R.string.activity_browse_operate_failed);
        } else {
            CommonUtils.showError((String) message.obj, R.string.activity_browse_operate_failed);
        }

        return true;
    }
}
