/*
 * Lets the user add or edit one make-up attendance record: choose a type (sign-in or sign-out),
 * choose a date and time, attach pictures, and hand the record back to the page that opened it.
 * onCreate reads the caller's fragment tag and, when editing, the existing record from the
 * arguments. onViewCreated then binds the views, wires the click listeners and shows any loaded
 * values. mFillSignType and mFillSignTime hold the current choice, and the save step needs both of
 * them. handleSaveFillSign packs them into an AdjunctFilter and handleFillSignDone delivers it to
 * the caller by reflection, then pops this page.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.dialog.DatePickerDialog;
import com.velmemex.fishbone.ui.dialog.DialogPosition;
import com.velmemex.fishbone.ui.dialog.OperateItem;
import com.velmemex.fishbone.ui.dialog.OperateListDialog;
import com.velmemex.fishbone.ui.libary.AdjunctView;
import callback.AdjunctCallback;
import callback.FillSignCallback;
import app.common.CommonUtils;
import app.filter.model.AdjunctFilter;
import app.util.DateUtil;
import app.util.Logger;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Clicks on the header, save, type and time rows all arrive in onClick; attachment callbacks
 * arrive through AdjunctCallback and are forwarded to the adjunct view.
 */
public class FillSignAddTypeFragment extends BaseFragment implements View.OnClickListener, AdjunctCallback {

    private TextView mTitle;
    private TextView mBack;

    private RelativeLayout mSaveLayout;

    private RelativeLayout mFillSignTypeLayout;
    private TextView mCurrentTypeName;

    private TextView mCurrentTimeView;
    private RelativeLayout mFillSignTimeLayout;

    /**
     * Tag of the fragment that opened this page, read from the "fragment_name" argument;
     * handleFillSignDone looks the caller up by this tag to deliver the result.
     */
    private String mFromFragmentTagName;

    protected OperateListDialog operateListDialog;
    /**
     * Reused each time the type dialog opens; selectFillSignType clears it first so the two
     * entries are not appended again.
     */
    protected ArrayList operateItems = new ArrayList();
    /**
     * Created on the first time pick and reused afterwards, so later openings only reset its date.
     */
    DatePickerDialog mStartPickerDialog;
    /**
     * Full date and time of the record; null until loaded from the arguments or picked, and saving
     * is refused while it is null.
     */
    Date mFillSignTime;
    /**
     * Type code: selectFillSignType offers "1" for sign-in and "2" for sign-out; saving is refused
     * while it is null.
     */
    String mFillSignType;
    /**
     * Uuid of the record being edited, or null for a new record. Keeping it lets the caller match
     * the saved record to its existing row and replace that row instead of adding a second one.
     */
    private String mUuid;

    /**
     * Attachments of the record being edited; setData hands them to the adjunct view once the
     * views exist.
     */
    private List mAttachList;

    /**
     * Built in initView, so the methods that use it depend on the view having been created.
     */
    protected AdjunctView mFinanceAdjunctView;

    /**
     * @brief 处理保存签到 ， 签退，回传给发起页面
     * @return void
     */
    private void handleSaveFillSign () {
        // Type is checked before time, so when both are missing only the type message is shown.
        if (mFillSignType == null) {
            ToastUtil.showShortToast(R.string.fillsign_type_tips);
            return;
        }
        if (mFillSignTime == null) {
            ToastUtil.showShortToast(R.string.fillsign_time_tips);
            return;
        }
        AdjunctFilter filter = new AdjunctFilter ();
        // An edited record keeps its uuid; a new one gets a random uuid, so each new save produces
        // a distinct record on the caller's side.
        if (mUuid != null) {
            filter.setUuid(mUuid);
        } else {
            filter.setUuid(UUID.randomUUID().toString());
        }
        // Field mapping used by the caller: hint carries the type code, label the date, value the
        // time. For example, 9:05 in the morning is stored as value "09:05" and the day as
        // "yyyy-MM-dd" in label.
        filter.setHint(mFillSignType);
        filter.setLabel(DateUtil.format(mFillSignTime, "yyyy-MM-dd"));
        filter.setValue(DateUtil.format(mFillSignTime, "HH:mm"));
        // Attachments are read from the adjunct view at save time, so additions and removals made
        // on this page are included.
        filter.setAdjuncts(mFinanceAdjunctView.getAdjuncts());

        handleFillSignDone (filter);
    }

