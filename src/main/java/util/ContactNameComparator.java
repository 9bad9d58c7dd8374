package util;

import com.velmemex.fishbone.contact.Person;

import java.util.Comparator;

/**
 * Orders people by the pinyin of their names (search name), case ignored, as the contact lists
 * show them.
 */
public class ContactNameComparator implements Comparator<Object> {
    @Override
    public int compare(Object a, Object b) {
        String left = ((Person) a).getSearchName();
        String right = ((Person) b).getSearchName();
        return (left == null ? "" : left).compareToIgnoreCase(right == null ? "" : right);
    }
}
