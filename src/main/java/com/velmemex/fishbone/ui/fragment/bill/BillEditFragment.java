/*
 * Holds the shared bill form: a date, an expense category with icon and amount, a summary text and
 * a list of photo attachments, plus the create and modify requests that send them. onViewCreated
 * runs initView, setListener and setData in that order, and subclasses override the last two to
 * add their own buttons and loading. Photos come back through onActivityResult and are uploaded by
 * a MultiFileUploader; the category and date pickers are dialogs whose callbacks write back into
 * this fragment. The form is saved in onSaveInstanceState and rebuilt in onViewStateRestored, and
 * fileIds is the id list sent with each request.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import app.model.Bill;
import app.model.BillManager;
import app.model.CardInfo;
import app.model.ExpenseType;
import app.common.AdjunctListUtil;
import app.common.MediaCapture;
import app.util.DateUtil;
import app.util.DisplayUtil;
import app.util.ToastUtil;
import callback.AdjunctCallback;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.file.AdjunctType;
import com.velmemex.fishbone.file.MultiFileUploader;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.AdjunctListAdapter;
import com.velmemex.fishbone.ui.dialog.BillTypeItem;
import com.velmemex.fishbone.ui.dialog.BillTypeSelectDialog;
import com.velmemex.fishbone.ui.dialog.DatePickerDialog;
import com.velmemex.fishbone.ui.dialog.PickerMode;
import com.velmemex.fishbone.ui.libary.AntiScrollListView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class BillEditFragment extends BaseFragment implements View.OnClickListener, AdjunctCallback {

    protected TextView mBack;
    protected TextView mTitle;
    protected TextView mHistoryBill;
    private TextView mDateTv;
    private RelativeLayout mLayoutBill;
    private ImageView mBillTypeIcon;
    private TextView mBillTypeName;
    private TextView mBillTypeAmount;
    private ImageView mImgCamera;

    private AntiScrollListView mBillAdjunctListView;

    /**
     * Layout params of the attachment list, cached on the first resize and cleared in
     * onDestroyView so that a new view fetches its own.
     */
    private LinearLayout.LayoutParams mListViewParams;

    protected EditText mEditText;
    protected TextView mBillFinished;

    /**
     * Created in setData and dropped by releaseBillTypeSelectDialog on back and on view
     * destruction; operateSelectBillType rebuilds it lazily.
     */
    private BillTypeSelectDialog mDialogBillTypeSelect;
    DatePickerDialog mDialogDatePicker;
    AdjunctListAdapter mAdjunctAdapter;
    /**
     * Expense categories for the picker. Only setExpenseCategoryList sets this, and it ignores
     * null or empty input, so the last non-empty list stays.
     */
    private ArrayList mExpenseCategories;
    MultiFileUploader mMultiFileUpload;
    /**
     * Category currently chosen; its uuid preselects the picker item and it is sent as the
     * category in create and modify requests.
     */
    CardInfo mCurrentExpenseCategory;

    /**
     * Ids of attachments to send with the bill; initUIWithBillData appends the loaded bill's ids
     * and resetData clears them.
     */
    ArrayList fileIds = new ArrayList<>();


    boolean mIsEditEnabled = true;

    /**
     * Only dismisses; unlike releaseBillTypeSelectDialog it keeps the dialog for the next open.
     */
    final void dismissBillTypeSelectDialog() {
        if (mDialogBillTypeSelect != null) {
            mDialogBillTypeSelect.dismiss();
        }
    }

    private String getDateTx() {
        return mDateTv.getText().toString();
    }

    /**
     * Collects each attachment's file path in adapter order; if the adapter returns null, the
     * result is an empty list.
     */
    final ArrayList getPicPathListFromAttaches() {
        ArrayList paths = new ArrayList<>();

        ArrayList<Adjunct> attachList = getAttachList();

        if (attachList != null) {
            for (int i = 0; i < attachList.size(); i++) {
                paths.add(attachList.get(i).getFilePath());
            }
        }
        return paths;
    }

    private void initHeadTitle(View view) {
        mBack = (TextView) view.findViewById(R.id.head_back);
        mTitle = (TextView) view.findViewById(R.id.tv_head_title);
        mHistoryBill = (TextView) view.findViewById(R.id.head_right_tv);

        mTitle.setVisibility(View.VISIBLE);

        mHistoryBill.setVisibility(View.VISIBLE);
        // Clears any compound drawables so the right header view shows only its text.
        mHistoryBill.setCompoundDrawables(null, null, null, null);
        mHistoryBill.setText(R.string.btn_bill_paper);
    }

    private void initView(View view) {

        initHeadTitle(view);

        mDateTv = (TextView) view.findViewById(R.id.bill_date_content);
        mLayoutBill = (RelativeLayout) view.findViewById(R.id.layout_bill);
        mBillTypeIcon = (ImageView) view.findViewById(R.id.bill_type_image);
        mBillTypeName = (TextView) view.findViewById(R.id.bill_type_name);
        mBillTypeAmount = (TextView) view.findViewById(R.id.bill_amount);
        mImgCamera = (ImageView) view.findViewById(R.id.img_camera);
        mEditText = (EditText) view.findViewById(R.id.et_bill_summary);

        mBillAdjunctListView = (AntiScrollListView) view.findViewById(R.id.adjunct_listview);

        mBillFinished = (TextView) view.findViewById(R.id.bill_finished);
    }

    /**
     * 点击拍照按钮
     */
    private void operateMakePhoto() {
        MediaCapture.startCapture(this);
    }

    /**
     * Builds one BillTypeItem per loaded category on every open, so the dialog reflects the
     * current category list.
     */
    private void operateSelectBillType() {
        if (mDialogBillTypeSelect == null) {
            mDialogBillTypeSelect = new BillTypeSelectDialog(baseActivity);
        }

        // Before expense types have loaded a tap does nothing: the dialog exists but is not shown.
        if (mExpenseCategories == null || mExpenseCategories.isEmpty()) {
            return;
        }

        List list = new ArrayList<BillTypeItem>();
        for (int i = 0; i < mExpenseCategories.size(); i++) {
            BillTypeItem item = new BillTypeItem(Objects.requireNonNull(mDialogBillTypeSelect));
            item.setCategory((CardInfo) mExpenseCategories.get(i));
            list.add(item);
        }
        mDialogBillTypeSelect.setItems(list);

        // Preselects the current category by uuid together with the amount the form shows.
        if (mCurrentExpenseCategory != null) {
            mDialogBillTypeSelect.setSelected(mCurrentExpenseCategory.getUuid(), getmBillTypeAmount());
        }

        mDialogBillTypeSelect.setDismissListener(new BillTypeDismissListener(this));
        mDialogBillTypeSelect.setSelectCallback(new BillTypeSelectCallback(this));
        mDialogBillTypeSelect.show();
    }

    /**
     * The picker and its callback are created once and reused; each open resets the picker's date
     * from the text currently shown.
     */
    private void operateSelectTime() {
        if (mDialogDatePicker == null) {
            mDialogDatePicker = new DatePickerDialog(baseActivity);
            mDialogDatePicker.setTitleText(getResources().getString(R.string.text_select_date_title));
            mDialogDatePicker.setDatePickCallback(new BillDatePickCallback(this));
        }

        String curTime = mDateTv.getText().toString();
        // While the date view holds this prompt text there is no date to parse, so the picker
        // starts on today.
        if ("请选择账单时间".equals(curTime)) {
            mDialogDatePicker.setDate(new Date());
        } else {
            mDialogDatePicker.setDate(DateUtil.parseDate(curTime, "yyyy年MM月dd日"));
        }

        mDialogDatePicker.setMode(PickerMode.SHOW_DATE);
        mDialogDatePicker.show();
    }

    private void releaseBillTypeSelectDialog() {
        if (mDialogBillTypeSelect != null) {
            mDialogBillTypeSelect.dismiss();
            mDialogBillTypeSelect = null;
        }
    }

    /**
     * Returns the form to a blank state: prompt date, empty summary, amount "0.00", no attachments
     * and no file ids, then shrinks the list to zero height.
     */
    final void resetData() {
        setBillDate(R.string.bill_date_default);
        setSummaryText("");
        setmBillTypeAccount("0.00");

        mAdjunctAdapter.clearAll();
        fileIds.clear();
        updateListViewHeight();
    }

    /**
     *    创建账单
     * @param currentBillItemExpenseCategory 选择的费用类型
     * @param currentDate 费用发票时间
     * @param total 费用共计
     * @param summary 费用摘要
     * @param fileIds 票据文件id列表
     * @param handler 回调
     */
    private void sendCreateBillWithAttaches(CardInfo currentBillItemExpenseCategory, long currentDate,
                                            double total, String summary, ArrayList fileIds, Handler handler) {
        BillManager.getInstance().createBill(currentBillItemExpenseCategory,
                currentDate, total, summary, fileIds, new Handler(new BillCreateResultCallback(this, handler)));
    }

    private void sendModifyBillWithAttaches(String billId, CardInfo currentBillItemExpenseCategory,
                                            long currentDate, double total, String summary, ArrayList fileIds, Handler handler) {
        BillManager.getInstance().modifyBill(billId, currentBillItemExpenseCategory,
                currentDate, total, summary, fileIds, new Handler(new BillEditResultCallback(this, handler)));
    }

    /**
     * Sizes the list from the adapter count at 60dp per row converted to pixels. For example, 3
     * attachments give the pixel value of 180dp, and 0 attachments collapse it to 0.
     */
    final void updateListViewHeight() {
        if (mListViewParams == null) {
            mListViewParams = (LinearLayout.LayoutParams) mBillAdjunctListView.getLayoutParams();
        }
        mListViewParams.height = DisplayUtil.dip2px(60.0F) * mAdjunctAdapter.getCount();
    }

    /**
     * Hides the keyboard by the summary field's window token; showKeyBoard is the counterpart and
     * focuses that field first.
     */
    protected void closeKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * Checks the amount first, then the date, and the first failure shows its toast and sends
     * nothing. Only a valid form shows the saving indicator and sends a create request, whose
     * result goes to BillCreateResultCallback wrapped around the caller's handler.
     */
    protected void createBillWithAttaches(Handler handler) {

        double total = 0;
        try {
            // getTotalAmount returns "" rather than null when the amount view is missing, so
            // parsing can only fail with NumberFormatException, which leaves total at 0 for the
            // check below.
            total = Double.valueOf(getTotalAmount());
        } catch (NumberFormatException ignored) {
        }

        if (total <= 0) {
            ToastUtil.showShortToast(R.string.bill_amount_invalid);
        } else if ("请选择账单时间".equals(mDateTv.getText().toString())) {
            ToastUtil.showShortToast(R.string.bill_date_default);
        } else {
            showLoadingOperate(R.string.loading_operate_in_save_bill);

            long currentDate = getCurrentDate();

            sendCreateBillWithAttaches(getCurrentBillItemExpenseCategory(), currentDate, total,
                    mEditText.getText().toString(), fileIds, handler);
        }
    }

    /**
     * Returns the adapter's attachment list; the photo limit check, path collection and saving all
     * read it through here.
     */
    public ArrayList getAttachList() {

        return mAdjunctAdapter.getAdjuncts();
    }

    protected String getBillTypeNameText() {
        return mBillTypeName.getText().toString();
    }

    public CardInfo getCurrentBillItemExpenseCategory() {
        return mCurrentExpenseCategory;
    }

    /**
     * Converts the date text written by setBillDate(Date) back to epoch milliseconds, using the
     * same pattern.
     */
    public long getCurrentDate() {
        return DateUtil.parseDate(getDateTx(), "yyyy年MM月d日").getTime();
    }

    protected String getSummaryText() {
        return mEditText.getText().toString();
    }

    public String getTotalAmount() {
        return mBillTypeAmount == null ? "" : mBillTypeAmount.getText().toString();
    }

    protected String getmBillTypeAmount() {
        return mBillTypeAmount.getText().toString();
    }

    /**
     * Refreshed attachments are passed on to refreshPicAttaches; selections are ignored in
     * handleAdjunctSelected.
     */
    @Override
    public void handleAdjunctRefreshed(ArrayList attaches) {
        refreshPicAttaches(attaches);
    }

    @Override
    public void handleAdjunctSelected(ArrayList attaches) {

    }

    /**
     * Fills every field from a loaded bill. A null bill leaves the form untouched, an empty
     * summary keeps the current text, and each attachment's file id is appended to fileIds without
     * clearing earlier entries.
     */
    protected void initUIWithBillData(Bill bill) {
        if (bill != null) {
            setBillDate(new Date(bill.getExpenseDate()));
            mCurrentExpenseCategory = bill.getCategory();
            setmBillTypeIcon(mCurrentExpenseCategory);
            setBillTypeName(bill.getCategory().getName());
            setmBillTypeAccount(bill.formatTotal());

            if (bill.getSummary() != null && !bill.getSummary().isEmpty()) {
                setSummaryText(bill.getSummary());
            }

            mAdjunctAdapter.setAdjuncts(bill.getAdjuncts());
            updateListViewHeight();

            if (bill.getAdjuncts() != null) {

                for (Adjunct adjunct : bill.getAdjuncts()) {
                    fileIds.add(adjunct.getFileId());
                }
            }
        }
    }

    /**
     * Uses the same amount check as createBillWithAttaches but no date check. A valid form sends a
     * modify request for billId, whose result goes to BillEditResultCallback wrapped around the
     * caller's handler.
     */
    protected void modifyBillWithAttaches(String billId, Handler handler) {

        double total = 0;
        try {
            total = Double.valueOf(getTotalAmount());
        } catch (NumberFormatException ignored) {
        }

        if (total <= 0) {
            ToastUtil.showShortToast(R.string.bill_amount_invalid);
        } else {
            showLoadingOperate(R.string.loading_operate_in_save_bill);

            long currentDate = getCurrentDate();

            sendModifyBillWithAttaches(billId, getCurrentBillItemExpenseCategory(), currentDate, total,
                    mEditText.getText().toString(), fileIds, handler);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 拍照返回
        if (requestCode == 33) {

            // Allows at most 6 attachments: with 6 already listed, a seventh capture only shows
            // the limit toast and refreshes the list.
            if (getAttachList().size() >= 6) {
                ToastUtil.showShortToast(R.string.max_attachs_comment);
                mAdjunctAdapter.notifyDataSetChanged();
                return;
            }

            // MediaCapture.capturePath is the static path of the capture. An OK result with an
            // empty path falls through to the error branch below.
            if (resultCode == baseActivity.RESULT_OK && !TextUtils.isEmpty(MediaCapture.capturePath)) {

                File mediaFile = new File(MediaCapture.capturePath);
                // 创建附件
                Adjunct adjunct = new Adjunct(mediaFile.getName(), MediaCapture.capturePath,
                        mediaFile.length(), AdjunctType.TYPE_ADJUNCT_PIC, AdjunctType.TYPE_ADJUNCT_PIC);
                adjunct.setDate(new Date());
                adjunct.setUploaded(false);

                List adjuncts = new ArrayList<>();
                adjuncts.add(adjunct);

                // The uploader is created once and reset before each upload; the new picture is
                // sent as a one-item list while a loading indicator shows.
                if (mMultiFileUpload == null) {
                    mMultiFileUpload = new MultiFileUploader(new AdjunctUploadCallback(this, adjunct));
                }

                mMultiFileUpload.reset();
                openFishLoading(R.string.bill_uploading);
                mMultiFileUpload.upload(R.string.bill_upload_progress, getActivity(), adjuncts);

            } else if (resultCode != baseActivity.RESULT_CANCELED) {
                ToastUtil.showToastText("获取图片数据失败，请重试");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean onBackPressed() {
        // Cancels any running upload and releases the category dialog before the base decides
        // whether the back press is consumed.
        if (mMultiFileUpload != null) {
            mMultiFileUpload.cancel();
        }

        releaseBillTypeSelectDialog();
        return super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.bill_date_content:
                operateSelectTime();
                break;
            case R.id.layout_bill:
                operateSelectBillType();
                break;
            case R.id.img_camera:
                operateMakePhoto();
                break;
            case R.id.head_back:
                if (mMultiFileUpload != null) {
                    mMultiFileUpload.cancel();
                }
                popSelf();
                break;
            case R.id.head_right_tv:
                baseActivity.addFragment(BillHistoryFragment.class, "FRAGMENT_BILLEDIT_TO_BILLHISTORY", true, null);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the window for the keyboard and keeps the keyboard hidden when the form first
        // appears.
        baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bill_new_create, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed and dropped here; the category dialog was also released
        // earlier in onDestroyView and on back.
        if (mDialogDatePicker != null) {
            mDialogDatePicker.dismiss();
            mDialogDatePicker = null;
        }
        releaseBillTypeSelectDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseBillTypeSelectDialog();
        mListViewParams = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("date", getDateTx());
        outState.putString("typeName", getBillTypeNameText());
        // The category's type value and uuid are saved; its name is the "typeName" shown.
        if (mCurrentExpenseCategory != null) {
            outState.putString("imgRes", mCurrentExpenseCategory.getType().getValue());
            outState.putString("typeUuid", mCurrentExpenseCategory.getUuid());
        }
        outState.putString("amount", getmBillTypeAmount());
        // The adapter's attachments are stored as parcelables and put back into the adapter as
        // they are in onViewStateRestored.
        outState.putParcelableArrayList("adjuncts", mAdjunctAdapter.getAdjuncts());
        outState.putString("summary", getSummaryText());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: views must be bound before setListener attaches handlers, and setData
        // creates the adapter that restoring and photo handling use.
        initView(view);

        setListener();

        setData();
    }

    /**
     * Runs after onViewCreated, so the adapter from setData exists when attachments are put back;
     * a null or empty bundle leaves the defaults from setData.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            Date restoredDate = DateUtil.parseDate(savedInstanceState.getString("date"), "yyyy年MM月d日");
            // A null parse result falls back to the default date prompt.
            if (restoredDate != null) {
                setBillDate(restoredDate);
            } else {
                setBillDate(R.string.bill_date_default);
            }
            String typeName = savedInstanceState.getString("typeName");
            setmBillTypeAccount(savedInstanceState.getString("amount"));
            setBillTypeName(typeName);
            // The restored category is a new CardInfo with the saved type, uuid and name.
            CardInfo categoryType = new CardInfo();
            categoryType.setType(ExpenseType.fromValue(savedInstanceState.getString("imgRes")));
            categoryType.setUuid(savedInstanceState.getString("typeUuid"));
            categoryType.setName(typeName);
            mCurrentExpenseCategory = categoryType;
            setmBillTypeIcon(mCurrentExpenseCategory);
            setSummaryText(savedInstanceState.getString("summary"));
            mAdjunctAdapter.setAdjuncts(savedInstanceState.<Adjunct>getParcelableArrayList("adjuncts"));
            updateListViewHeight();
        }
    }

    /**
     * Hands the given attachments and the adapter to AdjunctListUtil.removeAdjunctsIn, then
     * resizes the list to the adapter's new count.
     */
    public void refreshPicAttaches(ArrayList attaches) {
        AdjunctListUtil.removeAdjunctsIn(attaches, mAdjunctAdapter);

        updateListViewHeight();
    }

    protected void setBillDate(int resId) {
        mDateTv.setText(resId);
    }

    protected void setBillDate(Date date) {
        String dateItem = DateUtil.formatDate(date, "yyyy年MM月d日");
        mDateTv.setText(dateItem);
    }

    protected void setBillTypeName(String billName) {
        mBillTypeName.setText(billName);
    }

    /**
     * Shows only the first category's name and icon; mCurrentExpenseCategory is left unchanged,
     * and a null or empty list changes nothing.
     */
    protected void setBillTypeUIData(ArrayList billcategories) {
        if (billcategories != null && !billcategories.isEmpty()) {
            mBillTypeName.setText(((CardInfo) billcategories.get(0)).getName());
            setmBillTypeIcon((CardInfo) billcategories.get(0));
        }
    }

    /**
     * Creates the editable attachment adapter and the category dialog; subclasses that override it
     * call super first, as BillCreateFragment does.
     */
    protected void setData() {
        mAdjunctAdapter = new AdjunctListAdapter(baseActivity);
        mAdjunctAdapter.setEditable(true);
        mBillAdjunctListView.setAdapter(mAdjunctAdapter);

        mDialogBillTypeSelect = new BillTypeSelectDialog(getActivity());
    }

    public void setEditEnabled(boolean isEnabled) {
        mIsEditEnabled = isEnabled;
    }

    public void setExpenseCategoryList(ArrayList expenseTypes) {
        if (expenseTypes == null || expenseTypes.isEmpty()) {
            return;
        }
        mExpenseCategories = expenseTypes;
    }

    protected void setListener() {
        // Registers this fragment for all five form views; subclasses override onClick to change
        // what those taps do.
        for (View clickView : new View[]{mBack, mHistoryBill, mDateTv, mLayoutBill, mImgCamera}) {
            clickView.setOnClickListener(this);
        }

        // Taps on attachment rows go to AdjunctItemClickListener bound to this fragment.
        mBillAdjunctListView.setOnItemClickListener(new AdjunctItemClickListener(this));
    }

    protected void setSummaryText(String info) {
        mEditText.setText(info);
    }

    protected void setmBillTypeAccount(String account) {
        mBillTypeAmount.setText(account);
    }

    /**
     * Expects a non-null category; its icon resource replaces the shown image.
     */
    protected void setmBillTypeIcon(CardInfo billCategory) {
        mBillTypeIcon.setImageResource(billCategory.getIconResId());
    }

    protected void showKeyBoard() {
        mEditText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(mEditText, 0);
    }
}