    public void handleAdjunctSelected(ArrayList selectedList) {
        addApplyPicAttaches(selectedList);
    }

    public void handleAdjunctRefreshed(ArrayList refreshList) {
        refreshPicAttaches(refreshList);
    }

    /**
     * Appends newly selected attachments to the adjunct view; handleAdjunctSelected routes here.
     */
    public void addApplyPicAttaches (ArrayList attachments) {
        mFinanceAdjunctView.addApplyPicAttaches(attachments);
    }

    /**
     * Replaces the attachments shown in the adjunct view; handleAdjunctRefreshed routes here.
     */
    public void refreshPicAttaches (ArrayList attachments) {
        mFinanceAdjunctView.refreshPicAttaches(attachments);
    }

    @Override
    protected boolean onBackPressed() {
        // System back does the same cleanup as the header back button: the loading indicator is
        // closed and the adjunct view is released before the base class handles the back press.
        closeFishLoading();
        mFinanceAdjunctView.release();
        return super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the page opens and resizes the window when the
        // keyboard appears.
        baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // bundle is inherited from BaseFragment; it holds the arguments the caller passed in.
        if (bundle != null) {
            if (bundle.containsKey("fragment_name")) {
                mFromFragmentTagName = bundle.getString("fragment_name");
            }
            if (bundle.containsKey("fillSignObj")) {
                // Editing: the record comes in as a JSON object with uuid, type, date, time and
                // attach_file keys.
                JSONObject fillSignObj = (JSONObject)bundle.getSerializable("fillSignObj");
                mUuid = fillSignObj.getString("uuid");
                mFillSignType = fillSignObj.getString("type");
                String dateString = fillSignObj.getString("date");
                String timeString = fillSignObj.getString("time");
                // Date and time are joined with one space and parsed with the matching pattern,
                // which mirrors the two formats handleSaveFillSign writes back out.
                mFillSignTime = DateUtil.parse(dateString + " " + timeString, "yyyy-MM-dd HH:mm");
                mAttachList = (List) fillSignObj.get("attach_file");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_sign_type, container, false);

        return contentView;
    }

    protected void initHeadTitle (View contentView) {
        mBack = (TextView) contentView.findViewById(R.id.back);
        mTitle = (TextView) contentView.findViewById(R.id.title);
        mTitle.setVisibility(View.VISIBLE);
        // Shows the title view, which the layout alone does not make visible, and sets the
        // add-type text.
        mTitle.setText(R.string.add_fill_type);
    }

    private void initView (View contentView) {
        initHeadTitle (contentView);
        mSaveLayout = (RelativeLayout) contentView.findViewById(R.id.save_fill_sign);
        mFillSignTypeLayout = (RelativeLayout) contentView.findViewById(R.id.fillsign_type);
        mCurrentTypeName = (TextView) contentView.findViewById(R.id.sign_type_name);

        mCurrentTimeView = (TextView) contentView.findViewById(R.id.fillsign_time);
        mFillSignTimeLayout = (RelativeLayout) contentView.findViewById(R.id.fillsign_time_layout);

        // The adjunct view works inside this page's layout and is given this fragment's tag.
        mFinanceAdjunctView = new AdjunctView(baseActivity, contentView, getTag ());
    }

    protected void setListener () {
        View views[] = new View[]{
                mBack,
                mSaveLayout,
                mFillSignTypeLayout,
                mFillSignTimeLayout
        };
        // Every row in the array routes to onClick; the view id decides the action there.
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    /**
     * @brief 根据当前补签类型更新类型名称显示，"1" 为签到，其余为签退
     * @return void
     */
    final void setCurrentTypeName () {
        // Requires mFillSignType to be non-null; setData checks this before calling.
        mCurrentTypeName.setText(mFillSignType.equalsIgnoreCase("1")?"签到":"签退");
    }

    /**
     * @brief 更新当前签到时间显示
     * @param date 签到日期时间
     * @return void
     */
    final void setCurrentTimeView (Date date) {
        // Month is printed without a leading zero and the day with one, so 5 March at 9:05 shows
        // as "3月05日 09:05".
        String timeDateString = DateUtil.format(date, "M月dd日 HH:mm");
        mCurrentTimeView.setText(timeDateString);
    }

    private void selectFillSignTime () {
        if (mStartPickerDialog == null) {
            mStartPickerDialog = new DatePickerDialog(baseActivity, new FillSignTimePickedListener(FillSignAddTypeFragment.this),
                    new FillSignPickerCancelListener(FillSignAddTypeFragment.this));
        }
        // The picker opens on the current choice, or on the current moment when nothing has been
        // chosen yet.
        if (mFillSignTime != null) {
            mStartPickerDialog.setDate(mFillSignTime);
        } else {
            mStartPickerDialog.setDate(new Date());
        }
        mStartPickerDialog.show();
    }

    private void selectFillSignType () {
        if (operateListDialog == null) {
            operateListDialog = new OperateListDialog(baseActivity);
            operateListDialog.setPosition(DialogPosition.RIGHT);
        }

        // Emptied before each rebuild so that repeated openings still show exactly two entries.
        operateItems.clear();
        String[] items = new String[]{ "签到", "签退" };
        OperateItem operateItem;
        for (int i = 0, count = items.length; i < count; i++) {
            operateItem = new OperateItem(Objects.requireNonNull(operateListDialog));
            operateItem.setLabel(items[i]);
            // Values come from index + 1, giving "1" for the first label and "2" for the second.
            operateItem.setValue(String.valueOf(i+1));
            // Only the entry matching the current type gets the check icon; -1 is passed for all
            // other entries.
            if (!TextUtils.isEmpty(mFillSignType) && mFillSignType.equalsIgnoreCase(operateItem.getValue())) {
                operateItem.setIconResId(R.drawable.list_show);
            } else {
                operateItem.setIconResId(-1);
            }
            // Each entry gets a listener that holds a reference to this fragment.
            operateItem.setClickListener(new FillSignTypeSelectListener(FillSignAddTypeFragment.this));
            operateItems.add(operateItem);
        }
        operateListDialog.setItems(operateItems);
        operateListDialog.setTitle(R.string.select_fill_sign_type);
        operateListDialog.show();
    }

    private void setData () {
        // Fields that were not loaded are skipped, so a new record leaves the rows as the layout
        // defines them.
        if (mFillSignType != null) {
            setCurrentTypeName();
        }
        if (mFillSignTime != null) {
            setCurrentTimeView(mFillSignTime);
        }
        if (mAttachList != null) {
            mFinanceAdjunctView.setAdjuncts((ArrayList) mAttachList);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the listeners are set and the data is shown, because both
        // steps use those views.
        initView (view);
        setListener ();
        setData ();
    }

    protected void handleFillSignDone (AdjunctFilter filter) {
        // The result reaches the caller only when it implements FillSignCallback. The call goes by
        // reflection to handleSelectFillSignItem with the filter, true and an empty Bundle; a
        // failure is only logged. This page is popped either way.
        Fragment fromFragment = baseActivity.findFragmentByTag(mFromFragmentTagName);
        if (fromFragment instanceof FillSignCallback) {
            try {
                CommonUtils.invokeMethod(fromFragment, "handleSelectFillSignItem",
                        new Object[]{filter, true, new Bundle()});
            } catch (Exception codeException) {
                Logger.getInstance().e(codeException.getMessage());
            }
        }
        popSelf();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results such as a finished camera or gallery pick are forwarded to the adjunct view;
        // only the request and result codes are passed on, not the data intent.
        mFinanceAdjunctView.handleActivityResult(requestCode, resultCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_fill_sign:
                handleSaveFillSign ();
            break;
            case R.id.fillsign_type:
                selectFillSignType();
            break;
            case R.id.fillsign_time_layout:
                selectFillSignTime ();
            break;
            case R.id.back:
                // Same cleanup as onBackPressed, followed by leaving the page.
                closeFishLoading ();
                mFinanceAdjunctView.release ();
                popSelf();
            break;
        }
    }
}
