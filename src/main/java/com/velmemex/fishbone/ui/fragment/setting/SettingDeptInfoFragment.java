/*
 * Provides the form that creates or edits one department. onCreate reads the boolean "type" (true,
 * the default, means create) and "uuid" from the bundle. onViewCreated then binds the views, sets
 * the listeners and fills the form, in that order. The parent starts as the root department; in
 * edit mode it becomes the stored parent when that is set and differs from the root. Tapping the
 * parent row opens SettingDeptSelectFragment, which writes the choice back through setParent.
 * Confirm runs validateInput, then either sends a name-exists request (create) or updates the
 * department through AccountManager (edit); createDept is package-visible and not called in this
 * file.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.organization.Department;
import com.velmemex.fishbone.organization.OrganizationManager;
import com.velmemex.fishbone.ui.BaseFragment;
import app.account.AccountManager;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.util.InputValidator;
import app.util.ToastUtil;

public class SettingDeptInfoFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    private TextView mBack;
    private TextView mTitle;
    private TextView confirmButton;
    private EditText nameEdit;
    private RelativeLayout parentLayout;
    private TextView parentNameView;
    private EditText mEditAddress;
    private EditText mEditFax;
    private EditText introEdit;
    private EditText mEditWebsite;
    private ScrollView mScrollView;

    /**
     * Department being edited; "" when the bundle has no "uuid". It is read only when isNew is
     * false.
     */
    private String uuid;
    /**
     * Defaults to true, so without a bundle the screen creates a department.
     */
    private boolean isNew = true;

    /**
     * Parent sent on save and passed to the select screen so that it can pre-check it; setData and
     * setParent set it.
     */
    private String parentUuid;
    private String parentName;

    private void scrollTo(int position) {
        mScrollView.scrollTo(0, position);
    }

    private String getAddress() {
        return mEditAddress.getText().toString();
    }

    private String getFax() {
        return mEditFax.getText().toString();
    }

    private String getIntro() {
        return introEdit.getText().toString();
    }

    /**
     * Only the name is trimmed, so the length limit and the exists check see it without outer
     * spaces; the other fields are sent as typed.
     */
    private String getName() {
        return nameEdit.getText().toString().trim();
    }

    private String getWebsite() {
        return mEditWebsite.getText().toString();
    }

    private void setAddress(String address) {
        mEditAddress.setText(address);
    }

    private void setFax(String fax) {
        mEditFax.setText(fax);
    }

    private void setIntro(String intro) {
        introEdit.setText(intro);
    }

    private void setName(String name) {
        nameEdit.setText(name);
    }

    private void setParentName(String name) {
        parentNameView.setText(name);
    }

    private void setWebsite(String website) {
        mEditWebsite.setText(website);
    }

    private void initView(View view) {
        mBack = (TextView) view.findViewById(R.id.head_back);
        mTitle = (TextView) view.findViewById(R.id.head_title);
        confirmButton = (TextView) view.findViewById(R.id.head_right);

        nameEdit = (EditText) view.findViewById(R.id.edit_name);
        parentLayout = (RelativeLayout) view.findViewById(R.id.parent_layout);
        parentNameView = (TextView) view.findViewById(R.id.tv_parent_name);

        mEditAddress = (EditText) view.findViewById(R.id.edit_address);
        mEditFax = (EditText) view.findViewById(R.id.edit_fax);
        introEdit = (EditText) view.findViewById(R.id.edit_intro);
        mEditWebsite = (EditText) view.findViewById(R.id.edit_website);
        mScrollView = (ScrollView) view.findViewById(R.id.sv_content);

        mTitle.setVisibility(View.VISIBLE);

        confirmButton.setVisibility(View.VISIBLE);
        // setCompoundDrawables draws with the bounds the drawable already has, so they are set to
        // its minimum size first.
        Drawable rightDraw = getResources().getDrawable(R.drawable.feedback_submit_bg);
        rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
        confirmButton.setCompoundDrawables(rightDraw, null, null, null);
    }

    /**
     * Must run after initView, since it writes into the views. Parent defaults to the root each
     * time. Example: when editing a department whose parent is the root, the check below fails and
     * the root stays. When the stored parent uuid is not found, the root also stays.
     */
    private void setData() {
        String rootUuid = parentUuid = OrganizationManager.getInstance().getRootDepartment().getUuid();
        parentName = OrganizationManager.getInstance().getRootDepartment().getName();

        if (isNew) {
            mTitle.setText(R.string.dept_title_create_dept);
        } else {
            mTitle.setText(R.string.dept_title_edit_dept);
            Department target = OrganizationManager.getInstance().getDepartment(uuid);
            // When the department is not found, the title still says edit but the fields stay
            // empty.
            if (target != null) {
                setName(target.getName());
                setAddress(target.getAddress());
                setFax(target.getFax());
                setIntro(target.getIntro());
                setWebsite(target.getWebsite());

                // The root is skipped here because parentUuid and parentName already hold its
                // values.
                if (!TextUtils.isEmpty(target.getParentUuid()) &&
                        !rootUuid.equals(target.getParentUuid())) {
                    Department tempDept = OrganizationManager.getInstance().getDepartment(target.getParentUuid());
                    if (tempDept != null) {
                        parentUuid = tempDept.getUuid();
                        parentName = tempDept.getName();
                    }
                }
            }
        }

        // Runs after both branches, so in create mode the row shows the root name.
        setParentName(parentName);
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        parentLayout.setOnClickListener(this);
        // Only the fax and intro fields scroll the form on touch; see onTouch.
        mEditFax.setOnTouchListener(this);
        introEdit.setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_back:
                popSelf();
                hideKey();
                break;
            case R.id.head_right:
                // In create mode nothing is saved here, only the name check is sent.
                if (isNew) {
                    checkNameExists();
                } else {
                    updateDept();
                }
                break;

            case R.id.parent_layout:
                // Arguments for SettingDeptSelectFragment. Type 0 makes it call setParent on the
                // fragment found by "fragment_name". "uuid" pre-checks the current parent. In edit
                // mode "id" is this department's uuid, which the select screen leaves out with the
                // departments under it.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                bundle.putString("uuid", parentUuid);
                bundle.putString("fragment_name",getTag());
                if (!isNew) {
                    bundle.putString("id", uuid);
                }
                baseActivity.addFragment(SettingDeptSelectFragment.class,
                        "SETTING_DEPT_SELECT",
                        true, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * If the department is no longer found, nothing is sent and no loading indicator appears. The
     * Department returned by getDepartment is changed in place before the request.
     */
    private void updateDept() {
        if (validateInput()) {
            hideKey();
            Department tempDept = OrganizationManager.getInstance().getDepartment(uuid);
            if (tempDept != null) {
                tempDept.setAddress(getAddress());
                tempDept.setFax(getFax());
                tempDept.setName(getName());
                tempDept.setParentUuid(parentUuid);
                tempDept.setIntro(getIntro());
                tempDept.setWebsite(getWebsite());
                showLoadingOperate(R.string.operating_loading);
                AccountManager.getInstance().updateDepartment(tempDept, new Handler(new DeptSaveHandler(this)));
            }
        }
    }

    private void checkNameExists() {
        if (validateInput()) {
            hideKey();
            JSONObject body = new JSONObject();
            // Sends the trimmed name as {"name": ...}; the reply goes to DeptExistCheckHandler,
            // which holds this fragment.
            body.put("name", getName());
            showLoadingOperate(R.string.operating_loading);
            ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_DEPT_IS_EXISTS_REQ, body,
                    new Handler(new DeptExistCheckHandler(this)));
        }
    }

    /**
     * Builds a new Department from the current fields with an empty uuid. It does no validation
     * and shows no loading of its own; checkNameExists does both before the name check.
     */
    final void createDept() {
        Department tempDept = new Department();
        tempDept.setAddress(getAddress());
        tempDept.setFax(getFax());
        tempDept.setName(getName());
        tempDept.setParentUuid(parentUuid);
        tempDept.setIntro(getIntro());
        tempDept.setUuid("");
        tempDept.setWebsite(getWebsite());

        AccountManager.getInstance().createDepartment(tempDept, new Handler(new DeptSaveHandler(this)));
    }

    /**
     * Rules are checked in order and only the first failure shows a toast: empty name, name over
     * 20 characters, bad fax, bad website, intro over 80 characters. Example: a name of only
     * spaces trims to "" and shows dept_name_null. A 21-character name shows the too-long toast.
     * Fax and website are checked only when filled; the address has no rule.
     */
    private boolean validateInput() {
        boolean flag = false;
        if (TextUtils.isEmpty(getName())) {
            ToastUtil.showShortToast(R.string.dept_name_null);
        } else if (getName().length() > 20) {
            ToastUtil.showShortToast("部门名称长度超长");
        } else if (!TextUtils.isEmpty(getFax()) && !InputValidator.isValidTelephone(getFax())) {
            ToastUtil.showShortToast(R.string.invalidTelephone);
        } else if (!TextUtils.isEmpty(getWebsite()) && !InputValidator.isValidWebsite(getWebsite())) {
            ToastUtil.showShortToast(R.string.invalidWebsite);
        } else if (!TextUtils.isEmpty(getIntro()) && getIntro().length() > 80) {
            ToastUtil.showShortToast("部门简介不能超过80个字");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Called by SettingDeptSelectFragment on confirm. It sets both values and the label, so the
     * next save sends this parent.
     */
    public void setParent(String uuid, String name) {
        this.parentUuid = uuid;
        this.parentName = name;
        setParentName(parentName);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.edit_fax:
            case R.id.edit_intro:
                // ScrollView clamps scrollTo to its content, so scrolling to its own height moves
                // the form to or near the bottom, above the keyboard.
                scrollTo(mScrollView.getHeight());
                break;
        }
        // Returning false lets the EditText still handle the touch and take focus.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STATE_HIDDEN keeps the keyboard closed on entry. ADJUST_RESIZE shrinks the window when
        // the keyboard opens, so the ScrollView can reach the lower fields.
        baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (this.bundle != null) {
            // Here "type" is a boolean, while the select screen reads an int under the same key.
            isNew = this.bundle.getBoolean("type", true);
            uuid = this.bundle.getString("uuid", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_dept_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
        setData();
    }
}
