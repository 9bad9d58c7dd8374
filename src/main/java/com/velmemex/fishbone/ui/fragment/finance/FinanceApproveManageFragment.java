/*
 * Runs the finance approval management screen: a header with back and add buttons, rows that open
 * analysis or records or show a permission toast, and a sticky-header list of apply items.
 * onViewCreated binds the views, wires the click listeners and then calls setData. setData fills
 * the adapter with placeholders, then asks FinanceManager for all apply lists, with the reply
 * handed to ManageHandlerCallback on the main thread. The fragment is registered with EventBus
 * from onCreate to onDestroy, so each FinanceApproveChangeEvent posted in that span triggers a new
 * fetch. The three show* methods each make one of list, no-data text and no-network layout visible
 * and hide the other two.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import finance.FinanceApproveAdapter;
import app.common.CommonUtils;
import app.util.ToastUtil;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.finance.FinanceApproveChangeEvent;
import com.velmemex.fishbone.finance.FinanceManager;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.dialog.OperateItem;
import com.velmemex.fishbone.ui.dialog.OperateListDialog;
import com.velmemex.fishbone.ui.stickylist.StickyListHeadersListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FinanceApproveManageFragment extends BaseFragment implements View.OnClickListener {

    private TextView mBack;
    private TextView mTitle;
    private LinearLayout mNoNetLayout;
    private TextView mReloadBtn;
    private StickyListHeadersListView stickyListView;
    private TextView mNoData;
    private TextView mAddBtn;
    FinanceApproveAdapter adapter;
    private LinearLayout permissionLayout;
    private LinearLayout analyzeLayout;
    private LinearLayout recordLayout;
    OperateListDialog operateDialog;

    /**
     * Binds the header views. The add button gets the add icon as its left compound drawable, and
     * its click opens the operation dialog through onClick.
     */
    private void initHeadTitle(View view) {
        mBack = (TextView) view.findViewById(R.id.apply_record_back);
        mTitle = (TextView) view.findViewById(R.id.apply_record_title);
        mAddBtn = (TextView) view.findViewById(R.id.apply_record_add_record);
        mAddBtn.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_add);
        mAddBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mTitle.setText(R.string.f_m_main_title);
    }


    /**
     * Binds the no-network and no-data views and sets the empty-list message. Their visibility is
     * switched later by the show* methods.
     */
    private void initNoDataAndNetView(View view) {
        mNoNetLayout = (LinearLayout) view.findViewById(R.id.no_net_network_notices);
        mReloadBtn = (TextView) view.findViewById(R.id.reload_bt);
        mNoData = (TextView) view.findViewById(R.id.no_message_message);
        mNoData.setText(R.string.f_no_approve_records);
    }

    /**
     * The adapter must exist before setData runs, because showLoadingPlaceholder writes into it.
     * This is why onViewCreated calls initView before setData. permissionLayout is bound before
     * updatePermissionVisibility reads it.
     */
    private void initView(View view) {
        initHeadTitle(view);
        analyzeLayout = (LinearLayout) view.findViewById(R.id.finance_approve_manage_analyze_layout);
        recordLayout = (LinearLayout) view.findViewById(R.id.finance_approve_manage_record_layout);
        permissionLayout = (LinearLayout) view.findViewById(R.id.finance_approve_manage_permission);
        stickyListView = (StickyListHeadersListView) view.findViewById(R.id.finance_approve_manage_list);

        initNoDataAndNetView(view);
        updatePermissionVisibility();
        adapter = new FinanceApproveAdapter(baseActivity);
        stickyListView.setAdapter(adapter);
        // One dialog is built per view and reused. showOperateDialog replaces its items on each
        // open.
        operateDialog = new OperateListDialog(baseActivity);
        operateDialog.setTitle(R.string.operate_select_dialog);
    }

    private void registerEventHandle() {
        EventBus.getDefault().register(this);
    }

    private void setListener() {
        analyzeLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        permissionLayout.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        mReloadBtn.setOnClickListener(this);
    }

    /**
     * Placeholder rows and the loading image appear before the fetch starts. The Handler is tied
     * to the main looper, so the callback's messages are handled on the UI thread whatever thread
     * FinanceManager replies from. The reload button and each change event come back through here.
     */
    private void setData() {
        showLoadingPlaceholder();
        FinanceManager manager = FinanceManager.getInstance();
        showLoadingOnImageView(R.id.apply_record_loading);
        manager.fetchAllApplyList(new Handler(Looper.getMainLooper(), new ManageHandlerCallback(this)));
    }

    /**
     * Builds one item per string in the array and uses the item's position as its key. For
     * example, the third title gets key "2". A fresh list and a fresh ManageOperateCallback per
     * item are made on every open.
     */
    private void showOperateDialog() {
        List<OperateItem> items = new ArrayList<OperateItem>();
        OperateItem item;
        String[] titles = getResources().getStringArray(R.array.finance_apply_items_array);
        int index = 0;
        for (String title : titles) {
            item = new OperateItem(operateDialog);
            item.setItemName(title);
            item.setItemKey(String.valueOf(index));
            item.setOnItemClickListener(new ManageOperateCallback(this));
            items.add(item);
            index++;
        }
        operateDialog.setOperateItems(items);
        operateDialog.show();
    }

    /**
     * Shows only the no-network layout, whose reload button calls setData again.
     */
    final void showNoNetLayout() {
        mNoNetLayout.setVisibility(View.VISIBLE);
        mNoData.setVisibility(View.GONE);
        stickyListView.setVisibility(View.GONE);
    }

    final void showListLayout() {
        stickyListView.setVisibility(View.VISIBLE);
        mNoNetLayout.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
    }

    /**
     * Shows only the empty-list message set in initNoDataAndNetView.
     */
    final void showNoDataLayout() {
        mNoData.setVisibility(View.VISIBLE);
        mNoNetLayout.setVisibility(View.GONE);
        stickyListView.setVisibility(View.GONE);
    }

    // Two empty groups shown while the list is loading
    private void showLoadingPlaceholder() {
        ArrayList emptyGroupDatas = new ArrayList();
        emptyGroupDatas.add(null);
        emptyGroupDatas.add(null);
        adapter.setData(emptyGroupDatas);
    }

    /**
     * The permission row is shown only when CommonUtils grants permission to the current user's
     * id. In this file it is called only from initView, so the row reflects the permission at view
     * creation.
     */
    private void updatePermissionVisibility() {
        boolean isShow = CommonUtils.hasPermission(ContactManager.getInstance().getCurrentUser().getUserId());
        if (isShow) {
            permissionLayout.setVisibility(View.VISIBLE);
        } else {
            permissionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the clicked view's id. Both navigation rows start a fragment with a fixed tag,
     * true as the third argument and no arguments bundle. Ids not listed fall through and do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_record_back:
                this.popSelf();
                break;
            case R.id.apply_record_add_record:
                showOperateDialog();
                break;
            case R.id.reload_bt:
                setData();
                break;
            case R.id.finance_approve_manage_analyze_layout:
                baseActivity.startFragment(FinanceAnalyzeFragment.class, "FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCEANALYZE",
                        true, null);
                break;
            case R.id.finance_approve_manage_record_layout:
                baseActivity.startFragment(FinanceApproveRecordFragment.class, "FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCEAPPROVERECORD",
                        true, null);
                break;
            case R.id.finance_approve_manage_permission:
                ToastUtil.showShortToast(R.string.finance_permission_toast);
                break;
            default:
                break;
        }
    }

    /**
     * Registration happens once per fragment instance here and is paired with the unregister in
     * onDestroy. Change events are therefore received even while the view is being rebuilt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventHandle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.finance_approve_manage_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment from the bus so it gets no more events after destruction.
        EventBus.getDefault().unregister(this);
        operateDialog = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound, then listeners are set, then data is loaded. Reversing these would
        // touch unbound views.
        initView(view);
        setListener();
        setData();
    }

    /**
     * By EventBus naming, this handler runs on the main thread. Every change event reloads the
     * whole list.
     */
    public void onEventMainThread(FinanceApproveChangeEvent event) {
        setData();
    }
}
