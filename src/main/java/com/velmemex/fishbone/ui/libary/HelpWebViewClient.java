package com.velmemex.fishbone.ui.libary;

/**
 * UserNameLayout 的回调: 点掉一个已选的人, 输入的关键字改变, 已选的人改变.
 */
public interface HelpWebViewClient {
    void onPersonRemoved(String uuid);

    void onTextChanged(String keyword);

    void onSelectionChanged();
}
