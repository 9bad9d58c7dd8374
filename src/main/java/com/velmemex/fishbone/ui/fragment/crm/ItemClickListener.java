/*
 * A tapped person's uuid goes to openSignRecordOfSomeone, which opens that person's sign records.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.contact.Person;

/**
 * A person in the search opens that person's sign records.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final CrmSearchContactFragment fragment;

    ItemClickListener(CrmSearchContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        // Rows whose item is not a Person, null included, are ignored.
        if (item instanceof Person) {
            fragment.openSignRecordOfSomeone(((Person) item).getUuid());
        }
    }
}
