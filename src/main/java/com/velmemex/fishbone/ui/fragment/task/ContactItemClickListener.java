/*
 * Opens a person's subordinate task list when a row is tapped. The adapter item at the tapped
 * position must be a Person, and its id is what gets passed to openSubordinateTask.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.contact.Person;

/**
 * 选择人员事件
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final SubordinateTaskListFragment fragment;

    ContactItemClickListener(SubordinateTaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Person p = (Person) parent.getAdapter().getItem(position);
        fragment.openSubordinateTask(p.getId());
    }
}
