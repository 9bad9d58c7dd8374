/*
 * Edits one name, either a person's name or the company's full name, chosen by the type argument
 * (0 person, 1 company). setData fills the field from the name argument with the cursor at the
 * end, and the title and hint follow the type. Saving a person name hands it to the
 * SettingPersonRelManageInfoFragment found by tag and closes this screen. Saving a company name
 * first requests the company detail with the organization uuid. submitCompanyUpdate then builds an
 * update from a detail object, taking only the full name from the field.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.util.ToastUtil;
import com.velmemex.fishbone.organization.OrganizationManager;
import com.velmemex.fishbone.ui.BaseFragment;

public class SettingCenterEditFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * These are compile-time constants, which lets them serve as switch case labels.
     */
    private final int typePerson = 0;
    private final int typeCompany = 1;
    private EditText mEditText;
    private TextView mBack;
    private TextView mTitle;
    private TextView saveButton;
    private int editType;

    //初始化需要的按钮
    private void bindViews(View view) {
        mEditText = (EditText) view.findViewById(R.id.setting_center_edit);
        mBack = (TextView) view.findViewById(R.id.title_back);
        mTitle = (TextView) view.findViewById(R.id.title_text);
        saveButton = (TextView) view.findViewById(R.id.title_save);

        //设置按钮可见
        mTitle.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);

        Drawable edit = getResources().getDrawable(R.drawable.mine_edited);
        // setCompoundDrawables draws with the drawable's bounds, so the bounds are set to its
        // minimum size; without this the icon would not show.
        edit.setBounds(0, 0, edit.getMinimumWidth(), edit.getMinimumHeight());
        saveButton.setCompoundDrawables(edit, null, null, null);

        //获取焦点
        focusAndShowKeyboard(mEditText);
    }

    //显示功能键盘
    private void focusAndShowKeyboard(EditText editText) {
        editText.requestFocus();//获得焦点
        InputMethodManager manager = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, 0);
    }


    //设置内容
    private void setContent(String content) {
        mEditText.setText(content);
    }

    private void setData() {
        if (bundle != null) {
            // The empty default keeps setSelection valid when the name argument is absent. The
            // cursor goes to the end, e.g. position 4 for a 4-character name.
            String content = bundle.getString("name", "");
            setContent(content);
            mEditText.setSelection(content.length());
        }
        //设置标题
        setTitle();
        updateHint();
    }

    //设置监听器
    private void setListener() {
        mBack.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    private void setTitle() {
        // A type other than 0 or 1 leaves the title unset here, and updateHint leaves the hint
        // unset.
        switch (editType) {
            case typePerson:
                mTitle.setText("修改人员姓名");
                break;
            case typeCompany:
                mTitle.setText("修改公司名称");
                break;
        }
    }

    private void updateHint() {
        switch (editType) {
            case typePerson:
                mEditText.setHint("请输入用户名字");
                break;
            case typeCompany:
                mEditText.setHint("请输入公司名称");
                break;
        }
    }

    private String getContent() {
        // The text is trimmed, so the emptiness and length checks ignore surrounding spaces: a
        // field with only two spaces counts as empty.
        return mEditText.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                popSelf();
                hideKey();
                break;
            case R.id.title_save:
                switch (editType) {
                    case typePerson:
                        submitPersonName();
                        break;
                    case typeCompany:
                        submitCompanyName();
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void submitPersonName() {
        String content = getContent();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShortToast(R.string.setting_person_name_can_not_be_empty);//不能为空
        } else if (content.length() > 20) {//姓名不能超过20个字
            ToastUtil.showShortToast(R.string.setting_person_name_invalid);
        } else {
            Fragment fragment = baseActivity.getFragmentByTag("SETTING_PERSON_REL_MANAGEINFO");

            // If the target fragment is not found, nothing is saved, and the screen stays open
            // with no message.
            if (fragment != null && fragment instanceof SettingPersonRelManageInfoFragment) {
                ((SettingPersonRelManageInfoFragment) fragment).updateName(content);
                //设置人员的姓名过去
                hideKey();
                popSelf();//移除当前的界面
            }
        }
    }

    private void submitCompanyName() {
        String content = getContent();
        if (TextUtils.isEmpty(content)) {//检查是否为空
            ToastUtil.showShortToast(R.string.setting_company_name_can_not_be_empty);
        } else if (content.length() > 100) {//长度不能超过100
            ToastUtil.showShortToast(R.string.setting_company_name_invalid);//代表填写的名字无效
        } else {
            hideKey();//隐藏键盘

            JSONObject data = new JSONObject();
            // Only the uuid is sent. The reply goes to a CompanyDetailCallback built with this
            // fragment.
            data.put("uuid", OrganizationManager
                    .getInstance().getOrganization().getUuid());//获取公司的UUID
            showLoadingOperate(R.string.comm_operating);//显示正在操作提示

            ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_COMPANY_DETAIL_REQ, data,
                    new Handler(new CompanyDetailCallback(this)));//进行Handler的回调

        }
    }


    //修改公司的名称
    final void submitCompanyUpdate(JSONObject json) {
        // The name is read again from the field rather than passed in, so the update uses whatever
        // the field holds when this runs.
        String companyName = getContent();//获取填写内容
        final JSONObject jsonObject = new JSONObject();
        // Most values are copied from the detail object, some under new keys, for example eng_name
        // to en_name, post_code to zip and comp_city to city. full_name alone comes from the
        // field.
        jsonObject.put("name", json.getString("name"));//名称
        jsonObject.put("full_name", companyName);  //公司全称
        jsonObject.put("en_name", json.getString("eng_name"));  //英文名称
        jsonObject.put("ico", json.getString("ico"));
        jsonObject.put("summary", json.getString("summary"));  //公司简介
        jsonObject.put("website", json.getString("website"));  //公司网址
        jsonObject.put("zip", json.getString("post_code"));  //邮政编码
        jsonObject.put("fax", json.getString("fax"));  //传真
        jsonObject.put("tel", json.getString("tel"));  //公司电话
        jsonObject.put("address", json.getString("address"));  //公司地址
        jsonObject.put("capital", json.getString("capital"));  //注册资金
        jsonObject.put("property", json.getString("comp_property"));  //公司性质
        jsonObject.put("member_num", json.getString("comp_mems_cnt"));  //公司人数
        jsonObject.put("computer_num", json.getString("computer_num"));  //pc数量
        jsonObject.put("big_ind", json.getString("comp_bigind"));  //所属行业
        jsonObject.put("bit_ind", json.getString("comp_bitind"));  //所属子行业
        jsonObject.put("contact", json.getString("contact"));  //联系人
        jsonObject.put("email", json.getString("email"));  //联系人邮箱
        jsonObject.put("province", json.getString("province"));  //所属省
        jsonObject.put("city", json.getString("comp_city"));  //所属市
        jsonObject.put("area", json.getString("area"));  //所属区县
        // CompanyUpdateCallback gets the new name along with this fragment.
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_COMPANY_UPDATE_REQ, jsonObject,
                new Handler(new CompanyUpdateCallback(this, companyName)));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bundle is reassigned from getArguments here. An empty or missing bundle keeps editType
        // at 0, the person type.
        this.bundle = getArguments();

        if (this.bundle != null && !this.bundle.isEmpty()) {
            this.editType = this.bundle.getInt("type", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_center_edit_fragment,
                container, false);
        // Inflate the layout for this fragment
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run before setListener and setData because both use the views it finds.
        // setData also relies on the bundle read in onCreate.
        bindViews(view);
        setListener();
        setData();
    }

}
