/*
 * Stores the picked birthday as a Date on the contact form and shows it in the birthday text view
 * as yyyy-MM-dd. The kept value is the full Date, while the label shows only the day.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import com.velmemex.fishbone.ui.dialog.DatePickedListener;

import java.util.Date;

import app.util.DateUtil;

/**
 * The birthday picker: keeps the date and shows it.
 */
class BirthdayPickListener implements DatePickedListener {
    final CrmContactCreateBaseFragment fragment;

    BirthdayPickListener(CrmContactCreateBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDatePicked(Date date) {
        fragment.mBirthDate = date;
        fragment.mTextViewBirth.setText(DateUtil.format(date, "yyyy-MM-dd"));
    }
}
