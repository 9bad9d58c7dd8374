/*
 * Narrows the attention adapter's list as the user types. After every edit it takes either the
 * whole text or, once the text holds a comma, only the part after the last space, and passes that
 * to the fragment's mAttentionAdapter.filterByName.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.text.Editable;
import android.text.TextWatcher;

class TaskAttentionTextWatcher implements TextWatcher {

    final TaskAddFragment fragment;

    TaskAttentionTextWatcher(TaskAddFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String ful = editable.toString();
        if (ful.contains(",")) {
            // Example: "Ann, Bo" has its last space at index 4, so "Bo" is filtered on. With a
            // comma but no space, lastIndexOf gives -1, so the whole text is used.
            String filName = ful
                    .subSequence(ful.lastIndexOf(" ") + 1, ful.length())
                    .toString();
            fragment.mAttentionAdapter.filterByName(filName);
        } else {
            fragment.mAttentionAdapter.filterByName(ful);
        }
    }
}
