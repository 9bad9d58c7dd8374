/*
 * Shows one CRM contact: a web view page, a list tab of the people the contact is shared with, and
 * header actions to open the contact's form, share it or hand it to another manager. onCreate
 * takes the contact id and name, and initDetail requests the contact detail through
 * ContactDetailCallback and the share list, whose reply handleCallback puts into the list adapter.
 * The helpers that read mContactJObj return "" or false while it is still empty. Share and
 * transfer open a people picker and record which action opened it in mClickType, so
 * HandleSelectedUser sends the matching request when the picker returns.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.crm.ActivityRecord;
import com.velmemex.fishbone.crm.CrmContactChangeEvent;
import com.velmemex.fishbone.crm.CrmContactUpdatedEvent;
import com.velmemex.fishbone.crm.CrmCustomerChangeEvent;
import com.velmemex.fishbone.crm.CrmService;
import app.webbridge.WebViewJsBridge;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;

import adapters.ActivityRecordAdapter;
import api.ApiUrls;
import app.common.CommonUtils;
import app.util.DisplayUtil;
import app.util.Logger;
import app.util.ToastUtil;
import callback.LoadMoreListener;
import callback.RefreshCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CrmContactDetailFragment extends CrmDetailBase
{
    /**
     * Id of the contact shown; copied from the base class's mResourceId in onCreate and sent with
     * every CRM request made here.
     */
    String mContactId;
    /**
     * Contact JSON read by the helpers below through its "customer" and "rel" keys; it starts
     * empty so they can tell a not-yet-loaded contact by isEmpty().
     */
    JSONObject mContactJObj = new JSONObject();

    TextView mTextContactName;
    private TextView mTextCustomerName;
    TextView mTextManagerName;
    private TextView mHeadShare;
    /**
     * Adapter of the share-list tab; its records also supply the ids of the people the contact is
     * already shared with.
     */
    ActivityRecordAdapter mRecordAdapter;

    private TextView mTextDetail;
    private String mContactName;

    /**
     * Passes the id and the whole contact JSON on, opening the editable form only for the
     * contact's manager and the read-only form for anyone else.
     */
    private void clickDetail()
    {
        Bundle bunle = new Bundle();
        bunle.putString("uuid", mContactId);
        bunle.putSerializable("contact", mContactJObj);
        if (isCurrentUserIsContactManager())
        {
            baseActivity.openFragment(CrmContactModifyFragment.class, "CRM_CONTACT_DETAIL_2_MODIFY_CONTACT", true, bunle);
        }
        else
        {
            baseActivity.openFragment(CrmContactReadOnlyFragment.class, "CRM_CONTACT_DETAIL_2_READ_ONLY_CONTACT", true, bunle);
        }
    }

    /**
     * Which picker flow is open, "shareContact" or "transferManager"; onClick clears it first, so
     * HandleSelectedUser only acts on the flow the latest click opened.
     */
    private String mClickType;
    private void clickShareContact()
    {
        mClickType = "shareContact";
        Bundle bunle = new Bundle();
        // Multi-select picker; the already-shared ids (null when the share list is empty) go with
        // it, and this fragment's tag is passed as "fragment_name".
        bunle.putBoolean("isSingle", false);
        bunle.putStringArrayList("uuids", getAlreadySharedStaffIds());
        bunle.putString("fragment_name", getTag());

        baseActivity.openFragment(CrmContactAddShareFragment.class,
                "CRM_CONTACT_DETAIL_2_ADD_SHARE", true, bunle);
    }

    private void clickTransferManager()
    {
        mClickType = "transferManager";
        // Only the contact's manager may hand it over; for anyone else the click does nothing. The
        // picker is single-select and is given the current manager's id.
        if (isCurrentUserIsContactManager())
        {
            ArrayList<String> ids = new ArrayList<String>();
            ids.add(getOldManagerId());
            Bundle bunle = new Bundle();
            bunle.putString("fragment_name", getTag());
            bunle.putStringArrayList("uuids", ids);
            bunle.putBoolean("isSingle", true);
            baseActivity.openFragment(CrmTransferManagerFragment.class,
                    "CRM_CONTACT_DETAIL_2_HAND_OVER_MANAGER", true, bunle);
        }
    }

    private void fetchShardRecords()
    {
        // While mIsNoMoreContact is true no request goes out; handleCallback sets that flag after
        // each share-list reply. Both paging values are sent as -1.
        if (!mIsNoMoreContact)
        {
            CrmService
                    .getInstance()
                    .listContactShares(mContactId, -1, -1, mCallBackHandler);
        }
    }

    private ArrayList getAlreadySharedStaffIds()
    {
        // Returns null rather than an empty list when there are no records, and skips records
        // without a person, so callers must accept null.
        ArrayList<ActivityRecord> records = mRecordAdapter.getRecords();
        if (null != records && !records.isEmpty())
        {
            ArrayList<String> shardPersonIds = new ArrayList<String>();
            for (ActivityRecord r : records)
            {
                Person p = r.getPerson();
                if (null != p)
                {
                    shardPersonIds.add(p.getId());
                }
            }

            return shardPersonIds;
        }

        return null;
    }

    private String getCustomerId()
    {
        // Gives "" before the contact has loaded; otherwise the uuid of the nested customer
        // object.
        if (mContactJObj != null && !mContactJObj.isEmpty())
        {
            JSONObject customer = mContactJObj.getJSONObject("customer");
            return customer.getString("uuid");
        }

        return "";
    }

    private String getOldManagerId()
    {
        // Reads the first entry of rel.manager; "" when the contact is not loaded or has no rel,
        // no manager key or an empty manager array.
        if (mContactJObj.isEmpty())
        {
            return "";
        }

        JSONObject rel = mContactJObj.getJSONObject("rel");
        if (null != rel && rel.containsKey("manager"))
        {
            if (!rel.containsKey("manager"))
            {
                return "";
            }

            JSONArray managers = rel.getJSONArray("manager");
            if (null != managers && !managers.isEmpty())
            {
                JSONObject owner = managers.getJSONObject(0);
                return owner.getString("uuid");
            }
        }

        return "";
    }

    private boolean isCanClickCustomer()
    {
        // True when the customer's first manager is the current user, or when the current user's
        // isManagedBy returns true for that manager; false when the contact is not loaded, the
        // customer or its rel is missing or empty, or the manager list or id is empty.
        if (mContactJObj != null && !mContactJObj.isEmpty())
        {
            Contact current = ContactManager.getInstance().getCurrentUser();
            String currentStaffId = current.getId();

            JSONObject customer = mContactJObj.getJSONObject("customer");
            if (customer == null || customer.isEmpty())
            {
                return false;
            }

            JSONObject rel = customer.getJSONObject("rel");
            if (rel == null || rel.isEmpty())
            {
                return false;
            }

            JSONArray managers = rel.getJSONArray("manager");
            if (managers != null && !managers.isEmpty())
            {
                String managerId = managers.getJSONObject(0).getString("uuid");
                if (!TextUtils.isEmpty(managerId))
                {
                    // 负责人是当前用户
                    if (currentStaffId.equals(managerId))
                    {
                        return true;
                    }

                    // Second case: the manager is looked up as a Person and the current user's
                    // record is asked about it.
                    Person owner = ContactManager.getInstance().getUserPerson(managerId);
                    if (current.isManagedBy(owner))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 判断当前用户是否是当前联系人的负责人
     *
     * @return true，是负责人；false，不是负责人；
     */
    final boolean isCurrentUserIsContactManager()
    {
        // Compares the first uuid in rel.manager with the current user's id; an unloaded contact,
        // a missing rel or manager key, or an empty manager array all give false.
        if (!mContactJObj.isEmpty())
        {
            if (mContactJObj.containsKey("rel"))
            {
                JSONObject rel = mContactJObj.getJSONObject("rel");
                if (rel.containsKey("manager"))
                {
                    JSONArray managers = rel.getJSONArray("manager");
                    if (null == managers || managers.isEmpty())
                    {
                        return false;
                    }
                    JSONObject manger = managers.getJSONObject(0);
                    String managerStaffId = manger.getString("uuid");
                    String currentUserStaffId = ContactManager.getInstance()
                            .getCurrentUser().getId();
                    return currentUserStaffId.equals(managerStaffId);
                }
            }
        }

        return false;
    }

    final void refreshWebView()
    {
        mWebView.callJs("refreshPage", "");
    }

    final void setCustomerName()
    {
        // Shows the customer's simple name in brackets, so "Acme" becomes "[Acme]"; the default
        // stays when the customer or its simple_name is missing.
        String text = "[未知]";
        if (mContactJObj.containsKey("customer"))
        {
            JSONObject customer = mContactJObj.getJSONObject("customer");
            if (customer.containsKey("simple_name"))
            {
                text = String.format("[%s]", customer.getString("simple_name"));
            }
        }
        mTextCustomerName.setText(text);
    }

    final void setManagerText()
    {
        // Default label kept when rel has no manager key or an empty manager array; otherwise the
        // first manager's nick_name is shown.
        String text = "暂无负责人";
        JSONObject rel = mContactJObj.getJSONObject("rel");
        if (rel.containsKey("manager"))
        {
            JSONArray managers = rel.getJSONArray("manager");
            if (null != managers && !managers.isEmpty())
            {
                JSONObject manager = managers.getJSONObject(0);
                text = manager.getString("nick_name");
            }
        }

        mTextManagerName.setText(text);
    }

    private void shareContact(ArrayList<Person> recipients)
    {
        if (null == recipients || recipients.isEmpty())
        {
            return;
        }

        // The request names this contact as its only resource and the chosen people as scopes.
        JSONArray resourceIds = new JSONArray();
        resourceIds.add(mContactId);

        final JSONArray scopeIds = new JSONArray();
        ArrayList<String> shardIds = getAlreadySharedStaffIds();
        // Recipients already on the share list are dropped: with shares [a, b] and picks [b, c],
        // only c is sent.
        if (shardIds != null && !shardIds.isEmpty())
        {
            scopeIds.clear();
            for (Person p : recipients)
            {
                String scopeId = p.getId();
                if (!shardIds.contains(scopeId))
                {
                    scopeIds.add(scopeId);
                }
            }
        } else
        {
            scopeIds.clear();
            for (Person p : recipients)
            {
                scopeIds.add(p.getId());
            }
        }

        // The loading dialog opens before the request; the reply goes to a ShareContactCallback
        // holding this fragment.
        openFishLoading(R.string.loading);
        CrmService
                .getInstance()
                .operateContactShare("add", scopeIds, resourceIds,
                        new Handler(new ShareContactCallback(this)));
    }

    private void transferManager(ArrayList<Person> managers)
    {
        if (managers == null || managers.isEmpty())
        {
            return;
        }

        // Only the first picked person counts, as the picker was opened single-select.
        Person toManager = managers.get(0);
        final String toManagerName = toManager.getName();
        final String toManagerId = toManager.getId();
        String fromId = getOldManagerId();
        // Picking the current manager again sends nothing and shows no loading dialog.
        if (!toManagerId.equals(fromId))
        {
            openFishLoading(R.string.loading);
            CrmService.getInstance().setContactManager(toManagerId, mContactId, new Handler(new TransferManagerCallback(this, toManagerName)));
        }
    }

    @Override
    public void HandleSelectedUser(ArrayList persons,
                                   Boolean isOnlySave, Bundle args)
    {
        super.HandleSelectedUser(persons, isOnlySave, args);

        // Routes the picker result by the flow recorded in mClickType; any other value leaves the
        // selection to the base class.
        if (mClickType.equalsIgnoreCase("shareContact"))
        {
            shareContact(persons);
        } else if (mClickType.equalsIgnoreCase("transferManager"))
        {
            transferManager(persons);
        }
    }

    @Override
    protected void clickTabSecond()
    {
        super.clickTabSecond();
    }

    @Override
    protected void handleCallback(Message msg)
    {
        super.handleCallback(msg);
        // Every reply ends the loading state (spinner hidden, loading flag cleared, pull refresh
        // completed) before the what code is examined.
        closeLoadingOnImageView(R.id.img_loading_anim);
        mIsOnLoading = false;
        mListView.onRefreshComplete();
        // what 0 carries a JSONObject with the ActivityRecord "list" and the total "count"; 1
        // carries an error message; any other code is treated as a network failure.
        if (msg.what == 0)
        {
            JSONObject d = (JSONObject) msg.obj;
            ArrayList<ActivityRecord> records = (ArrayList<ActivityRecord>) d
                    .get("list");
            int count = d.getIntValue("count");
            // The share list is requested whole (no start is sent), so it replaces the rows shown.
            mRecordAdapter.clearAll();
            mRecordAdapter.addRecords(records);
            // The flag ends false only when the server's count matches the rows now held: count 3
            // with 3 rows gives false, while count 5 with 3 rows leaves it true and stops
            // fetchShardRecords from asking again.
            mIsNoMoreContact = true;
            int curCount = mRecordAdapter.getCount();
            if (count == curCount)
            {
                mIsNoMoreContact = false;
            }
            if (curCount != 0)
            {
                showListView();
            } else
            {
                showNoDataLayout();
            }
        } else if (msg.what == 1)
        {
            String error = (String) msg.obj;
            CommonUtils.showToast(error, R.string.crm_list_error);
            showNoDataLayout();
        } else
        {
            ToastUtil.showShortToast(R.string.crm_list_error);
            showNoNetLayout();
        }
    }

    @Override
    public void handleSendFinished(Boolean isOnlySave, Message msg)
    {
        super.handleSendFinished(isOnlySave, msg);

        // After a record is sent, the page reloads and a CrmContactUpdatedEvent tells other
        // EventBus subscribers the contact changed.
        mWebView.callJsInPage("refreshPage", "");
        EventBus.getDefault().post(new CrmContactUpdatedEvent());
    }

    @Override
    public void handleSendStart(Bundle msg)
    {
        super.handleSendStart(msg);
    }

    @Override
    protected void initContactListView()
    {
        super.initContactListView();

        // Half a dp, converted to pixels, for the gray divider between share rows; overscroll is
        // turned off.
        int lineHeight = DisplayUtil.dip2px(0.5f);
        mListView.getRefreshableView().setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.gray));
        mListView.getRefreshableView().setDivider(divider);
        mListView.getRefreshableView().setDividerHeight(lineHeight);
        // The second tab lists the people the contact is shared with, each with a delete button.
        mRecordAdapter = new ActivityRecordAdapter(baseActivity, mContactId, true);
        mListView.setAdapter(mRecordAdapter);
    }

    @Override
    protected void initDetail()
    {
        super.initDetail();
        // Detail and share list are requested together; this runs again on a CrmContactChangeEvent
        // that asks for a refresh.
        showLoadingOnImageView(R.id.img_loading_anim);
        CrmService.getInstance().getContactDetail(mContactId,
                new Handler(new ContactDetailCallback(this)));
        fetchShardRecords();
    }

    @Override
    protected void initHeadView(View rootView)
    {
        super.initHeadView(rootView);
        mHeadBack = (TextView) rootView.findViewById(R.id.tv_head_left_back);
        mHeadTitle = (TextView) rootView.findViewById(R.id.tv_head_center_title);
        // mContactName comes from onCreate, which runs before the views are built, and stays null
        // when no "name" was passed.
        mHeadTitle.setText(mContactName);
        mHeadTitle.setVisibility(View.VISIBLE);
        mHeadShare = (TextView) rootView.findViewById(R.id.tv_head_right_operate);
        mHeadShare.setVisibility(View.VISIBLE);
        // The right header button is the share action handled in onClick.
        mHeadShare.setText("共享");
    }

    @Override
    protected void initOtherView(View rootView)
    {
        super.initOtherView(rootView);
        mTextDetail = (TextView) rootView.findViewById(R.id.tv_contact_detail);
        mTextContactName = (TextView) rootView.findViewById(R.id.tv_contact_detail_name);
        // Caps widths to fractions of the screen so the header row fits: on a 1080 px screen the
        // name gets at most 360 px and the customer 540 px.
        mTextContactName.setMaxWidth(DisplayUtil.getScreenWidth() * 2 / 6);
        mTextCustomerName = (TextView) rootView.findViewById(R.id.tv_contact_custom);
        mTextCustomerName.setMaxWidth(DisplayUtil.getScreenWidth() * 3 / 6);
        mTextManagerName = (TextView) rootView
                .findViewById(R.id.tv_contact_manager);
    }

    @Override
    protected void initRecordWebView()
    {
        super.initRecordWebView();
        // The bridge is exposed to page scripts under the name "iydbridge".
        WebViewJsBridge bridge = new WebViewJsBridge(baseActivity, getTag());

        bridge.setRefreshListener(new RefreshCallback()
        {
            @Override
            public void onRefreshFinished()
            {
            }

            @Override
            public void onLoadMoreFinished()
            {
                // Load-more completion is handed to RecordLoadMoreDelay with a 300 ms delay.
                new RecordLoadMoreDelay(this, 300L);
            }

            public void onReload()
            {
                setWebViewData();
            }

            public void onNetError(String data)
            {
                // Shows the error page with the message URL-encoded into its content parameter, so
                // "no network" becomes content=no%20network, and turns pulling off on that page.
                String url = ApiUrls.errorPageUrl() + "?content=" + Uri.encode(data);
                mWebView.loadUrl(url);
                mWebView.setMode(PullMode.DISABLED);
            }

        });
        mWebView.getRefreshableView().addJavascriptInterface(bridge,
                "iydbridge");
    }

    @Override
    protected void initTabSecond(View rootView)
    {
        super.initTabSecond(rootView);
        // The second tab is the share-record list.
        mTabTextSecond.setText("共享记录");
        Drawable second = getResources().getDrawable(R.drawable.follow_up);
        mTabTextSecond.setCompoundDrawablePadding(DisplayUtil.dip2px(2));
        if (null != second)
        {
            // Both bounds use the minimum width, so the icon is drawn square.
            second.setBounds(0, 0, second.getMinimumWidth(),
                    second.getMinimumWidth());

            mTabTextSecond.setCompoundDrawables(second, null, null, null);
        }

    }

    @Override
    protected void initViewPager(View rootView)
    {
        super.initViewPager(rootView);
        mViewPager = (ViewPager) rootView.findViewById(R.id.vp_crm_customer_detail);
    }

    @Override
    protected void loadMoreListData()
    {
        super.loadMoreListData();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // Cleared before dispatching so a stale flow is not reused; views with no case here, such
        // as the customer name, get only the base class handling.
        mClickType = "";
        switch (v.getId())
        {
            case R.id.tv_contact_detail:
                clickDetail();
                break;
            case R.id.tv_contact_manager:
                clickTransferManager();
                break;
            case R.id.tv_head_right_operate:
                clickShareContact();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // bundle is the base class's argument bundle; the name is optional.
        if (bundle.containsKey("name"))
        {
            mContactName = bundle.getString("name", "");
        }
        // Taken after super.onCreate has run.
        mContactId = mResourceId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater
                .inflate(R.layout.crm_contact_detail, container, false);
    }

    public void onEventMainThread(CrmContactChangeEvent event)
    {
        // Only events that ask for a refresh re-request the detail and share list.
        if (event.needRefresh())
        {
            initDetail();
        }
    }

    public void onEventMainThread(CrmCustomerChangeEvent event)
    {
        // A customer change re-runs the base class's setData, as this screen shows the contact's
        // customer.
        setData();
    }

    @Override
    protected void setListener()
    {
        super.setListener();
        // This fragment handles all four clicks in onClick.
        mTextDetail.setOnClickListener(this);
        mTextManagerName.setOnClickListener(this);
        mHeadShare.setOnClickListener(this);
        mTextCustomerName.setOnClickListener(this);
    }

    @Override
    protected void setWebViewData()
    {
        super.setWebViewData();

        WebView web = mWebView.getRefreshableView();
        // A fresh bridge is registered under the same script name as in initRecordWebView; its
        // load-more listener only logs what the page sends.
        WebViewJsBridge bridge = new WebViewJsBridge(baseActivity, getTag());

        bridge.setLoadMoreListener(new LoadMoreListener()
        {

            public void handleCallback(String callbackName, JSONObject callbackJSON)
            {
                Logger.getInstance().debug("crmDetailCallback:    " + callbackJSON.toJSONString());
            }
        });
        web.addJavascriptInterface(bridge, "iydbridge");

        loadWebViewResource();
        setWebViewClient();

        // The refresh listener is set after the page starts loading; the page reaches it through
        // the same bridge object already registered.
        bridge.setRefreshListener(new RefreshCallback()
        {
            @Override
            public void onRefreshFinished()
            {
                // Ends the web view's pull-to-refresh when the page reports its refresh done.
                mWebView.onRefreshComplete();
            }

            @Override
            public void onLoadMoreFinished()
            {
                // Load-more completion goes to WebLoadMoreDelay after 300 ms.
                new WebLoadMoreDelay(this, 300L);
            }

            public void onReload()
            {
                setWebViewData();
            }

            public void onNetError(String data)
            {
                String url = ApiUrls.errorPageUrl() + "?content=" + Uri.encode(data);
                mWebView.loadUrl(url);
                mWebView.setMode(PullMode.DISABLED);
            }

        });
    }

    @Override
    protected void setWebViewListener()
    {
        super.setWebViewListener();
    }

}
