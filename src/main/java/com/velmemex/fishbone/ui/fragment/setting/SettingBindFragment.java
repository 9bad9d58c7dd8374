/*
 * Shows whether the current user has a bound phone or email and offers an action button for it.
 * The bind type from the arguments (32 phone, 33 email, phone when the key is missing) picks the
 * title and the initial icon and text. onViewCreated then reads the stored phone and email from
 * the current user's contact detail and shows the one matching the type. showBoundPhone and
 * showBoundEmail are also reached from SettingBindCheckFragment's notify methods, so they need the
 * views from initView to exist.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.ui.BaseFragment;

public class SettingBindFragment extends BaseFragment {
    private TextView fragment_back;

    //标题
    private TextView fragment_title;
    //下一步
    private TextView fragment_next;

    private int bindType = 0;//绑定的类型：32 为手机，33 为邮箱

    //显示当前绑定状态的图标
    private ImageView statusIcon;
    //显示当前绑定状态的的文字
    private TextView statusText;

    //显示txt的提示
    private TextView hintText;

    //执行按钮
    private Button actionButton;

    private void initView(View v) {
        fragment_back = (TextView) v.findViewById(R.id.fragment_back);

        //标题
        fragment_title = (TextView) v.findViewById(R.id.fragment_title);

        //下一步
        fragment_next = (TextView) v.findViewById(R.id.fragment_next);

        statusIcon = (ImageView) v.findViewById(R.id.setting_bind_icon);

        statusText = (TextView) v.findViewById(R.id.setting_bind_text);

        hintText = (TextView) v.findViewById(R.id.setting_bind_hint);

        actionButton = (Button) v.findViewById(R.id.setting_bind_action);

        setHeadView();

        //设置对应的类型
        applyBindType();

    }

    //根据绑制的类型进行显示
    private void applyBindType() {
        // Sets the not-bound look for the type before loadBindState runs. A bindType of 0 matches
        // no case here.
        switch (bindType) {
            case 32:
                applyPhoneMode();//用手机绑制
                break;
            case 33:
                applyEmailMode();//用邮箱绑制
                break;
        }
    }

    //用邮箱绑制的方式
    private void applyEmailMode() {
        fragment_title.setText(getResources().getString(R.string.setting_bind_email));//设置标题

        statusIcon.setImageResource(R.drawable.mine_email_disable);

        statusText.setText(getResources().getString(R.string.setting_bind_email_text_no));//显示未验证暂未设置
    }

    //用手机绑制的方式
    private void applyPhoneMode() {
        fragment_title.setText(getString(R.string.setting_bind_phone));//设置标题

        statusIcon.setImageResource(R.drawable.mine_phone_disable);//设置未验证时的图标

        statusText.setText(getString(R.string.setting_bind_phone_text_no));//显示未验证暂未设置

    }


    private void loadBindState() {
        //从联系人中读取到历史的绑定信息
        Contact contact = ContactManager.getInstance().getCurrentUser().getDetail();
        String phone = contact.getBoundPhone();//获取绑定的手机号
        String email = contact.getBoundEmail();//获取绑定的邮箱

        // Only 33 selects email; every other value, including 0, shows the phone state.
        if (bindType == 33) {
            showBoundEmail(email);
        } else {
            showBoundPhone(phone);
        }
    }

    private void setHeadView() {
        // Only the next button is hidden here; the type-specific methods set the title.
        fragment_next.setVisibility(View.GONE);
    }

    private void setListener() {
        fragment_back.setOnClickListener(new BindBackListener(this));
        actionButton.setOnClickListener(new BindActionListener(this));
    }

    //显示绑定的手机状态
    protected void showBoundPhone(String phone) {

        // String.matches needs the whole string to be three or more ASCII digits. So 13800 counts
        // as bound, while 12, +8613800 or 138-00 show the unbound state.
        if (TextUtils.isEmpty(phone) || !phone.matches("[0-9]{3,}")) {
            statusIcon.setImageResource(R.drawable.mine_phone_disable);//手机的图标
            statusText.setText(getResources().getString(R.string.setting_bind_phone_text_no));//未绑定手机
            hintText.setVisibility(View.INVISIBLE); //隐藏组件
        } else {
            String formatText = getString(R.string.setting_bind_phone_text_yes); //绑定的手机号格式
            statusIcon.setImageResource(R.drawable.mine_phone_disabled);
            // String.format fills the resource's format specifier with the number.
            statusText.setText(String.format(formatText, phone));
            hintText.setText(getString(R.string.setting_bind_phone_hint));//显示的描述信息
            // The button switches to the unbind wording only in this branch; the unbound branch
            // does not set the button text.
            actionButton.setText(R.string.setting_bind_phone_unbind);//显示另外一个按钮
            hintText.setVisibility(View.VISIBLE); //显示组件
        }
    }

    //显示绑定的邮箱状态
    protected void showBoundEmail(String email) {
        // Unlike the phone check, any non-empty email counts as bound, with no format test.
        if (TextUtils.isEmpty(email)) {
            statusIcon.setImageResource(R.drawable.mine_email_disable);//邮箱的图标
            statusText.setText(getResources().getString(R.string.setting_bind_email_text_no));//未绑定邮箱
            hintText.setVisibility(View.INVISIBLE); //隐藏组件
        } else {
            String formatText = getResources().getString(R.string.setting_bind_email_text_yes);//绑定的邮箱格式
            statusIcon.setImageResource(R.drawable.mine_email_disabled);
            statusText.setText(String.format(formatText, email));
            hintText.setText(getResources().getString(R.string.setting_bind_email_hint));//显示的描述信息
            actionButton.setText(R.string.setting_bind_email_unbind);//显示另外一个按钮
            hintText.setVisibility(View.VISIBLE); //显示组件
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (bundle != null) {
            // A missing BIND_KEY defaults to phone. With no bundle, bindType stays 0, which
            // applyBindType ignores and loadBindState treats as phone.
            bindType = bundle.getInt("BIND_KEY", 32);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_bind_fragment,
                container, false);

        // Inflate the layout for this fragment

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
        // Runs last so the stored state replaces the placeholder texts that applyBindType set.
        loadBindState(); //加载绑定的状态
    }


}
