package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.group.GroupContact;
import com.velmemex.fishbone.group.GroupContactEvent;
import com.velmemex.fishbone.group.GroupEventType;
import com.velmemex.fishbone.login.LoginManager;
import com.velmemex.fishbone.login.LoginState;
import com.velmemex.fishbone.login.LoginStateEvent;
import com.velmemex.fishbone.im.MessageEvent;
import com.velmemex.fishbone.im.MessageItem;
import com.velmemex.fishbone.im.MessageManager;
import com.velmemex.fishbone.im.ReadStatusEvent;
import com.velmemex.fishbone.im.SessionManager;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.MsgListAdapter;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButtonType;
import com.velmemex.fishbone.user.ContactChangedEvent;
import com.velmemex.fishbone.user.ContactEvent;
import com.velmemex.fishbone.user.User;
import com.velmemex.fishbone.util.DensityUtil;
import com.velmemex.fishbone.util.Logger;
import com.velmemex.fishbone.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 首页消息列表
 */
public class MsgListFragment extends BaseFragment
{
    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * 更多按钮
     */
    private ImageView moreButton;
    /**
     * 搜索框
     */
    private EditText searchEdit;
    /**
     * 消息列表
     */
    private ListView listView;
    /**
     * 空界面
     */
    private LinearLayout emptyView;
    
    /**
     * 加载提示view
     */
    private LinearLayout headerView;
    
    /**
     * 加载提示文字
     */
    private TextView headerText;
    
    /**
     * 消息列表适配器
     */
    MsgListAdapter adapter;
    
    /**
     * 更多菜单
     */
    ConfirmDialog actionDialog;
    
    /**
     * 选中的名字
     */
    String selectedName;
    
    /**
     * 选中的位置
     */
    int selectedPosition = 0;
    
    /**
     * 加载等待图标
     */
    private ImageView loadingIcon;
    
    /**
     * 空界面显示的文字
     */
    private TextView statusText;
    
    /**
     * 加载动画
     */
    private Animation loadingAnimation;
    
    /**
     * 设置状态文字
     * 
     * @param resourceId 状态资源id
     */
    private void setStatusText(final int resourceId)
    {
        // Assumes initViews has already run; statusText is null before onViewCreated.
        statusText.setText(resourceId);
    }
    
    /**
     * 显示等待界面
     * 
     * @param isShow 是否显示
     */
    final void showLoading(final boolean isShow)
    {
        // The spinner's visibility and its rotation are switched together, so isLoadingVisible
        // also tells whether the animation is running. INVISIBLE keeps the icon's space in the
        // title bar.
        if (isShow)
        {
            loadingIcon.setVisibility(View.VISIBLE);
            loadingIcon.startAnimation(loadingAnimation);
        }
        else
        {
            loadingIcon.setVisibility(View.INVISIBLE);
            loadingIcon.clearAnimation();
        }
    }
    
    /**
     * 显示选中会话的操作对话框
     * 
     * @param position 选中的位置
     */
    final void showActionDialog(final int position)
    {
        selectedPosition = position;
        // selectedName is reassigned only for User and GroupContact contacts. For any other
        // contact type it keeps the value from the previous selection, and the title falls back to
        // an empty string.
        Object contact = adapter.getMessageItem(position).getContactInfo()
                .getContact();
        String name;
        if (contact instanceof User)
        {
            User user = (User)contact;
            selectedName = user.getUserId();
            name = user.getDisplayName();
        }
        else if (contact instanceof GroupContact)
        {
            GroupContact groupContact = (GroupContact)contact;
            selectedName = groupContact.getId();
            name = groupContact.getDisplayName();
        }
        else
        {
            name = "";
        }
        // The dialog is built once and reused, so its listeners are attached only on first
        // creation. The title, buttons and message are set again on every call because the
        // selected contact changes.
        if (actionDialog == null)
        {
            actionDialog = new ConfirmDialog(fragmentHandler, name,
                    DialogButtonType.BUTTON_TWO);
            actionDialog.setButtonListener(new MsgListDialogCancelListener(this));
            actionDialog.setButtonListener(new MsgListDialogConfirmListener(this));
        }
        actionDialog.setTitle(name);
        actionDialog.setLeft(R.string.common_cancel);
        actionDialog.setRight(R.string.common_confirm);
        actionDialog.setMessage(R.string.msg_list_action_hint);
        actionDialog.show();
    }
    
