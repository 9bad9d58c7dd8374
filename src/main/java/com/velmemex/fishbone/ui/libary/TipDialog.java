/*
 * Shows a long Toast from code that has no screen at hand: a factory captures the text, from a
 * string or a resource, and show() displays it through the application context, so repeated show()
 * calls repeat the same text.
 */
package com.velmemex.fishbone.ui.libary;

import android.content.Context;
import android.widget.Toast;

import com.velmemex.fishbone.BaseApplication;

/**
 * 提示: 由不在界面中的代码 (如网络回调) 调用, 手头没有界面, 所以用长时间的 Toast 显示文字.
 */
public class TipDialog {
    private final CharSequence text;

    private TipDialog(CharSequence text) {
        this.text = text;
    }

    public static TipDialog fromText(String text) {
        return new TipDialog(text);
    }

    /**
     * The resource text is read once here, when the tip is created, not at show().
     */
    public static TipDialog fromResource(int resId) {
        return new TipDialog(BaseApplication.getAppContext().getText(resId));
    }

    /** cancelable: Toast 总会自行消失, 两种提示相同 */
    public static TipDialog fromResource(int resId, boolean cancelable) {
        return fromResource(resId);
    }

    public void show() {
        Context context = BaseApplication.getAppContext();
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
