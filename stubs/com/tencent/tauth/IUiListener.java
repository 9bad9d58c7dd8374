package com.tencent.tauth;

/**
 * Stand-in for Tencent's QQ SDK share callback.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
