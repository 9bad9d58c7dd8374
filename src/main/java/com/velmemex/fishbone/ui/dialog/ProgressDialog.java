/*
 * Puts a NumberPicker into the confirm dialog's input area, where index i stands for i*STEP
 * percent, and converts between that index and a percentage in setProgress and getProgress.
 */
package com.velmemex.fishbone.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * 进度选择对话框: 确认对话框的内容区是一个 0% 到 100% (每格 10%) 的选择器.
 */
public class ProgressDialog extends ConfirmDialog {
    private static final int STEP = 10;
    private final NumberPicker picker;

    public ProgressDialog(Context context, int titleId, DialogButton button) {
        super(context, titleId, button);
        picker = new NumberPicker(context);
        // 100 / 10 + 1 gives 11 labels, "0%" through "100%", and index i shows i*10.
        String[] labels = new String[100 / STEP + 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = (i * STEP) + "%";
        }
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        // Without wrapping, scrolling past 100% does not jump back to 0%.
        picker.setWrapSelectorWheel(false);
        LinearLayout container = getInputContainer();
        container.addView(picker, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The picker sits inside this container, so the container must be visible for the picker
        // to show.
        container.setVisibility(View.VISIBLE);
    }

    /** 进度, 取到最近的一格 */
    public void setProgress(int progress) {
        // Clamps to 0..100 and then integer division picks the index: 150 gives 10 (100%), -5
        // gives 0, and 47 gives 4 (40%).
        picker.setValue(Math.max(0, Math.min(100, progress)) / STEP);
    }

    public int getProgress() {
        // Turns the index back into a percent, so the result is a multiple of 10 from 0 to 100.
        return picker.getValue() * STEP;
    }
}
