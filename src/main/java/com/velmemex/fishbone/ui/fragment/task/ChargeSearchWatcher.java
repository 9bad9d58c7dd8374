/*
 * Filters the charge-person suggestion adapter each time the charge input text changes; only
 * afterTextChanged acts, and the other TextWatcher hooks do nothing.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 负责人输入过滤监听
 */
class ChargeSearchWatcher implements TextWatcher {
    final TaskAddFragment taskAddFragment;

    ChargeSearchWatcher(TaskAddFragment taskAddFragment) {
        this.taskAddFragment = taskAddFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 响应输入事件
     * 传递输入字符串到容器中
     *
     * @param s
     */
    @Override
    public void afterTextChanged(Editable s) {
        //若含有多人逗号，则提取最后一个空格之后的字符进行处理
        String searchKey = s.toString();
        if (searchKey.contains(",")) {
            // With a comma in the text, only the part after the last space is used as the filter.
            // "Li, Wang" has its last space at index 3, so the filter is "Wang". With a comma but
            // no space, lastIndexOf gives -1 and the whole text is used.
            int index = searchKey.lastIndexOf(" ");
            String substring = searchKey.subSequence(index + 1,
                    searchKey.length()).toString();
            taskAddFragment.mChargeAdapter.filterByName(substring);
        } else {
            taskAddFragment.mChargeAdapter.filterByName(searchKey);
        }
    }
}
