/*
 * Lets the user pick one department for one of two callers. onCreate reads the int "type" (0 means
 * the department-info form; any other value means the person-relation form), "uuid" to pre-check,
 * "fragment_name" as the caller's tag, and for type 0 "id" as the department to leave out. setData
 * builds the list, and confirm passes the first checked item's uuid and name to the caller found
 * by its tag, then pops this screen. String fields are normalised to "" in onCreate, so setData
 * can compare them directly.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.organization.Department;
import com.velmemex.fishbone.organization.OrganizationManager;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.DeptListAdapter;
import com.velmemex.fishbone.ui.adapter.DeptListItem;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the root department first, then every department but parentUuid and those under it. The
 * checked one is returned to the fragment whose tag is callerTag.
 */
public class SettingDeptSelectFragment extends BaseFragment implements View.OnClickListener {

    private TextView mBack;
    private TextView mTitle;
    private TextView confirmButton;

    private ListView listView;
    private TextView emptyView;
    private DeptListAdapter adapter;

    /**
     * uuid to show checked; it comes from the caller's current choice.
     */
    private String selectedUuid;
    /**
     * Argument for getDepartments; only a type 0 caller sets it, from "id".
     */
    private String parentUuid;
    private String callerTag;

    /**
     * 0 when the bundle is missing or has no "type".
     */
    private int mType;

    /**
     * When the tag finds no fragment, or one of another class, instanceof fails, nothing is
     * returned and this screen stays open.
     */
    private void returnToDeptInfo(String id, String name) {
        Fragment target = baseActivity.findFragment(callerTag);
        if (target instanceof SettingDeptInfoFragment) {
            ((SettingDeptInfoFragment) target).setParent(id, name);
            popSelf();
        }
    }

    private void returnToPersonRelInfo(String id, String name) {
        Fragment target = baseActivity.findFragment(callerTag);
        if (target instanceof SettingPersonRelManageInfoFragment) {
            ((SettingPersonRelManageInfoFragment) target).setDepartment(id, name);
            popSelf();
        }
    }

    private void initView(View view) {
        mBack = (TextView) view.findViewById(R.id.head_back);
        mTitle = (TextView) view.findViewById(R.id.head_title);
        confirmButton = (TextView) view.findViewById(R.id.head_right);
        listView = (ListView) view.findViewById(R.id.lv_list);

        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText("选择部门");

        confirmButton.setVisibility(View.VISIBLE);
        Drawable rightDraw = getResources().getDrawable(R.drawable.feedback_submit_bg);
        rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
        confirmButton.setCompoundDrawables(rightDraw, null, null, null);

        emptyView = (TextView) view.findViewById(R.id.tv_empty_view);
    }

    private void setData() {
        // A new adapter is made on each call, and each item is built with it.
        adapter = new DeptListAdapter(baseActivity);
        listView.setAdapter(adapter);

        List<DeptListItem> items = new ArrayList<>();

        DeptListItem company = new DeptListItem(adapter);
        company.setName(OrganizationManager.getInstance().getRootDepartment().getName());
        company.setUuid(OrganizationManager.getInstance().getRootDepartment().getUuid());
        // selectedUuid is never null after onCreate, so equals has a non-null receiver.
        if (selectedUuid.equals(company.getUuid())) {
            company.setChecked(true);
        } else {
            company.setChecked(false);
        }
        items.add(company);

        // For type 0 parentUuid is the edited department's uuid; otherwise it is "" (all listed).
        ArrayList<Department> subDepartments = OrganizationManager.getInstance().getDepartments(parentUuid);
        for (int i = 0; i < subDepartments.size(); i++) {
            DeptListItem mItem = new DeptListItem(adapter);
            Department tempDepartment = subDepartments.get(i);
            mItem.setName(tempDepartment.getName());
            mItem.setUuid(tempDepartment.getUuid());
            if (selectedUuid.equals(mItem.getUuid())) {
                mItem.setChecked(true);
            } else {
                mItem.setChecked(false);
            }
            items.add(mItem);
        }

        // The list is handed over only once it is complete, with the root first.
        adapter.setList(items);
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_back:
                popSelf();
                break;

            case R.id.head_right:
                confirmSelection();
                break;
            default:
                break;
        }
    }

    /**
     * Example: a caller passing type 0 gets setParent(uuid, name); a caller passing type 1 gets
     * setDepartment(uuid, name). With nothing checked, a toast shows and the screen stays.
     */
    private void confirmSelection() {
        DeptListItem checkedItem = getCheckedItem();
        if (checkedItem != null) {
            String uuid = checkedItem.getUuid();
            String name = checkedItem.getName();
            if (mType == 0) {
                returnToDeptInfo(uuid, name);
            } else {
                returnToPersonRelInfo(uuid, name);
            }
        } else {
            ToastUtil.showShortToast("您还未选择任何一个部门");
        }
    }

    /**
     * Scans in adapter order and stops at the first checked item, so the root wins if it is
     * checked. Returns null when none is.
     */
    private DeptListItem getCheckedItem() {
        DeptListItem item = null;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            DeptListItem tempItem = adapter.getDeptItem(i);
            if (tempItem.isChecked()) {
                item = tempItem;
                break;
            }
        }
        return item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (bundle != null) {
            mType = bundle.getInt("type", 0);
            selectedUuid = bundle.getString("uuid", "");
            callerTag = bundle.getString("fragment_name", "");
            // Any other type leaves parentUuid unset, and it becomes "" below.
            if (mType == 0) {
                parentUuid = bundle.getString("id", "");
            }
        }

        // Bundle.getString with a default also returns the default for a stored null, so these
        // checks matter when the bundle itself is null.
        if (selectedUuid == null) {
            selectedUuid = "";
        }

        if (parentUuid == null) {
            parentUuid = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_dept_select, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
        // setData runs last, since it needs listView from initView.
        setData();
    }

}