    /**
     * 初始化界面
     * 
     * @param view 要设置的view
     */
    private void initViews(final View view)
    {
        backButton = (ImageView)view.findViewById(R.id.title_icon);
        moreButton = (ImageView)view.findViewById(R.id.title_right_icon);
        
        searchEdit = (EditText)view.findViewById(R.id.msg_search_edit);
        listView = (ListView)view.findViewById(R.id.msg_list);
        emptyView = (LinearLayout)view.findViewById(R.id.msg_list_empty_hint);
        loadingIcon = (ImageView)view.findViewById(R.id.title_progress_bar);
        statusText = (TextView)view.findViewById(R.id.title_status_text);
        //初始化搜索提示条
        headerView = (LinearLayout)LayoutInflater.from(context)
                .inflate(R.layout.search_bar_hint, null);
        headerText = (TextView)headerView.findViewById(R.id.msg_search_bar_hint);
        // The header is added here, before setupAdapter sets the adapter. onViewCreated keeps that
        // order by calling initViews first.
        listView.addHeaderView(headerView);
        // The header starts hidden. updateLoginState shows it again only after login succeeds,
        // sync is done and the session asks for it.
        hideHeader();
        
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
    }
    
    /**
     * 绑定事件处理
     */
    private void bindListeners()
    {
        listView.setOnItemClickListener(new ItemClickListener(this));
        
        moreButton.setOnClickListener(new MoreClickListener(this));
        
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        
        searchEdit.addTextChangedListener(new MsgListSearchWatcher(this));
        
        backButton.setOnClickListener(new BackClickListener(this));
        headerView.setOnClickListener(new HeaderClickListener(this));
    }
    
    /**
     * 注册事件管理
     */
    private void registerEventBus()
    {
        EventBus.getDefault().register(this);
    }
    
