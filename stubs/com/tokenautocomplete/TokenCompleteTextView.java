package com.tokenautocomplete;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Small working replacement for TokenAutoComplete's TokenCompleteTextView (the library is not
 * served by any registry here): an AutoCompleteTextView that turns each picked suggestion into a
 * token, drawn with the view that getViewForObject gives (the token's text is that view's text
 * and ", "), filters the suggestions on the text typed after the last token, and reports tokens
 * added and removed (by clearObjects, removeObject or deleting a token's text).
 */
public abstract class TokenCompleteTextView extends AutoCompleteTextView {

    public enum TokenClickStyle {
        None, Delete, Select, SelectDeselect
    }

    public interface TokenListener {
        void onTokenAdded(Object token);

        void onTokenRemoved(Object token);
    }

    /** The span that shows one token as its view. */
    private final class TokenSpan extends ReplacementSpan {
        final Object token;
        final View view;
        final int length;

        TokenSpan(Object token, View view, int length) {
            this.token = token;
            this.view = view;
            this.length = length;
        }

        private void layoutView() {
            int maxWidth = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
            view.measure(maxWidth > 0 ? MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            layoutView();
            if (fm != null) {
                int height = view.getMeasuredHeight();
                fm.ascent = -height;
                fm.top = -height;
                fm.descent = 0;
                fm.bottom = 0;
            }
            return view.getMeasuredWidth();
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                int bottom, Paint paint) {
            layoutView();
            canvas.save();
            canvas.translate(x, bottom - view.getMeasuredHeight());
            view.draw(canvas);
            canvas.restore();
        }
    }

    private final List<Object> objects = new ArrayList<Object>();
    private TokenListener listener;
    private TokenClickStyle tokenClickStyle = TokenClickStyle.None;
    private boolean allowDuplicates = true;
    private Object picked;
    private boolean editing;

    public TokenCompleteTextView(Context context) {
        super(context);
        init();
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!editing) {
                    dropVanishedTokens();
                }
            }
        });
    }

    /** The view that shows one token. */
    protected abstract View getViewForObject(Object object);

    /** The token for text typed without picking a suggestion. */
    protected abstract Object defaultObject(String completionText);

    public void setTokenListener(TokenListener l) {
        listener = l;
    }

    public void setTokenClickStyle(TokenClickStyle style) {
        tokenClickStyle = style;
    }

    public void allowDuplicates(boolean allow) {
        allowDuplicates = allow;
    }

    /** The tokens, in order. */
    public List getObjects() {
        return new ArrayList<Object>(objects);
    }

    public void addObject(Object object) {
        if (object == null || (!allowDuplicates && objects.contains(object))) {
            return;
        }
        editing = true;
        Editable e = getText();
        int start = tokensEnd();
        View view = getViewForObject(object);
        String label = (view instanceof TextView ? ((TextView) view).getText() : "") + ", ";
        e.insert(start, label);
        e.setSpan(new TokenSpan(object, view, label.length()), start, start + label.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editing = false;
        objects.add(object);
        if (listener != null) {
            listener.onTokenAdded(object);
        }
    }

    public void removeObject(Object object) {
        Editable e = getText();
        for (TokenSpan span : e.getSpans(0, e.length(), TokenSpan.class)) {
            if (span.token.equals(object)) {
                e.delete(e.getSpanStart(span), e.getSpanEnd(span));
                return;
            }
        }
    }

    /** Removes every token and the typed text. */
    public void clear() {
        editing = true;
        getText().clear();
        editing = false;
        dropVanishedTokens();
    }

    /** Tokens whose text is gone are removed and reported. */
    private void dropVanishedTokens() {
        Editable e = getText();
        List<Object> present = new ArrayList<Object>();
        for (TokenSpan span : e.getSpans(0, e.length(), TokenSpan.class)) {
            if (e.getSpanEnd(span) - e.getSpanStart(span) < span.length) {
                // part of the token's text was deleted: the whole token goes
                editing = true;
                int start = e.getSpanStart(span);
                int end = e.getSpanEnd(span);
                e.removeSpan(span);
                e.delete(start, end);
                editing = false;
            } else {
                present.add(span.token);
            }
        }
        for (Object o : new ArrayList<Object>(objects)) {
            if (!present.remove(o)) {
                objects.remove(o);
                if (listener != null) {
                    listener.onTokenRemoved(o);
                }
            }
        }
    }

    private int tokensEnd() {
        Editable e = getText();
        int end = 0;
        for (TokenSpan span : e.getSpans(0, e.length(), TokenSpan.class)) {
            end = Math.max(end, e.getSpanEnd(span));
        }
        return end;
    }

    /** The text typed after the last token. */
    protected String currentCompletionText() {
        Editable e = getText();
        return e.subSequence(tokensEnd(), e.length()).toString().trim();
    }

    @Override
    public boolean enoughToFilter() {
        return currentCompletionText().length() >= getThreshold();
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        super.performFiltering(currentCompletionText(), keyCode);
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        picked = selectedItem;
        return "";
    }

    @Override
    protected void replaceText(CharSequence text) {
        clearComposingText();
        Object token = picked != null ? picked : defaultObject(currentCompletionText());
        picked = null;
        editing = true;
        Editable e = getText();
        e.delete(tokensEnd(), e.length());
        editing = false;
        addObject(token);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && tokenClickStyle != TokenClickStyle.None
                && getLayout() != null) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            Editable e = getText();
            for (TokenSpan span : e.getSpans(offset, offset, TokenSpan.class)) {
                if (tokenClickStyle == TokenClickStyle.Delete) {
                    removeObject(span.token);
                } else {
                    // Select and SelectDeselect both just select the token's text here, and a
                    // second tap does not deselect it, unlike the library's SelectDeselect.
                    setSelection(e.getSpanStart(span), e.getSpanEnd(span));
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
