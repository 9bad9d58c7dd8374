/*
 * Applies the type chosen in the fragment's operate list dialog: stores the item's type, refreshes
 * the shown type name, then dismisses the dialog.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import com.velmemex.fishbone.ui.dialog.DialogItemClickListener;
import com.velmemex.fishbone.ui.dialog.OperateItem;

class FillSignTypeSelectListener implements DialogItemClickListener {

    FillSignTypeSelectListener(FillSignAddTypeFragment fragment) {
        fillSignAddTypeFragment = fragment;
    }

    @Override
    public void onOperateSelected(int position) {
        OperateItem operateItem = fillSignAddTypeFragment.operateListDialog.getOperateItem(position);
        fillSignAddTypeFragment.mFillSignType = operateItem.getType();
        // This runs after mFillSignType is assigned, so the name shown matches the new type.
        fillSignAddTypeFragment.setCurrentTypeName();
        if (fillSignAddTypeFragment.operateListDialog != null) {
            fillSignAddTypeFragment.operateListDialog.dismiss();
        }
    }

    final FillSignAddTypeFragment fillSignAddTypeFragment;
}
