/*
 * Shows short or long toasts and tip dialogs from a string or a string resource, using the
 * application context so callers need no Activity. All toast methods share one static Toast, so a
 * new message replaces the text and duration of the one already showing instead of stacking a
 * second. The many showToast-style variants all delegate to showShortToast.
 */
package app.util;

import android.widget.Toast;

import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.ui.libary.TipDialog;

public class ToastUtil {
    /**
     * Created lazily by whichever show method runs first and then reused by all of them, keeping
     * the context it was made with.
     */
    private static Toast toast = null;

    /**
     * After the first call only the duration and text of the existing toast are changed before
     * show; e.g. a long toast followed by this call becomes a short one with the new text.
     */
    public static void showShortToast(int resId) {
        if (toast == null) {
            toast = Toast.makeText(BaseApplication.getAppContext(), resId, Toast.LENGTH_SHORT);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(resId);
        }
        toast.show();
    }

    public static void showLongToast(int resId) {
        if (toast == null) {
            toast = Toast.makeText(BaseApplication.getAppContext(), resId, Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setText(resId);
        }
        toast.show();
    }

    /**
     * Dialogs are not shared like the toast; each call builds a new TipDialog.
     */
    public static void showResDialog(int resId) {
        TipDialog.fromResource(resId).show();
    }

    public static void showResDialogCancelable(int resId, boolean cancelable) {
        TipDialog.fromResource(resId, cancelable).show();
    }

    public static void showShortToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(BaseApplication.getAppContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(text);
        }
        toast.show();
    }

    public static void showLongToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(BaseApplication.getAppContext(), text, Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setText(text);
        }
        toast.show();
    }

    public static void showDialog(String text) {
        TipDialog.fromText(text).show();
    }

    public static void showToast(String text) {
        showShortToast(text);
    }

    public static void showToast(int resId) {
        showShortToast(resId);
    }

    public static void showToastText(String text) {
        showShortToast(text);
    }

    public static void showShortToastText(String text) {
        showShortToast(text);
    }

    public static void showToastRes(int resId) {
        showShortToast(resId);
    }

    public static void showShortToastRes(int resId) {
        showShortToast(resId);
    }

}
