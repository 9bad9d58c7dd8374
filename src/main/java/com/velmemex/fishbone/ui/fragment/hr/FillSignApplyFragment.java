/*
 * Form for submitting a make-up attendance application: a list of sign records, a reason, an
 * urgent switch and an approval process, built on ApplyFragment. Records are added by opening
 * FillSignAddTypeFragment with this page's tag. That page calls back into
 * handleSelectFillSignItem, which either replaces the record with the same uuid or appends a new
 * one, then resizes the list. On a re-apply, setData reloads the earlier application from
 * FillSignDetailFragment's detail JSON; otherwise it fetches the approval process for this apply
 * type. isApplyContentRight holds the form checks, and sendApplyAction converts each record to
 * JSON and submits it through HrApi.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.file.AdjunctType;
import com.velmemex.fishbone.hr.HrApi;
import app.expense.SignRecordAdapter;
import api.ApiUrls;
import callback.FillSignCallback;
import app.common.CachePaths;
import app.common.CommonUtils;
import app.filter.model.AdjunctFilter;
import app.protocol.ApplyType;
import app.util.DisplayUtil;
import app.util.Logger;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FillSignApplyFragment extends ApplyFragment implements FillSignCallback {

    /**
     * Holds the sign records as AdjunctFilter objects, with uuid, type, date, time and
     * attachments.
     */
    SignRecordAdapter mAdapter;
    private ListView mSignListView;
    private TextView mAddSignView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the base form's own attachment area; in sendApplyAction attachments travel with
        // each record as fileIds.
        setmIsShowAdjunctView (false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_sign_apply, container, false);
        return contentView;
    }

    @Override
    protected void initView (View contentView) {
        super.initView(contentView);
        mSignListView = (ListView) contentView.findViewById(R.id.fill_sign_list);
        mAdapter = new SignRecordAdapter(baseActivity);
        mSignListView.setAdapter(mAdapter);
        mAddSignView = (TextView) contentView.findViewById(R.id.add_signs);

        mApplySummary.setHint(R.string.fill_sign_apply_hint);
        // Clears the summary field's margins, keeping the same LayoutParams object.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mApplySummary.getLayoutParams();
        llp.setMargins(0, 0, 0, 0);
        mApplySummary.setLayoutParams(llp);
        setTitleContent(R.string.fill_sign_apply_title);
    }

    @Override
    protected void setListener () {
        super.setListener ();
        // Item click and long-click handling for the records is delegated to listener objects that
        // hold this fragment.
        mSignListView.setOnItemClickListener(new FillSignItemClickListener(FillSignApplyFragment.this));
        mSignListView.setOnItemLongClickListener(new FillSignItemLongClickListener(FillSignApplyFragment.this));

        mAddSignView.setOnClickListener(this);
    }

    /**
     * @brief 根据记录数目更新列表显示大小
     * @param count 记录数目
     * @return void
     */
    final void resetSizeOfListView(int count) {
        // The list is sized to show every row at 45dp each, so 3 records give dip2px(135) and an
        // empty list gets height 0.
        LinearLayout.LayoutParams pl = (LinearLayout.LayoutParams) mSignListView.getLayoutParams();
        pl.height = DisplayUtil.dip2px(45 * count);
        mSignListView.setLayoutParams(pl);
    }

    /**
     * Called by reflection from FillSignAddTypeFragment.
     */
    public void handleSelectFillSignItem(AdjunctFilter filter, Boolean needRefreshView, Bundle bundle) {
        // Records are matched by uuid. An edited record comes back with its old uuid and replaces
        // its row in place, while a new record carries a fresh random uuid and is appended.
        List selectedSignRecords = mAdapter.collectKeys();
        if (selectedSignRecords.contains(filter.getUuid())) {
            int index = mAdapter.indexOfRecord(filter.getUuid());
            mAdapter.replaceRecord(index, filter);
        } else {
            mAdapter.addRecord(filter);
        }
        resetSizeOfListView(mAdapter.getCount());
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own view ids first; this switch only adds the add-record
        // button.
        super.onClick(v);
       switch (v.getId()) {
           case R.id.add_signs:
               Bundle bundle = new Bundle ();
               // Passes this page's tag so the add page can find this fragment and return its
               // result.
               bundle.putString("fragment_name", getTag ());
               baseActivity.startFragment(FillSignAddTypeFragment.class,
                       "FRAGMENT_FILL_SIGN_APPLY_2_FILL_SIGN_ADDTYPE", true, bundle);
           break;
       }
    }

    @Override
    protected boolean isApplyContentRight() {
        // Checks run in order: at least one record, a non-empty reason, a reason of at most 60
        // characters, and a chosen process. The first failure shows its message and returns false.
        if (mAdapter.getCount() <= 0) {
            ToastUtil.showShortToast(R.string.fillsign_tips);
            return false;
        } else {
            String applyContent = getApplySummary ();
            if (TextUtils.isEmpty(applyContent)) {
                ToastUtil.showShortToast(R.string.apply_content);
                return false;
            }
            // A 60-character reason passes; 61 characters are rejected.
            if (applyContent.length() > 60) {
                ToastUtil.showShortToast(R.string.apply_content_limit);
                return false;
            }
            if (TextUtils.isEmpty(mProcessUuid)) {
                ToastUtil.showShortToast(R.string.process_tips);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void sendApplyAction () {
        super.sendApplyAction ();
        List signRecords = mAdapter.getRecords();
        JSONArray fillSignArray = new JSONArray ();
        // Each record becomes {date: label, time: value, type: hint, fileIds: [...]}, the reverse
        // of the mapping FillSignAddTypeFragment writes.
        for (Object object : signRecords) {
            AdjunctFilter fillSign = (AdjunctFilter) object;
            JSONObject formatSign = new JSONObject();
            formatSign.put("date", fillSign.getLabel());
            formatSign.put("time", fillSign.getValue());
            formatSign.put("type", fillSign.getHint());

            JSONArray adjuncts = new JSONArray ();
            // Only the attachment names are sent, as fileIds; the adjunct objects themselves are
            // not sent.
            List<String> adjunctNames = fillSign.getAdjunctNames();
            for (String name : adjunctNames) {
                adjuncts.add(name);
            }
            formatSign.put("fileIds", adjuncts);

            fillSignArray.add(formatSign);
        }
        // The re-apply flag and mApplyId tell the API whether this resubmits an earlier
        // application; the result arrives on FillSignApplyResultHandler.
        HrApi.getInstance().submitFillSignApply(isReApply(),
                mApplyId, mProcessUuid, mSwitch.isChecked(),
                getApplySummary (),
                fillSignArray,
        new Handler(new FillSignApplyResultHandler(this)));
    }

    /**
     * Turns the server's attachment JSON into Adjunct objects. Each one is marked local, with a
     * path made from the user temp dir plus the file name taken from its URL. Only entries whose
     * extension counts as a picture are kept, and a null or empty array yields an empty list.
     */
    public List initAllAttaches (JSONArray attachArray) {
        List joinFilters = new ArrayList();
        if (attachArray == null || attachArray.isEmpty()) {
            return joinFilters;
        }
        int count = attachArray.size();
        for (int i = 0; i < count; i++) {
            JSONObject attach = (JSONObject) attachArray.get(i);
            String fileUrl = attach.getString("url");
            String expand = attach.getString("expand");
            String filePath = CachePaths.getUserTempDir() + CommonUtils.getFileName(fileUrl);
            Adjunct adjunct = new Adjunct();
            adjunct.setLocalPath(filePath);
            adjunct.setLocal(true);
            adjunct.setUrl(fileUrl);
            adjunct.setUuid(attach.getString("uuid"));
            adjunct.setName(attach.getString("name"));
            adjunct.setSize(attach.getLongValue("size"));
            // Entries that are not pictures are skipped, so they are absent from the returned
            // list.
            if (CommonUtils.isPicExpand(expand)) {
                adjunct.setType(AdjunctType.TYPE_ADJUNCT_PIC);
                adjunct.setPreviewType(AdjunctType.TYPE_ADJUNCT_PIC);
                joinFilters.add(adjunct);
            }
        }
        return joinFilters;
    }

    @Override
    protected void setProcessFlowView(String uuid) {
        // Process-flow page parameters: the base parameters plus source=hr and this apply type's
        // id.
        RequestParams params = getProcessViewParams(uuid);
        params.put("source","hr");
        params.put("proc_type_id", ApplyType.TYPE_FILL_SIGN_APPLY.getIntValue());

        // The parameter string is appended directly to the page URL.
        String urlString = ApiUrls.processListPageUrl() + params.toString();
        Logger.getInstance().d("####urlString: " + urlString);
        mProcessWebView.loadUrl(urlString);
    }

    @Override
    protected void setData () {
        super.setData ();
        if (isReApply()) {
            closeLoadingOnImageView(R.id.common_loading);
            // The earlier application is read from the fragment found under mTag, and only when
            // that fragment is a FillSignDetailFragment; any other fragment leaves the form empty
            // and shows no message.
            Fragment fragment = baseActivity.findFragmentByTag(mTag);
            if (fragment instanceof FillSignDetailFragment) {
                FillSignDetailFragment detailFragment = (FillSignDetailFragment)fragment;
                JSONObject detailObject = detailFragment.getDetailJson();
                Logger.getInstance().d("@@@@@ FillSignDetailObject : "
                        + (detailObject != null ? detailObject.toJSONString() : null));
                if (detailObject != null) {
                    // The workflow section restores the process chosen for the earlier
                    // application.
                    JSONObject flowObject = detailObject.getJSONObject("workFlow");
                    initProcessFromReApply (flowObject);
                    JSONObject fillSignObj = detailObject.getJSONObject("fillSign");
                    if (fillSignObj != null) {
                        mApplySummary.setText(fillSignObj.getString("reason"));
                        // An urgent value of 1 turns the switch on; any other value, or a missing
                        // key, leaves it off.
                        mSwitch.setChecked(fillSignObj.getIntValue("urgent")==1);
                        List signRecordFilters = new ArrayList ();
                        JSONArray signArray = fillSignObj.getJSONArray("items");
                        if (signArray != null) {
                            for (int i = 0, count = signArray.size(); i < count; i++) {
                                JSONObject signObj = signArray.getJSONObject(i);
                                AdjunctFilter filter = new AdjunctFilter ();
                                // Reverse of the sendApplyAction mapping; the server uuid is kept
                                // so that editing a record replaces it instead of adding one.
                                filter.setUuid(signObj.getString("uuid"));
                                filter.setHint(signObj.getString("type"));
                                filter.setLabel(signObj.getString("date"));
                                filter.setValue(signObj.getString("time"));
                                // Attachments sit under rel.attach_file, and a record without a
                                // rel key keeps no attachments.
                                if (signObj.containsKey("rel")) {
                                    JSONObject relObj = signObj.getJSONObject("rel");
                                    filter.setAdjuncts(initAllAttaches(relObj.getJSONArray("attach_file")));
                                }
                                signRecordFilters.add(filter);
                            }
                        }
                        // All records are replaced at once, and the list is resized to fit them.
                        mAdapter.setRecords(signRecordFilters);
                        resetSizeOfListView(mAdapter.getCount());
                    }
                } else {
                    // Shown when the detail fragment exists but its detail JSON has not been built
                    // yet.
                    ToastUtil.showShortToast(R.string.fill_sign_reapply_errtips);
                }
            }
        } else {
            // New application: fetches the process list for this apply type and creates a custom
            // process on the server.
            HrApi.getInstance().fetchApplyProcess(ApplyType.TYPE_FILL_SIGN_APPLY.getIntValue(), new Handler(new FillSignApplyHandler(this)));
            CreateCustomProcessToServer(ApplyType.TYPE_FILL_SIGN_APPLY.getIntValue());
        }
    }
}
