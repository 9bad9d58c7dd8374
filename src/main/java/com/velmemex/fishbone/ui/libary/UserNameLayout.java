/*
 * Lays out the selected people as tappable name chips, left to right, wrapping to a new line when
 * the next chip does not fit, with the keyword box always last. setNames replaces the selection
 * and rebuild recreates every chip followed by the EditText; tapping a chip removes that person
 * and rebuilds. onMeasure and onLayout walk the children with the same wrapping rule, so layout
 * places children where measure counted them. Text edits, removals and selection changes go to the
 * listener when one is set.
 */
package com.velmemex.fishbone.ui.libary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选人员条: 已选的人名逐个排开, 排满一行换行, 最后是输入关键字的框. 点一个人名把他从已选中去掉.
 */
public class UserNameLayout extends ViewGroup {
    /**
     * Spacing between chips and between lines, and the basis of chip padding; the constructor
     * converts it to pixels, e.g. density 2 gives 12 px.
     */
    private static final int GAP_DP = 6;

    /** 占用的行数 */
    public int lineCount = 1;
    private final List<BaseEntity> selected = new ArrayList<BaseEntity>();
    private final EditText editText;
    private final int gap;
    /**
     * Width cap in pixels; the MAX_VALUE default means no cap until setMaxWidth is called.
     */
    private int maxWidth = Integer.MAX_VALUE;
    private HelpWebViewClient listener;

    public UserNameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (GAP_DP * context.getResources().getDisplayMetrics().density);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setMinWidth((int) (80 * context.getResources().getDisplayMetrics().density));
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setHint(R.string.user_name_layout_hint);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onTextChanged(s.toString());
                }
            }
        });
        addView(editText);
    }

    /** 最宽为屏幕宽度 */
    public void setMaxWidth(Activity activity) {
        maxWidth = activity.getResources().getDisplayMetrics().widthPixels;
        requestLayout();
    }

    public void setUserNameListener(HelpWebViewClient listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    public List getSelectedPersonList() {
        // Returns a copy, so callers can change it without touching the chips.
        return new ArrayList<BaseEntity>(selected);
    }

    /** 显示已选的人 */
    public void setNames(List persons) {
        selected.clear();
        if (persons != null) {
            for (Object o : persons) {
                // Every element must be a BaseEntity; anything else throws ClassCastException
                // here.
                selected.add((BaseEntity) o);
            }
        }
        rebuild();
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    private void rebuild() {
        // Every chip is recreated; the EditText is detached here and added again last as the same
        // instance.
        removeAllViews();
        for (final BaseEntity person : selected) {
            TextView name = new TextView(getContext());
            name.setText(person.getName());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            name.setTextColor(getResources().getColor(R.color.user_name_text));
            name.setBackgroundResource(R.drawable.user_name_bg);
            name.setPadding(gap, gap / 2, gap, gap / 2);
            name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the first selected entry equal to this person; the listener hears
                    // the removal before the general selection change.
                    selected.remove(person);
                    rebuild();
                    if (listener != null) {
                        listener.onPersonRemoved(person.getUuid());
                        listener.onSelectionChanged();
                    }
                }
            });
            addView(name);
        }
        addView(editText);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.min(MeasureSpec.getSize(widthMeasureSpec), maxWidth);
        // An unspecified width gives no usable size, so the cap is used, or the screen width when
        // no cap is set.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = maxWidth == Integer.MAX_VALUE ? getResources().getDisplayMetrics().widthPixels : maxWidth;
        }
        int inner = width - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child may be at most the inner width and any height it wants.
            child.measure(MeasureSpec.makeMeasureSpec(inner, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x > 0 && x + child.getMeasuredWidth() > inner) {
                x = 0;
                y += lineHeight + gap;
                lineHeight = 0;
                lines++;
            }
            x += child.getMeasuredWidth() + gap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Public line count, updated on every measure pass.
        lineCount = lines;
        setMeasuredDimension(width, resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same wrapping walk as onMeasure over the measured sizes, so each child lands on the line
        // measure counted for it.
        int inner = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > inner) {
                x = 0;
                y += lineHeight + gap;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w,
                    getPaddingTop() + y + child.getMeasuredHeight());
            x += w + gap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
