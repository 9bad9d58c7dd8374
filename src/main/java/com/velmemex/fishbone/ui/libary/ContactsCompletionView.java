package com.velmemex.fishbone.ui.libary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tokenautocomplete.TokenCompleteTextView;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;

/**
 * Token field of people (负责人, 抄送人): each chosen Person shows as a chip with its name.
 */
public class ContactsCompletionView extends TokenCompleteTextView {

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getViewForObject(Object object) {
        TextView chip = new TextView(getContext());
        chip.setText(((Person) object).getName());
        chip.setTextColor(getResources().getColor(R.color.white));
        chip.setBackgroundColor(getResources().getColor(R.color.theme_primary));
        chip.setPadding(8, 2, 8, 2);
        return chip;
    }

    /**
     * Typed text that is not picked from the list becomes the active person of that exact name,
     * or nothing.
     */
    @Override
    protected Object defaultObject(String completionText) {
        for (Object item : ContactManager.getInstance().getActivePersonsSorted()) {
            Person person = (Person) item;
            if (completionText.equals(person.getName())) {
                return person;
            }
        }
        return null;
    }
}
