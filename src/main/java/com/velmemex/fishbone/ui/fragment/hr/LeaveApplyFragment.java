/*
 * Leave application form on ApplyFragment: start and end dates, each a day plus morning or
 * afternoon, a leave type, a summary, up to six attachments and an approval process. For a new
 * apply, setData loads a blank form and a custom process; for a reapply, it loads the leave detail
 * of the tagged detail fragment. Both paths load the leave types. isApplyContentRight checks the
 * fields before sendApplyAction posts them through HrApi.submitApply. Results come back on
 * Handlers that wrap callback objects built over this fragment.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.hr.HrApi;
import com.velmemex.fishbone.ui.dialog.DialogPosition;
import com.velmemex.fishbone.ui.dialog.DatePickerDialog;
import com.velmemex.fishbone.ui.dialog.OperateItem;
import com.velmemex.fishbone.ui.dialog.OperateListDialog;
import com.velmemex.fishbone.ui.dialog.PickerMode;

import api.ApiUrls;
import app.common.CommonUtils;
import app.protocol.ApplyType;
import app.protocol.Employee;
import app.util.DateUtil;
import app.util.Logger;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class LeaveApplyFragment extends ApplyFragment {
    /**
     * Null until assigned; isApplyContentRight rejects a null date, and while one is null its
     * picker opens on the DateUtil default instead.
     */
    Date mStartDate, mEndDate;
    private RelativeLayout mLayoutApplyType;
    private TextView
            mTimeApplyStart,
            mTimeApplyEnd,
            mLeaveType;
    /**
     * Created lazily on the first open and then reused; onDestroy drops both references.
     */
    DatePickerDialog
            mStartPickerDialog = null,
            mEndPickerDialog = null;
    /**
     * Sent as the leave type in submitApply; 0 until assigned.
     */
    int mLeaveTypeId;
    /**
     * Raw list whose elements are cast to Employee in the type picker, so every entry must be one.
     */
    ArrayList mLeaveTypes = new ArrayList<>();

    JSONObject leaveDetailObj = new JSONObject();

    private String getLeaveTypeText() {
        return mLeaveType.getText().toString();
    }

    /**
     * Rebuilds the shared operateItems list from mLeaveTypes on each open. The entry whose name
     * equals the current label, ignoring case, gets the ic_yes icon and all others get -1, so
     * nothing is checked while the label is empty. Each item reports to a LeaveTypeSelectListener
     * over this fragment.
     */
    private void operateClickSelectLeaveType() {
        if (null == operateListDialog) {
            operateListDialog = new OperateListDialog(baseActivity);
            operateListDialog.setPosition(DialogPosition.RIGHT);
        }
        operateItems.clear();
        String seletedText=getLeaveTypeText();
        if(null!=mLeaveTypes){
            int size=mLeaveTypes.size();
            for(int i=0;i<size;i++) {
                OperateItem operateItem = new OperateItem(Objects.requireNonNull(operateListDialog));
                Employee obj=(Employee)mLeaveTypes.get(i);
                operateItem.setText(obj.getName());
                if (!TextUtils.isEmpty(seletedText) &&
                        seletedText.equalsIgnoreCase(operateItem.getText())){
                    operateItem.setIconRes(R.drawable.ic_yes);
                } else {
                    operateItem.setIconRes(-1);
                }
                operateItem.setOnItemClickListener(new LeaveTypeSelectListener(this));
                operateItems.add(operateItem);
            }
        }
        operateListDialog.setItems(operateItems);
        operateListDialog.setTitle(R.string.label_select_leave_type);
        operateListDialog.show();
    }

    /**
     * Reseeded on every open with the chosen end date, or DateUtil's default end date when none is
     * chosen; the morning flag follows that same date.
     */
    private void operateSelectEndTime() {
        if (mEndPickerDialog == null) {
            mEndPickerDialog = new DatePickerDialog(baseActivity, false);
            mEndPickerDialog.setMorning(false);
            mEndPickerDialog.setTitle(getResources().getString(R.string.label_leave_end_time));
            mEndPickerDialog.setOnDatePickedListener(new LeaveEndDateListener(this));
        }

        if (mEndDate != null) {
            mEndPickerDialog.setMorning(CommonUtils.isMorning(mEndDate));
            mEndPickerDialog.setDate(mEndDate);
        } else {
            mEndPickerDialog.setMorning(CommonUtils.isMorning(DateUtil.getDefaultEndDate()));
            mEndPickerDialog.setDate(DateUtil.getDefaultEndDate());
        }

        mEndPickerDialog.setPickerMode(PickerMode.SHOW_DATE_AM_PM);
        mEndPickerDialog.show();
    }

    /**
     * Same pattern as the end picker, seeded from mStartDate or the default start date.
     */
    private void operateSelectStartTime() {
        if (mStartPickerDialog == null) {
            mStartPickerDialog = new DatePickerDialog(baseActivity);
            mStartPickerDialog.setTitle(getResources().getString(R.string.label_leave_start_time));
            mStartPickerDialog.setOnDatePickedListener(new LeaveStartDateListener(this));
        }

        if (null != mStartDate) {
            mStartPickerDialog.setMorning(CommonUtils.isMorning(mStartDate));
            mStartPickerDialog.setDate(mStartDate);
        } else {
            mStartPickerDialog.setMorning(CommonUtils.isMorning(DateUtil.getDefaultStartDate()));
            mStartPickerDialog.setDate(DateUtil.getDefaultStartDate());
        }

        mStartPickerDialog.setPickerMode(PickerMode.SHOW_DATE_AM_PM);
        mStartPickerDialog.show();
    }

    /**
     * The pattern M月dd日 gives the month without a leading zero and the day as two digits, so a
     * date on 5 March that CommonUtils.isMorning accepts shows as 3月05日 plus the morning suffix;
     * other dates get the afternoon suffix.
     */
    final void setLeaveEndTime(Date date) {
        String dateText = DateUtil.formatDate(date, "M月dd日");
        if (CommonUtils.isMorning(date)) {
            dateText += "上午";
            mTimeApplyEnd.setText(dateText);
        } else {
            dateText += "下午";
            mTimeApplyEnd.setText(dateText);
        }
    }

    /**
     * Same formatting as setLeaveEndTime, written to the start field.
     */
    final void setLeaveStartTime(Date date) {
        String dateText = DateUtil.formatDate(date, "M月dd日");
        if (CommonUtils.isMorning(date)) {
            dateText += "上午";
            mTimeApplyStart.setText(dateText);
        } else {
            dateText += "下午";
            mTimeApplyStart.setText(dateText);
        }
    }

    final void setLeaveTypeText(String item) {
        mLeaveType.setText(item);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mLayoutApplyType = (RelativeLayout) rootView.findViewById(R.id.hr_apply_type_parent_layout);
        mTimeApplyStart = (TextView) rootView.findViewById(R.id.hr_apply_time_start);
        mTimeApplyEnd = (TextView) rootView.findViewById(R.id.hr_apply_time_end);
        mLeaveType = (TextView) rootView.findViewById(R.id.hr_apply_type);
        // Caps the attachments at six.
        mFinanceAdjunctView.setMaxCount(6);
        setTitleContent(R.string.hr_leave_apply_title);
        mApplySummary.setHint(R.string.label_tip_leave_apply_summary);
    }

    /**
     * The do-while(false) acts as a breakable block: the first failing check shows its toast and
     * leaves result false. Checks run in the order start date, end date, empty summary, summary
     * over 60 characters, process uuid; a 61-character summary fails, while 60 passes.
     */
    @Override
    protected boolean isApplyContentRight() {
        boolean result = false;
        String applySummary = getApplySummary();
        do {
            if (null == mStartDate) {
                ToastUtil.showShortToast(R.string.toast_select_start_time);
                break;
            }
            if (null == mEndDate) {
                ToastUtil.showShortToast(R.string.toast_select_end_time);
                break;
            }
            if (TextUtils.isEmpty(applySummary)) {
                ToastUtil.showShortToast(R.string.toast_input_leave_summary);
                break;
            }
            if (!TextUtils.isEmpty(applySummary) && applySummary.length() > 60) {
                ToastUtil.showShortToast(R.string.toast_input_leave_summary_length);
                break;
            }
            if (TextUtils.isEmpty(mProcessUuid)) {
                ToastUtil.showShortToast(R.string.toast_select_apply_process);
                break;
            }

            result = true;
        } while (false);

        return result;
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own form views first; this switch adds the date rows and the
        // type row.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.hr_apply_time_start:
                operateSelectStartTime();
                break;
            case R.id.hr_apply_time_end:
                operateSelectEndTime();
                break;
            case R.id.hr_apply_type_parent_layout:
                operateClickSelectLeaveType();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_hr_apply_leave, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing these means any later open builds the pickers anew.
        mStartPickerDialog = null;
        mEndPickerDialog = null;
    }

    /**
     * Runs the base action first, then submits the reapply flag, apply id, process uuid, switch
     * state, summary, dates, leave type id and attachment ids; the outcome arrives on a Handler
     * over a LeaveApplyResultHandler.
     */
    @Override
    protected void sendApplyAction() {
        super.sendApplyAction();
        HrApi hrApi = HrApi.getInstance();
        Handler postExcutor = new Handler(new LeaveApplyResultHandler(this));
        hrApi.submitApply(
                isReApply(),
                mApplyId,
                mProcessUuid,
                mSwitch.isChecked(),
                getApplySummary(),
                mStartDate,
                mEndDate,
                mLeaveTypeId,
                mFinanceAdjunctView.getAttachmentIds(),
                postExcutor
        );
    }

    @Override
    protected void setData() {
        super.setData();
        HrApi hrApi = HrApi.getInstance();
        showLoadingOnImageView(R.id.apply_loading);
        // For a reapply, the fragment found under mTag must be a LeaveApplyDetailFragment; its
        // built leave detail is loaded into the form and also handed to ApplyInitCallbackHandler.
        // If the tag finds anything else, this branch starts no form load.
        if (isReApply()) {
            Fragment fragment = baseActivity.findFragmentByTag(mTag);
            if(fragment instanceof LeaveApplyDetailFragment) {
                JSONObject detail = ((LeaveApplyDetailFragment)fragment).getLeaveDetail();
                Handler error = new Handler(new ApplyInitCallbackHandler(this, detail));
                hrApi.loadApplyFromDetail(detail, error);
            }
        } else {
            // New apply: loads the blank leave form and creates the custom process for the leave
            // apply type id.
            Handler callback = new Handler(new AddressCoverCancelListener(this));
            hrApi.loadApplyForm(ApplyType.TYPE_LEAVE_APPLY.getIntValue(), callback);
            CreateCustomProcessToServer(ApplyType.TYPE_LEAVE_APPLY.getIntValue());
        }
        // Leave types load on both branches.
        Handler callback = new Handler(new ContactCreatedHandler(this));
        hrApi.loadLeaveTypes(callback);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // This fragment handles these clicks itself, in onClick.
        View[] items = {mLayoutApplyType, mTimeApplyStart, mTimeApplyEnd};
        for (View item : items) {
            item.setOnClickListener(this);
        }
    }

    @Override
    protected void setProcessFlowView(String uuid) {
        super.setProcessFlowView(uuid);
        // Adds source hr and the leave apply type id to the base process parameters, then appends
        // their string form to the process list page URL and loads the result into the web view.
        RequestParams params = getProcessViewParams(uuid);
        params.put("source", "hr");
        params.put("proc_type_id", ApplyType.TYPE_LEAVE_APPLY.getIntValue());
        String urlString = ApiUrls.processListPageUrl() + params.toString();
        Logger.getInstance().debug("####urlString: " + urlString);
        mProcessWebView.loadUrl(urlString);
    }

}
