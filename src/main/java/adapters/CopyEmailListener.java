/*
 * Dialog item action that copies the string it was built with through CommonUtils, then closes the
 * adapter's shared action dialog. It is attached to the phone number item.
 */
package adapters;

import com.velmemex.fishbone.ui.dialog.DialogItemClickListener;

import app.common.CommonUtils;

class CopyEmailListener implements DialogItemClickListener {
    final String email;
    final SelectableContactAdapter adapter;

    CopyEmailListener(SelectableContactAdapter adapter, String email) {
        this.adapter = adapter;
        this.email = email;
    }

    @Override
    public void onOperateSelected(int position) {
        CommonUtils.copyText(email,adapter.activity);
        adapter.actionDialog.dismiss();

    }
}
