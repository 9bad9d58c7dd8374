package util;

import android.icu.text.Transliterator;

/**
 * Pinyin of Chinese text for sorting and searching contacts: "张三" gives "zhangsan". Characters
 * that are not Chinese pass through; null gives null.
 */
public class PinyinUtil {

    private static Transliterator transliterator;

    public static synchronized String toPinyin(String text) {
        if (text == null) {
            return null;
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator.transliterate(text).replace(" ", "");
    }
}
