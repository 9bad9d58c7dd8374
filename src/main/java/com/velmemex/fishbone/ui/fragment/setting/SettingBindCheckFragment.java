/*
 * Lets the user bind a phone number or an email address by entering a verification code. The bind
 * type from the fragment arguments (32 phone, 33 email) picks the title, hints and notice text,
 * and also picks which validator and which AccountManager call the request and submit paths use.
 * Requesting a code validates the typed account, hides the keyboard, shows a loading state and
 * sends the request with a Handler callback; submitting also requires a non-empty code. A Timer
 * drives a 60-second countdown, and the notify methods push a new value to the bind and user
 * fragments found by tag.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.account.AccountManager;
import com.velmemex.fishbone.R;
import app.util.InputValidator;
import app.util.ToastUtil;
import com.velmemex.fishbone.ui.BaseFragment;

import java.util.Timer;
import java.util.TimerTask;

public class SettingBindCheckFragment extends BaseFragment {

    //返回按钮
    private TextView fragment_back;
    //标题
    private TextView fragment_title;

    //账号编辑框的提示
    private TextView hintTextView;
    //输入账号的内容
    EditText accountEditText;

    //验证码输入编辑框
    EditText passwordEditText;
    //获取验证码的按钮
    Button sendCodeButton;

    //绑定的注意事项的 文字
    private TextView noticeTextView;

    //绑定的描述的 文字
    private TextView descTextView;

    //提交修改的按钮
    Button submitButton;

    //下一步
    TextView fragment_next;

    /**
     * True from startCountdown until stopCountdown, so it tells whether the countdown is active.
     */
    boolean countingDown = false;

    /**
     * Tag of the SettingBindFragment to refresh, read from the fragment_name argument and used by
     * findBindFragment.
     */
    private String mFragmentTag;

    /**
     * ensureTimer creates the timer and the task lazily, and stopCountdown sets both to null,
     * because a cancelled Timer or TimerTask cannot be scheduled again.
     */
    private Timer timer;
    private TimerTask countdownTask;

    //绑定的类型：32 为手机，33 为邮箱
    int bindType = 0;

    /**
     * Seconds left on the countdown; stopCountdown restores it to 60 so the next countdown starts
     * full.
     */
    int countdownSeconds = 60;

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the fragment and hands
     * each message to a CountdownHandler holding this fragment.
     */
    Handler handler = new Handler(new CountdownHandler(this));

    //设置邮箱绑定的内容
    private void applyEmailMode() {
        fragment_title.setText(R.string.setting_bind_email);//设置标题

        hintTextView.setText(R.string.setting_bind_tip_email);//设置账号提示

        noticeTextView.setText(R.string.setting_bind_notice_email);//设置当前绑定的类型

        accountEditText.setHint(R.string.setting_bind_email_input);//输入的提示

    }

    //设置手机绑定的内容
    private void applyPhoneMode() {
        fragment_title.setText(R.string.setting_bind_phone);//设置标题

        hintTextView.setText(R.string.setting_bind_number);//设置账号提示

        noticeTextView.setText(R.string.setting_bind_notice_phone);//设置当前绑定的类型

        accountEditText.setHint(R.string.setting_bind_phone_input);//输入的提示

    }

    //根据绑制的类型进行显示
    private void applyBindType() {
        // Any bindType other than 32 or 33 matches no case and leaves the layout's own texts in
        // place. An example is the field default 0 when no arguments were given.
        switch (bindType) {
            case 32:
                applyPhoneMode();//用手机绑制
                break;
            case 33:
                applyEmailMode();//用邮箱绑制
                break;
        }
    }

    //设置编辑框的等待输入的状态
    private void resetInputState() {
        // This is the state before any code has been requested: next and the code field are
        // disabled, and the send button shows the same background it uses during a countdown.
        fragment_next.setEnabled(false);//不允许点击下一步
        passwordEditText.setEnabled(false);//验证码编辑框不得编辑
        sendCodeButton.setBackgroundResource(R.drawable.response_time_shape);//code的图标
    }


    //初始化控件
    private void initView(View view) {
        //获取定义的控件
        fragment_back = (TextView) view.findViewById(R.id.fragment_back);

        //标题
        fragment_title = (TextView) view.findViewById(R.id.fragment_title);

        //下一步
        fragment_next = (TextView) view.findViewById(R.id.fragment_next);

        submitButton = (Button) view.findViewById(R.id.bind_check_submit);

        sendCodeButton = (Button) view.findViewById(R.id.bind_check_code);

        passwordEditText = (EditText) view.findViewById(R.id.bind_check_password);

        accountEditText = (EditText) view.findViewById(R.id.bind_check_input);

        hintTextView = (TextView) view.findViewById(R.id.bind_check_hint);

        noticeTextView = (TextView) view.findViewById(R.id.bind_check_notice);

        descTextView = (TextView) view.findViewById(R.id.bind_check_desc);


        //进行界面绑定信息的设置
        applyBindType();

        //初始化方法
        resetInputState();
    }

    //供手机绑定重写
    protected void submitPhoneBind() {
        // Account validation runs first and shows its own toast. The code is only checked for
        // emptiness, not format, before the bind request goes out.
        String account = accountEditText.getText().toString();//获取输入的账号

        String code = passwordEditText.getText().toString();//输入的手机的验证码

        //判断是否符合
        if (validatePhone(account)) {

            //验证码是否为空
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showShortToast(R.string.login_verify_cannot_empty);//验证码不能为空
            } else {
                hideKey();//隐藏软键盘
                showLoadingOperate(R.string.comm_operating);//显示正在提交
                //设置绑定的手机号与验证码
                AccountManager.getInstance().verifyBindCodeWithRetry(account, code, new Handler(new BindPhoneHandler(this, account)));
            }
        }
    }

    /**
     * Mirrors submitPhoneBind for email, but it calls verifyBindCode instead of the retrying
     * variant and reports to BindEmailHandler.
     */
    final void submitEmailBind() {
        String account = accountEditText.getText().toString();//获取输入的账号

        String code = passwordEditText.getText().toString();//输入的邮箱的验证码

        //判断是否符合
        if (validateEmail(account)) {

            //验证码是否为空
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showShortToast(R.string.login_verify_cannot_empty);//验证码不能为空
            } else {
                hideKey();//隐藏软键盘
                showLoadingOperate(R.string.comm_operating);//显示正在提交
                //设置绑定的邮箱与验证码
                AccountManager.getInstance().verifyBindCode(account, code, new Handler(new BindEmailHandler(this, account)));
            }
        }
    }

    /**
     * Validates the phone, then asks AccountManager to send a code. The BindCheckResultHandler is
     * built with this fragment and the account, and the email path uses the same handler type.
     */
    protected void requestPhoneCode() {
        String account = accountEditText.getText().toString();//获取要绑定的手机号
        //判断输入的手机号是否合法
        if (validatePhone(account)) {
            hideKey();//隐藏输入法
            //显示正在发送验证码
            showLoadingOperate(R.string.comm_req_code);
            AccountManager.getInstance().sendPhoneVerifyCode(account, new Handler(new BindCheckResultHandler(this, account)));
        }
    }

    //邮箱验证码
    final void requestEmailCode() {
        String account = accountEditText.getText().toString();//获取要绑定的邮箱
        //判断输入的邮箱是否合法
        if (validateEmail(account)) {
            hideKey();//隐藏输入法
            //显示正在发送验证码
            showLoadingOperate(R.string.comm_req_code);
            AccountManager.getInstance().sendEmailVerifyCode(account, new Handler(new BindCheckResultHandler(this, account)));
        }
    }

    //设置监听器
    private void setListener() {
        //设置输入框的监听器
        AccountTextWatcher accountTextWatcher = new AccountTextWatcher(this);
        accountEditText.addTextChangedListener(accountTextWatcher);

        //验证码编辑框
        PasswordTextWatcher passwordTextWatcher = new PasswordTextWatcher(this);
        passwordEditText.addTextChangedListener(passwordTextWatcher);


        fragment_back.setOnClickListener(new BindCheckBackListener(this));
        sendCodeButton.setOnClickListener(new BindCheckSubmitListener(this));
        fragment_next.setOnClickListener(new BindCheckNextListener(this));

    }

    //创建计时器
    private void ensureTimer() {
        // Only missing pieces are created, so an existing timer and task are kept rather than
        // replaced.
        if (timer == null) {
            timer = new Timer();//创建定时器
        }

        if (countdownTask == null) {
            countdownTask = new CountdownTask(this);//创建计时的任务
        }
    }

    //开始计时
    final void startCountdown() {
        countingDown = true;//准备开始计时了
        ensureTimer();//确认定时器存在，计时器任务也存在
        // A delay of 0 gives an immediate first tick, then one every 1000 ms. The task must not
        // already be scheduled, because scheduling the same TimerTask twice throws
        // IllegalStateException. stopCountdown clears it so that a later start gets a fresh one.
        timer.schedule(countdownTask, 0, 1000);//开始每秒进行倒计时
        sendCodeButton.setBackgroundResource(R.drawable.response_time_shape);//设置时间的背景图标
        // Disabling the button stops a second code request, and with it a second schedule of the
        // task, while the countdown runs.
        sendCodeButton.setEnabled(false);//设置btn为禁用状态
    }

    //停止计时
    final void stopCountdown() {
        countingDown = false;
        countdownSeconds = 60;
        if (countdownTask != null) {
            // Cancelling only the task would leave the Timer's background thread alive. The Timer
            // is therefore cancelled too, and both references are dropped for ensureTimer to
            // rebuild.
            countdownTask.cancel();
            countdownTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    //验证邮箱的格式
    private boolean validateEmail(String account) {
        // Emptiness is checked before format so that an empty field gets its own toast. Each
        // failure shows a toast and returns false.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showShortToast(R.string.login_email_cannot_empty);//提示输入邮箱地址
            return false;//账号验证不成功
        } else if (!InputValidator.isEmailValid(account)) {
            ToastUtil.showShortToast(R.string.setting_bind_notice_email_invalid);//邮箱格式不正确
            return false;//账号不合法
        } else {
            return true;//邮箱的格式合法
        }
    }

    //验证手机号的格式
    private boolean validatePhone(String account) {
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showShortToast(R.string.setting_phone_cannot_empty);//提示输入手机号
            return false;//账号验证不成功
        } else if (!InputValidator.isPhoneValid(account)) {
            ToastUtil.showShortToast(R.string.setting_phone_invalid);//提示手机号不合法
            return false;//账号不合法
        } else {
            return true;
        }
    }


    private SettingUserFragment findUserFragment() {
        Fragment fragment = baseActivity.getFragmentByTag("SETTING_USER_FRAGMENT");
        // instanceof is false for null, so a missing or differently typed fragment yields null and
        // the caller skips it.
        return fragment instanceof SettingUserFragment ? (SettingUserFragment) fragment : null;
    }

    private SettingBindFragment findBindFragment() {
        Fragment fragment = baseActivity.getFragmentByTag(mFragmentTag);
        return fragment instanceof SettingBindFragment ? (SettingBindFragment) fragment : null;
    }

    //刷新绑定手机号的显示
    final void notifyBoundAccount(String s) {
        // Updates the bind screen's phone display and the user screen's phone, each only if that
        // fragment is present. notifyUnboundAccount does the same with the email views.
        SettingBindFragment bindFragment = findBindFragment();
        if (bindFragment != null) {
            bindFragment.showBoundPhone(s);
        }

        SettingUserFragment userFragment = findUserFragment();
        if (userFragment != null) {
            userFragment.updatePhone(s);//刷新用户界面的手机号
        }
    }

    //刷新绑定邮箱的显示
    final void notifyUnboundAccount(String s) {
        SettingBindFragment bindFragment = findBindFragment();
        if (bindFragment != null) {
            bindFragment.showBoundEmail(s);
        }
        SettingUserFragment userFragment = findUserFragment();

        if (userFragment != null) {
            userFragment.updateEmail(s);//刷新用户界面的邮箱
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.bundle != null) {
            // A missing BIND_KEY falls back to phone (32). With no bundle at all, bindType stays 0
            // and mFragmentTag stays null.
            bindType = this.bundle.getInt("BIND_KEY", 32);
            mFragmentTag = this.bundle.getString("fragment_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_bind_check_fragment,
                container, false);

        // Inflate the layout for this fragment

        return view;
    }

    @Override
    public void onDestroy() {
        // The countdown is stopped before super so the Timer thread does not keep ticking after
        // the fragment is destroyed.
        stopCountdown();//停止计时
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before setListener because the listeners are attached to the views it
        // looks up.
        initView(view);
        setListener();
    }

}
