/*
 * Shows the HR approval screen: a header with back and add buttons, rows leading to statistics and
 * records, an admin row shown only with permission, and a sticky-header list of approval data.
 * onCreate registers with EventBus, and onViewCreated then binds views, listeners and data in that
 * order. Each HrChangeEvent reloads the list on the main thread, and onDestroy unregisters. Data
 * comes from HrApi.fetchApproveData through a Handler built around a PurchaseItem. The show
 * methods switch between the list, no-data and no-network states.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.hr.HrApi;
import com.velmemex.fishbone.hr.HrChangeEvent;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.dialog.OperateItem;
import com.velmemex.fishbone.ui.dialog.OperateListDialog;
import com.velmemex.fishbone.ui.stickylist.StickyListHeadersListView;

import app.common.CommonUtils;
import app.expense.LeaveAdapter;
import app.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Objects;

public class HrApproveManageFragment extends BaseFragment implements View.OnClickListener {

    private TextView fragment_back;
    private TextView fragment_next;

    private LinearLayout mStaticLayout;
    private LinearLayout mRecordLayout;
    private StickyListHeadersListView mListView;
    /**
     * Created once by setData and kept, so every later reload reuses the same adapter already set
     * on the list.
     */
    LeaveAdapter mAdapter;
    private LinearLayout mAdminLayout;
    /**
     * Built in initView; showOperateDialog depends on it being non-null, since requireNonNull
     * throws otherwise.
     */
    OperateListDialog operateListDialog;

    // no data layout
    private LinearLayout mNoNetLayout;
    private TextView mReloadBtn;
    private TextView mNoData;

    /**
     * Sets the title and puts the add selector drawable on the left of the next button, which
     * opens the operate dialog in onClick.
     */
    private void initHeadView(View view) {
        TextView v = (TextView) view.findViewById(R.id.fragment_title);
        fragment_back = (TextView) view.findViewById(R.id.fragment_back);
        fragment_next = (TextView) view.findViewById(R.id.fragment_next);
        v.setText(R.string.label_hr_approve);
        Drawable drawable = getResources().getDrawable(R.drawable.add_btn_selector);
        fragment_next.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    private void initNoDataAndNetView(View view) {
        mNoNetLayout = (LinearLayout) view.findViewById(R.id.ll_no_network);
        mReloadBtn = (TextView) view.findViewById(R.id.bt_reload);
        mNoData = (TextView) view.findViewById(R.id.no_data);
        mNoData.setText(R.string.label_hr_approve_no_data);
    }

    /**
     * Order matters: mAdminLayout must be found before updateAdminVisibility toggles it, and
     * initNoDataAndNetView must run before setListener reads mReloadBtn.
     */
    private void initView(View view) {
        initHeadView(view);
        mStaticLayout = (LinearLayout) view.findViewById(R.id.ll_approve_static);
        mRecordLayout = (LinearLayout) view.findViewById(R.id.ll_approve_record);
        mAdminLayout = (LinearLayout) view.findViewById(R.id.ll_approve_admin_mark);
        mListView = (StickyListHeadersListView) view.findViewById(R.id.lv_approve);
        operateListDialog = new OperateListDialog(baseActivity);
        operateListDialog.setTitle(R.string.label_manage_type);
        initNoDataAndNetView(view);
        updateAdminVisibility();
    }

    private void registerEventHandle() {
        EventBus.getDefault().register(this);
    }

    /**
     * Creates and attaches the adapter only on the first call, then starts a fetch; reached from
     * onViewCreated and from every HrChangeEvent.
     */
    private void setData() {
        if (mAdapter == null) {
            mAdapter = new LeaveAdapter(baseActivity);
            mListView.setAdapter(mAdapter);
        }
        loadApproveData();
    }

    private void setListener() {
        mStaticLayout.setOnClickListener(this);
        mRecordLayout.setOnClickListener(this);
        mAdminLayout.setOnClickListener(this);
        fragment_back.setOnClickListener(this);
        fragment_next.setOnClickListener(this);
        mReloadBtn.setOnClickListener(this);
        // Item taps go to a DateFormatter built over this fragment.
        mListView.setOnItemClickListener(new DateFormatter(this));
    }

    /**
     * Each of the three show methods leaves exactly one of the no-data text, the no-network layout
     * and the list visible, and hides the other two.
     */
    final void showNoDataLayout() {
        mNoData.setVisibility(View.VISIBLE);
        mNoNetLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }

    final void showNoNetLayout() {
        mNoNetLayout.setVisibility(View.VISIBLE);
        mNoData.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }

    /**
     * Resets the adapter to two null groups before each fetch, so the list holds two empty group
     * entries; mAdapter must already exist, which setData ensures.
     */
    private void showPlaceholderGroups() {
        ArrayList groups = new ArrayList<>();
        groups.add(null);
        groups.add(null);
        mAdapter.setGroups(groups);
    }

    final void showListLayout() {
        mListView.setVisibility(View.VISIBLE);
        mNoData.setVisibility(View.GONE);
        mNoNetLayout.setVisibility(View.GONE);
    }

    /**
     * One listener for all header and shortcut views, dispatched by view id; the admin row only
     * shows a no-data toast, while the record and statistics rows open fragments with the
     * inherited bundle.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_back:
                popSelf();
                break;
            case R.id.fragment_next:
                showOperateDialog();
                break;
            case R.id.bt_reload:
                loadApproveData();
                break;
            case R.id.ll_approve_admin_mark:
                ToastUtil.showShortToast(R.string.toast_no_data);
                break;
            case R.id.ll_approve_record:
                baseActivity.startFragment(HrRecordFragment.class, "LEAVE_RECORD_FRAGMENT", true, bundle);
                break;
            case R.id.ll_approve_static:
                baseActivity.startFragment(LeaveStaticFragment.class, "LEAVE_STATIC", true, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * The admin row is shown only when CommonUtils.hasPermission accepts the current user's id;
     * this is checked once, from initView.
     */
    private void updateAdminVisibility() {
        if (CommonUtils.hasPermission(ContactManager.getInstance().getCurrentUser().getUserId())) {
            mAdminLayout.setVisibility(View.VISIBLE);
        } else {
            mAdminLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the list to placeholders and shows the spinner on fragment_loading, then asks HrApi
     * to fetch; the result is delivered through the Handler to a PurchaseItem over this fragment.
     * The reload button runs this too.
     */
    private void loadApproveData() {
        showPlaceholderGroups();
        HrApi hrApi = HrApi.getInstance();
        showLoadingOnImageView(R.id.fragment_loading);
        Handler handler = new Handler(new PurchaseItem(this));
        hrApi.fetchApproveData(handler);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than with the view, so events keep arriving for the fragment's
        // whole life until onDestroy.
        registerEventHandle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hr_approve, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the bus would keep a reference to
        // this fragment.
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(HrChangeEvent event) {
        setData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
        setData();
    }

    /**
     * Builds a fresh item list on each open, with one OperateItem per entry of approve_operate and
     * its index as the value, so the third entry carries "2". Every item reports to an
     * OperateItemClickHandler over this fragment.
     */
    private void showOperateDialog() {
        ArrayList<OperateItem> items = new ArrayList<>();
        String[] array = getResources().getStringArray(R.array.approve_operate);
        int length = array.length;
        for (int index = 0; index < length; index++) {
            OperateItem operateItem = new OperateItem(Objects.requireNonNull(operateListDialog));
            operateItem.setText(array[index]);
            operateItem.setValue(String.valueOf(index));
            operateItem.setOnItemClickListener(new OperateItemClickHandler(this));
            items.add(operateItem);
        }
        operateListDialog.setItems(items);
        operateListDialog.show();
    }
}
