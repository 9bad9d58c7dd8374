/*
 * Dialog item action that copies its stored text through CommonUtils in the adapter's activity,
 * then dismisses the adapter's action dialog. It is used for the mobile number item.
 */
package adapters;

import com.velmemex.fishbone.ui.dialog.DialogItemClickListener;

import app.common.CommonUtils;

class CopyTextListener implements DialogItemClickListener {
    final String text;
    final SelectableContactAdapter adapter;

    CopyTextListener(SelectableContactAdapter adapter,String text) {
        this.adapter = adapter;
        this.text = text;
    }

    @Override
    public void onOperateSelected(int position) {
        CommonUtils.copyText(text,adapter.activity);
        adapter.actionDialog.dismiss();
    }
}