    /**
     * 根据登录状态更新显示状态
     */
    private void updateLoginState()
    {
        // Maps the login state to status text and spinner. On LOGIN_SUCCESSED the spinner keeps
        // turning until the session sync is done.
        switch (LoginManager.getLoginState())
        {
        case LOGIN_UN:
            setStatusText(R.string.state_not_on_line);
            showLoading(false);
            break;
        case LOGIN_ING:
            setStatusText(R.string.state_connecting);
            showLoading(true);
            break;
        case LOGIN_FAIL:
            // A failed login with a network available shows the same text as a successful one. The
            // offline text is shown only when there is no network.
            if (NetworkUtil.isNetworkAvailable(getActivity()))
            {
                setStatusText(R.string.state_into);
            }
            else
            {
                setStatusText(R.string.state_not_on_line);
            }
            showLoading(false);
            break;
        case LOGIN_SUCCESSED:
            setStatusText(R.string.state_into);
            if (SessionManager.getInstance().isSyncDone())
            {
                showLoading(false);
                if (SessionManager.getInstance().isNeedShowHeader())
                {
                    resetHeaderPadding();
                }
                else
                {
                    hideHeader();
                }
            }
            else
            {
                showLoading(true);
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * 设置适配器
     */
    private void setupAdapter()
    {
        adapter = new MsgListAdapter(fragmentHandler);
        listView.setAdapter(adapter);
    }
    
    /**
     * 判断等待图标是否显示
     * 
     * @return 是否显示
     */
    final boolean isLoadingVisible()
    {
        return loadingIcon.getVisibility() == View.VISIBLE;
    }
    
    /**
     * 恢复头的padding
     */
    private void resetHeaderPadding()
    {
        headerView.setPadding(0, 0, 0, 0);
    }
    
    /**
     * 隐藏同步高度
     */
    final void hideHeader()
    {
        // The header stays in the list and is hidden by pulling it up 36dp with negative top
        // padding. For example, on a screen with density 2.0 this is -72px. resetHeaderPadding
        // brings it back with zero padding.
        headerView.setPadding(0, -1 * DensityUtil.dp2px(36.0F), 0, 0);
    }
    
    /**
     * 加载消息列表
     */
    private void loadMessages()
    {
        List<MessageItem> messages = MessageManager.getInstance()
                .getRecentMessages();
        adapter.setData(messages);
        updateEmptyView(messages);
    }
    
    /**
     * 更新空数据提示条显示
     * 
     * @param messages 消息列表
     */
    final void updateEmptyView(final List<MessageItem> messages)
    {
        // A null list and an empty list both show the empty hint.
        if (messages == null || messages.size() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 刷新消息
     */
    public void refreshMessages()
    {
        // Same steps as loadMessages. This is the public entry point used when a new message
        // arrives.
        List<MessageItem> messages = MessageManager.getInstance()
                .getRecentMessages();
        adapter.setData(messages);
        updateEmptyView(messages);
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.msg_list_layout, container, false);
    }
    
    @Override
    public void onDestroy()
    {
        // Unregisters the subscription made in onViewCreated. It stays active until the fragment
        // itself is destroyed, not just its view.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    
    /**
     * 消息列表用户信息变更
     * 
     * @param contactEvent 用户信息变更
     */
    public void onEventMainThread(final ContactEvent contactEvent)
    {
        // Contacts with no recent conversation are ignored.
        MessageItem messageItem = MessageManager.getInstance()
                .getRecentMessage(contactEvent.getUserId());
        if (messageItem != null)
        {
            adapter.updateItemInfo(messageItem);
        }
        
    }
    
    /**
     * 用户信息变更
     * 
     * @param contactEvent 接口模型
     */
    public void onEventMainThread(final ContactChangedEvent contactEvent)
    {
        MessageItem messageItem = MessageManager.getInstance()
                .getRecentMessage(contactEvent.getUserId());
        if (messageItem != null)
        {
            adapter.updateItemInfo(messageItem);
        }
    }
    
    /**
     * 群组变更
     * 
     * @param evt 信息
     */
    public void onEventMainThread(final GroupContactEvent evt)
    {
        // Group changes are applied only while logged in. Event types other than NAME and DELETE
        // are ignored.
        MessageItem messageItem = MessageManager.getInstance()
                .getRecentMessage(evt.getId());
        if (messageItem != null)
        {
            if (LoginManager.getLoginState() == LoginState.LOGIN_SUCCESSED)
            {
                if (evt.getType() == GroupEventType.NAME)
                {
                    adapter.updateItemInfo(messageItem);
                }
                else if (evt.getType() == GroupEventType.DELETE)
                {
                    adapter.removeItem(messageItem);
                }
            }
        }
    }
    
    /**
     * 登录状态变更
     * 
     * @param loginEvent 登录状态改变事件
     */
    public void onEventMainThread(final LoginStateEvent loginEvent)
    {
        Logger.getInstance()
                .i("login=" + loginEvent.getLoginName()
                        + LoginManager.getLoginState());
        updateLoginState();
    }
    
    /**
     * 有新消息
     * 
     * @param messageEvent 接受消息事件
     */
    public void onEventMainThread(final MessageEvent messageEvent)
    {
        refreshMessages();
        // The login state is re-read after every message because sync may have finished meanwhile,
        // which hides the spinner or shows the header.
        updateLoginState();
    }
    
    /**
     * 已读状态更新
     * 
     * @param readStatusEvent 已读信息更新
     */
    public void onEventMainThread(final ReadStatusEvent readStatusEvent)
    {
        if (readStatusEvent != null)
        {
            // The event is looked up by message id. A match redraws the whole list rather than a
            // single row.
            if (MessageManager.getInstance()
                    .getRecentMessage(readStatusEvent.getMessageId()) != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Re-reads the login state each time the fragment resumes, so the title matches the
        // current connection.
        updateLoginState();
    }
    
    @Override
    public void onViewCreated(final View view,
            final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the views must exist before listeners are bound, the adapter must exist
        // before messages are loaded, and the event bus is registered last so no handler runs
        // against a null adapter.
        initViews(view);
        bindListeners();
        setupAdapter();
        loadMessages();
        registerEventBus();
    }
    
}
