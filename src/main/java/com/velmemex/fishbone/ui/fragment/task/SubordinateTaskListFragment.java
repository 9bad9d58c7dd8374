/*
 * Lets the user pick one of the current user's subordinates and opens that person's tasks. setData
 * loads the subordinate list once and shows it sorted by name. refreshList rebuilds the shown list
 * from the search box, either the full sorted list or a filtered copy. A tap goes through
 * ContactItemClickListener to openSubordinateTask, which hands this fragment's tag and the chosen
 * uuid to SubordinateTaskFragment.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.ui.fragment.contact.StaffBaseFragment;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang.StringUtils;

import util.ContactNameComparator;

public class SubordinateTaskListFragment extends StaffBaseFragment {

    private ArrayList staffList;

    /**
     * Passing getTag() as "fragment_name" is what lets SubordinateTaskFragment pop back to this
     * list from its right-hand button.
     */
    final void openSubordinateTask(String uuid) {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", getTag());
        bundle.putString("uuid", uuid);
        baseActivity.startFragment(SubordinateTaskFragment.class,
                "FRAGMENT_SUBORDINATE_TASK_LIST_2_SUBORDINATE_TASK", true, bundle);
    }

    /**
     * Sorts the shared staffList in place and returns that same list, so callers and the adapter
     * end up holding the one sorted instance.
     */
    public ArrayList getSortedStaff() {
        ContactNameComparator comparator = new ContactNameComparator();

        Collections.sort(this.staffList, comparator);
        return this.staffList;
    }

    /**
     * Builds a new list, leaving staffList untouched. A contact matches if the filter occurs,
     * ignoring case, in its name or its pinyin. For example, "li" matches a pinyin of "LiMing".
     */
    public ArrayList filterStaff(String filterStr) {
        ArrayList allStaff = this.staffList;

        ArrayList filteredStaffList = new ArrayList();
        int count = allStaff.size();

        for (int i = 0; i < count; i++) {
            Contact staff = (Contact) allStaff.get(i);
            // commons-lang containsIgnoreCase returns false for a null name or pinyin, so such
            // contacts are skipped rather than failing.
            if ((StringUtils.containsIgnoreCase(staff.getName(), filterStr))
                    || (StringUtils.containsIgnoreCase(staff.getPinyin(), filterStr))) {
                filteredStaffList.add(staff);
            }
        }

        // Matches are collected in staffList order, so they are sorted again by name before being
        // returned.
        ContactNameComparator comparator = new ContactNameComparator();
        Collections.sort(filteredStaffList, comparator);

        return filteredStaffList;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        Drawable d = getResources().getDrawable(R.drawable.back);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        mBack.setCompoundDrawables(d, null, null, null);
        mBack.setCompoundDrawablePadding(0);
        mBack.setText("我的任务");
        mBack.setTextSize(13);
        mBack.setVisibility(View.VISIBLE);

        fragment_title.setText("选择人员查看任务");
        mFinishRight.setVisibility(View.INVISIBLE);

        searchEditText.setHint("搜索");
    }

    @Override
    protected void setData() {
        // The subordinate list comes from the current user's contact record and is stored for
        // later filtering.
        this.staffList = ContactManager.getInstance().getCurrentUser().getSubordinates();
        this.contactAdapter.setContacts(getSortedStaff());
    }

    @Override
    protected void setListener() {
        super.setListener();
        this.contactListView.setOnItemClickListener(new ContactItemClickListener(this));
    }

    @Override
    protected void refreshList() {
        String keyWords = this.searchEditText.getText().toString();
        ArrayList targetList = null;
        // An empty search box shows every subordinate; any other text narrows the list.
        if (!keyWords.isEmpty()) {
            targetList = filterStaff(keyWords);
        } else {
            targetList = getSortedStaff();
        }
        this.contactAdapter.setContacts(targetList);
    }
}
