/*
 * Single-choice list picker that returns the tapped item to the fragment named in the
 * fragment_name argument. onCreate reads that tag and the id of the current choice. onViewCreated
 * binds the views, wires back and item clicks, and installs a single-choice ListItemSelectAdapter
 * without adding items. The protected init and setData methods let subclasses bind other views or
 * fill the adapter. A tap passes three things to the caller's handleSelectedListItem: the item,
 * whether it differs from the old choice, and an empty Bundle. The picker then closes.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import callback.ListItemReceiver;
import app.common.CommonUtils;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.ListItemSelectAdapter;
import app.filter.model.ChoiceMode;
import app.filter.model.FilterItem;

import java.util.ArrayList;
import java.util.List;

import app.util.Logger;

public class ListItemSelectFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    protected TextView mBack; // 返回
    protected TextView mTitle; // 标题
    protected ListView listView;

    public ListItemSelectAdapter adapter;

    /**
     * Tag that findFragment uses to locate the fragment receiving the result.
     */
    protected String mFromFragmentTagName;
    /**
     * uuid of the earlier choice; null when the argument is absent.
     */
    protected String selectedId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        // Because of the isEmpty check, an empty Bundle leaves both fields null, the same as
        // having no arguments.
        if (bundle != null && !bundle.isEmpty()) {
            selectedId = bundle.getString("SELECTED_ID");
            mFromFragmentTagName = bundle.getString("fragment_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        return inflater.inflate(R.layout.fragment_misc_list_item_select, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
        setData();
    }

    protected void initView(View view) {
        mBack = (TextView) view.findViewById(R.id.fragment_tv_title_left);
        mTitle = (TextView) view.findViewById(R.id.fragment_tv_title_center);
        mTitle.setVisibility(View.VISIBLE);
        initListView(view);
    }

    protected void initListView(View view) {
        listView = (ListView) view.findViewById(R.id.list_item_select_list);
    }

    protected void setListener() {
        mBack.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    protected void setData() {
        adapter = new ListItemSelectAdapter(baseActivity, ChoiceMode.MODE_SINGLE_CHOICE);
        adapter.setMultiSelect(false);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_tv_title_left:
                popSelf();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.selectItem(position);
        FilterItem currentItem = adapter.getFilterItem(position);
        List<FilterItem> selectedItems = new ArrayList<>();
        selectedItems.add(currentItem);
        // equals is called on the tapped uuid, so a null selectedId always counts as changed. For
        // example, an old choice "a" and a tap on "a" give false.
        boolean isChanged = !(currentItem.getUuid().equals(selectedId));
        returnSelection(selectedItems, isChanged);
    }

    private void returnSelection(List<FilterItem> list, Boolean isChanged) {
        Fragment parentFragment = baseActivity.findFragment(mFromFragmentTagName);
        // instanceof is false for null, so a caller that can't be found just gets nothing; popSelf
        // runs either way.
        if (parentFragment instanceof ListItemReceiver) {
            try {
                // The new Bundle is empty and only fills the third parameter of
                // handleSelectedListItem.
                CommonUtils.invokeMethod(parentFragment, "handleSelectedListItem",
                        new Object[]{list, isChanged, new Bundle()});
            } catch (Exception ex) {
                Logger.getInstance().error(ex.getMessage());
            }
        }
        popSelf();
    }

}
