/*
 * Strips emoji from typed or pasted text and keeps the rest. The constructor appends an
 * EmojiFilter after the filters the view already has. For each inserted stretch, the filter asks
 * isEmoji about every code point and rebuilds the text without the ones that match.
 */
package com.velmemex.fishbone.ui.libary;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不接受表情符号的输入框: 输入或粘贴的表情 (补充平面的字符和常见的符号区) 被去掉, 其余文字照常.
 */
public class AntiEmojiEditText extends EditText {

    public AntiEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The filter is added to a copy of the existing filters, not put in their place, so a
        // length limit set in the layout keeps working.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new EmojiFilter();
        setFilters(filters);
    }

    /**
     * Matches any supplementary code point (above U+FFFF), the 2600–27BF and 2B00–2BFF symbol
     * ranges, and the variation selector and zero-width joiner that glue emoji sequences.
     */
    static boolean isEmoji(int codePoint) {
        return Character.isSupplementaryCodePoint(codePoint)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0xFE0F || codePoint == 0x200D;
    }

    static class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // kept stays null until the first emoji; null tells the framework to keep the source
            // as typed. For "a😀b", 'a' is passed over, the emoji creates kept = "a", and 'b' is
            // appended, giving "ab".
            StringBuilder kept = null;
            for (int i = start; i < end; ) {
                // codePointAt reads a surrogate pair as one code point, and charCount is then 2,
                // so i steps over both halves.
                int cp = Character.codePointAt(source, i);
                int len = Character.charCount(cp);
                if (isEmoji(cp)) {
                    if (kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(source, i, i + len);
                }
                i += len;
            }
            return kept;
        }
    }
}
