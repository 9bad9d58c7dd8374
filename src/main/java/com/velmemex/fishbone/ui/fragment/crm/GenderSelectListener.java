/*
 * Turns a pick in the gender dialog into the fragment's gender value and its label, then closes
 * the dialog.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import com.velmemex.fishbone.ui.dialog.DialogItemClickListener;

import app.protocol.Gender;

/**
 * The gender menu (男, 女): keeps the choice and shows it.
 */
class GenderSelectListener implements DialogItemClickListener {
    final CrmContactCreateBaseFragment fragment;

    GenderSelectListener(CrmContactCreateBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOperateSelected(int position) {
        // Position 1 means female and any other position, 0 included, means male, so the value and
        // the label stay paired.
        fragment.mEGender = position == 1 ? Gender.FEMALE : Gender.MALE;
        fragment.mTextViewGender.setText(position == 1 ? "女" : "男");
        fragment.mGenderListDialog.dismiss();
    }
}
