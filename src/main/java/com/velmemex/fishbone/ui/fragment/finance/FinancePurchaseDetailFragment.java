/*
 * Shows the form for one purchase item, used both to create a new item and to edit an existing
 * one. onCreate reads the caller's fragment tag and the from_create flag. onViewCreated then
 * builds the views, wires the listeners and, in edit mode, fills the fields from the caller's
 * getCurrentPurchaseItem. Plus and minus buttons step the count, and a date picker fills the date
 * text. On submit the input is checked and turned into a FinanceItem. That item keeps the original
 * uuid when editing, so the caller's addPurchaseItem replaces the row instead of appending. The
 * fragment then pops itself.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DateUtil;
import app.util.ToastUtil;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.finance.FinanceItem;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.dialog.DatePickerDialog;
import com.velmemex.fishbone.ui.dialog.PickerMode;

import java.util.Date;
import java.util.UUID;

public class FinancePurchaseDetailFragment extends BaseFragment implements View.OnClickListener{
    //////////////////////////////////////////////////////////////////////////////////////////
    // Private Fields
    //////////////////////////////////////////////////////////////////////////////////////////
    private TextView mBack;
    private RelativeLayout mLayoutSubmit;
    private EditText priceEdit, totalEdit, countEdit, remarkEdit, mEditName;
    private TextView dateText;
    /**
     * Empty means a new item, and submit gives it a random uuid. fillFromItem sets it when
     * editing, so the submitted item replaces the original row.
     */
    private String mUuid = "";
    /**
     * Tag of the FinancePurchaseApplyFragment that opened this form, used to find it when reading
     * and returning the item.
     */
    private String mFragmentTag;
    /**
     * onCreate overwrites this from the arguments. When arguments exist but lack from_create,
     * Bundle.getBoolean returns false and the form opens in edit mode.
     */
    private Boolean fromCreate = true;

    private ImageView addButton, minusButton;
    DatePickerDialog mPickerDialog;

    //////////////////////////////////////////////////////////////////////////////////////////
    // Private Method
    //////////////////////////////////////////////////////////////////////////////////////////
    private String getItemName(){
        return mEditName.getText().toString();
    }

    private String getPriceText(){
        return priceEdit.getText().toString();
    }

    private String getCountText(){
        return countEdit.getText().toString();
    }

    private String getTotalMoneyText(){
        return totalEdit.getText().toString();
    }

    private String getRemark(){
        return remarkEdit.getText().toString();
    }

    private String getDateText(){
        return dateText.getText().toString();
    }

    /**
     * Name, count and total are required, checked in that order with one toast for the first that
     * is empty. Price and date are optional, and submit fills in defaults for them.
     */
    private boolean validateInput(){
        boolean rst = false;
        if(TextUtils.isEmpty(getItemName())){
            ToastUtil.showShortToast(R.string.have_not_input_name);
        }else if(TextUtils.isEmpty(getCountText())){
            ToastUtil.showShortToast(R.string.have_not_input_count);
        }else if(TextUtils.isEmpty(getTotalMoneyText())){
            ToastUtil.showShortToast(R.string.have_not_input_purchase_money);
        }else{
            rst = true;
        }

        return rst;
    }

    /**
     * The minus button's colour shows whether the count can still go down, that is whether it is
     * above zero.
     */
    final void updateMinusButton(int count) {
        if(count > 0) {
            minusButton.setBackgroundResource(R.color.bg_details_reduce_up);
        } else {
            minusButton.setBackgroundResource(R.color.bg_details_reduce_down);
        }
    }

    /**
     * An empty count becomes 1, and "3" becomes 4. Text that is not a whole number makes
     * Integer.valueOf throw.
     */
    private void increaseCount() {
        int num = 0;
        String count = getCountText();
        if(!TextUtils.isEmpty(count)){
            num = Integer.valueOf(count);
            setCount(num);
        }
        num = num + 1;
        setCount(num);
    }

    /**
     * An empty count is left alone, and the count never goes below zero: "1" becomes 0 and "0"
     * stays 0.
     */
    private void decreaseCount() {
        String count = getCountText();
        if(!TextUtils.isEmpty(count)){
            int num = Integer.valueOf(count);
            setCount(num);
            if(num > 0){
                num = num - 1;
                setCount(num);
            }
        }
    }

    final void setDate(Date date) {
        // Uses the pattern "yyyy-MM-d" with an unpadded day; submit parses with the same pattern,
        // so the two must change together.
        String mDate= DateUtil.formatDate(date, "yyyy-MM-d");
        dateText.setText(mDate);
    }

    private void setName(String name) {
        mEditName.setText(name);
    }

    private void setPrice(Double price){
        // String.valueOf on a Double always shows a decimal point, so 3 is shown as "3.0".
        priceEdit.setText(String.valueOf(price));
    }

    private void setTotalMoney(Double total) {
        totalEdit.setText(String.valueOf(total));
    }

    private void setCount(int count) {
        countEdit.setText(""+count);
    }

    private void setRemark(String remark) {
        remarkEdit.setText(remark);
    }

    private void setUuid(String uuid) {
        mUuid = uuid;
    }

    /**
     * The remark field holds the item's unit, and submit writes the remark back into the unit, so
     * an edit round trip keeps it.
     */
    private void fillFromItem(FinanceItem item) {
        setUuid(item.getUuid());
        setName(item.getName());
        setPrice(item.getPrice());
        setRemark(item.getUnit());
        setCount(item.getCount());
        setDate(item.getDate());
        setTotalMoney(item.getTotalMoney());
    }

    private void showDatePicker() {
        // The picker always opens on today, not on the date already shown; the DatePickedListener
        // writes the chosen date back.
        mPickerDialog.setCurrentDate(new Date());
        mPickerDialog.setPickerMode(PickerMode.SHOW_DATE);
        mPickerDialog.setOnDatePickedListener(new DatePickedListener(this));
        mPickerDialog.show();
    }

    private void submit(){
        if(validateInput()){
            FinanceItem item = new FinanceItem();
            // Keeping the uuid from fillFromItem is what makes the caller replace the row instead
            // of appending a duplicate.
            if(!mUuid.isEmpty()){
                item.setUuid(mUuid);
            }else{
                item.setUuid(UUID.randomUUID().toString());
            }
            item.setName(getItemName());
            // An empty price is stored as 0; the total comes only from the total field the user
            // typed.
            if(!TextUtils.isEmpty(getPriceText())){
                item.setPrice(Double.valueOf(getPriceText()));
            }else{
                item.setPrice(0D);
            }
            item.setCount(Integer.valueOf(getCountText()));
            item.setUnit(getRemark());
            // If the date text still shows the placeholder, nothing was picked and today is used.
            if(!"请选择".equalsIgnoreCase(getDateText())){
                item.setDate(DateUtil.parseDate(getDateText(), "yyyy-MM-d"));
            }else{
                item.setDate(new Date());
            }
            Fragment fg = baseActivity.getFragmentByTag(mFragmentTag);
            // If the calling fragment is no longer found, the item is dropped, but the form still
            // closes.
            if(fg != null && fg instanceof FinancePurchaseApplyFragment){
                ((FinancePurchaseApplyFragment)fg).addPurchaseItem(item);
            }
            popSelf();
        }
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    // Private Methods
    //////////////////////////////////////////////////////////////////////////////////////////
    private void initHeadTitle(View view) {
        mBack = (TextView) view.findViewById(R.id.tv_first_level_title);
        TextView mTitle = (TextView) view.findViewById(R.id.tv_second_level_title);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.title_purchase);
    }

    private void initTextView(View view) {
        initHeadTitle(view);
        // 数量
        addButton = (ImageView) view.findViewById(R.id.iv_purchase_add);
        minusButton = (ImageView) view.findViewById(R.id.iv_purchase_minus);
        //日期
        dateText = (TextView) view.findViewById(R.id.tv_finance_purchase_date);
        //提交按钮文本
        TextView submitText = (TextView)view.findViewById(R.id.tv_finance_details_submit);
        // This relies on fromCreate, which onCreate reads before the views are built: new items
        // get the submit label and edits get the modify label.
        if(fromCreate) {
            submitText.setText(R.string.btn_travel_submit);
        }else{
            submitText.setText(R.string.modify_purchase_done);
        }
    }

    private void initEditText(View view) {
     // 物品名称
        mEditName = (EditText) view.findViewById(R.id.item_name);
        //数量、金额、备注
        countEdit = (EditText) view.findViewById(R.id.tv_finance_details_count);
        totalEdit = (EditText) view.findViewById(R.id.tv_finance_total);
        remarkEdit = (EditText) view.findViewById(R.id.tv_finance_details_remark);
        // 单价
        priceEdit = (EditText) view.findViewById(R.id.item_price);
    }

    /**
     * Init Views
     */
    private void initView(View view){
        initEditText(view);
        initTextView(view);
        mLayoutSubmit = (RelativeLayout) view.findViewById(R.id.layout_submit);
        mPickerDialog = new DatePickerDialog(baseActivity);
    }

    /**
     * Set Listener
     */
    private void setListener() {
        mBack.setOnClickListener(this);
        mLayoutSubmit.setOnClickListener(this);
        (addButton).setOnClickListener(FinancePurchaseDetailFragment.this);
        ((minusButton)).setOnClickListener(FinancePurchaseDetailFragment.this);
        dateText.setOnClickListener(this);
        // Watches typed changes to the count field.
        countEdit.addTextChangedListener(new Comment(this));
    }

    private void setData(){
        // Only edit mode fills the fields; a new item starts with an empty form.
        if(!fromCreate){
            Fragment fragment = baseActivity.getFragmentByTag(mFragmentTag);
            if(fragment != null && fragment instanceof FinancePurchaseApplyFragment){
               FinanceItem item =  ((FinancePurchaseApplyFragment)fragment).getCurrentPurchaseItem();
                fillFromItem(item);
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // Base Fragment
    /////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved in the inherited bundle field.
        bundle = getArguments();
        if (bundle != null) {
            mFragmentTag = bundle.getString("fragment_name", "");
            fromCreate = bundle.getBoolean("from_create");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finance_purchase_details, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must exist before listeners are attached and before setData writes into the
        // fields, so this order is required.
        initView(view);
        setListener();
        setData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the dialog reference releases the activity it was built with.
        mPickerDialog = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_first_level_title:
                popSelf();
                break;
            case R.id.layout_submit:
                submit();
                break;
            case R.id.iv_purchase_add:
                increaseCount();
                break;
            case R.id.iv_purchase_minus:
                decreaseCount();
                break;
            case R.id.tv_finance_purchase_date:
                showDatePicker();
                break;
        }
    }
}
