/*
 * Shows and edits the attendance sign settings: work days, work and close time, delay minutes,
 * flexible mode and allowed locations. On view creation it binds views, wires listeners, creates
 * the location adapter and asks AttendanceManager for the current settings, which
 * SignSettingDataCallback writes onto the screen. Pickers and the weekday dialog write back
 * through helper callback classes that reach into package-visible fields (workDays, locations,
 * mPickerDialog, flexibleSwitch). The displayed texts double as the store for work time, close
 * time and delay, and save() reads them back along with the workDays mask to send the update.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import app.location.LocationData;
import app.protocol.Weekday;
import app.util.DisplayUtil;
import app.util.Logger;
import app.util.ToastUtil;
import attendance.AttendanceManager;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.sign.SignLocationListAdapter;
import com.velmemex.fishbone.ui.dialog.DatePickerDialog;
import com.velmemex.fishbone.ui.dialog.DialogPosition;
import com.velmemex.fishbone.ui.dialog.OperateItem;
import com.velmemex.fishbone.ui.dialog.OperateListDialog;
import com.velmemex.fishbone.ui.dialog.PickerMode;

import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles its own title-bar and row clicks and switch changes, while location-list clicks go to
 * separate listener classes.
 */
public  class SignSettingFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView mBack, mTitle, mSave;

    private RelativeLayout workDayLayout;
    private TextView workDaysText;

    private RelativeLayout locationLayout;
    private LinearLayout locationContainer;
    private View locationEmptyView;
    private Switch locationSwitch;
    private ListView listView;
    private SignLocationListAdapter locationAdapter;
    /**
     * Raw list of LocationData, kept in step with locationAdapter and in the same order. When the
     * location switch is on, its contents are what save sends.
     */
    ArrayList locations = new ArrayList();

    private RelativeLayout workTimeLayout;
    private RelativeLayout closeTimeLayout;
    private RelativeLayout delayLayout;
    private TextView workTimeText;
    private TextView closeTimeText;
    private TextView delayText;

    /**
     * Package-visible so SignSettingDataCallback can set it. save reads its checked state as the
     * flexible flag.
     */
    Switch flexibleSwitch;

    // Bitmask of Weekday.getInt() values
    int workDays = 0;

    /**
     * The currently open time or delay picker. It is shared with the dismiss listeners, which
     * close it and set it back to null.
     */
    DatePickerDialog mPickerDialog;

    /**
     * Opens a 24-hour time picker. showStartTime picks the title and tells TimePickCallback
     * whether the choice is the work time or the close time.
     */
    private void showTimePicker(final boolean showStartTime) {
        mPickerDialog = null;
        mPickerDialog = new DatePickerDialog(baseActivity);
        mPickerDialog.set24Hour(true);
        mPickerDialog.setMode(PickerMode.SHOW_TIME);
        if(showStartTime) {
            mPickerDialog.setPickerTitle(R.string.label_work_time);
        }else {
            mPickerDialog.setPickerTitle(R.string.label_close_time);
        }
        mPickerDialog.setOnSelectListener(new TimePickCallback(this, showStartTime));
        mPickerDialog.setDismissCallback(new TimePickerDismissListener(this));
        mPickerDialog.show();
    }

    /**
     * Replaces the location list with the parsed array. The field and the adapter are both emptied
     * first, then each JSON object becomes a LocationData added to both, keeping the two in the
     * same order. A null array leaves them empty.
     */
    final void loadLocations(JSONArray locationArray) {
        locations.clear();
        locationAdapter.setItems(locations);

        if(locationArray != null) {
            JSONObject object;
            for (int i = 0; i < locationArray.size(); i++) {
                object = locationArray.getJSONObject(i);
                LocationData item = new LocationData(object);
                locations.add(item);
                locationAdapter.addItem(item);
            }
        }
    }

    final void setLocationChecked(final boolean checked) {
        locationSwitch.setChecked(checked);
    }

    /**
     * Shows or hides the empty-hint view and the list container together.
     */
    final void setLocationVisible(final boolean visible) {
        locationEmptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        locationContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes the minutes followed by a unit suffix. getDelayText later pulls the digits back out
     * of this same text, so the label is where the delay value lives.
     */
    final void setDelayText(int minute) {
        delayText.setText(String.valueOf(minute) + "分钟");
    }

    /**
     * Maps a dialog row index to a weekday, 0 for Monday through 6 for Sunday. An index outside
     * 0–6 falls back to Monday. showWeekdayDialog and WeekdayConfirmListener both rely on this
     * order.
     */
    final Weekday weekdayOf(int index) {
        Weekday weekday = Weekday.MONDAY;
        switch (index) {
            case 0:
                weekday = Weekday.MONDAY;
                break;
            case 1:
                weekday = Weekday.TUESDAY;
                break;
            case 2:
                weekday = Weekday.WEDNESDAY;
                break;
            case 3:
                weekday = Weekday.THURSDAY;
                break;
            case 4:
                weekday = Weekday.FRIDAY;
                break;
            case 5:
                weekday = Weekday.SATURDAY;
                break;
            case 6:
                weekday = Weekday.SUNDAY;
                break;
        }
        return weekday;
    }

    /**
     * Shows only the hour and minute part of the given time string.
     */
    final void setWorkTimeText(String timeString) {
        String hour_minuteText = formatTime(timeString);
        workTimeText.setText(hour_minuteText);
    }

    final void setCloseTimeText(String timeString) {
        String hour_minuteText = formatTime(timeString);
        closeTimeText.setText(hour_minuteText);
    }

    /**
     * Keeps the first two colon-separated parts, so "09:00:00" becomes "09:00". Null, empty, or a
     * string without a colon such as "9" gives an empty string.
     */
    private String formatTime(String timeString) {
        String hour_minuteText = "";
        String[] timeParts = {};
        if(!TextUtils.isEmpty(timeString)) {
            timeParts = timeString.split(":");
        }
        if(timeParts.length >= 2) {
            hour_minuteText += timeParts[0];
            hour_minuteText += ":";
            hour_minuteText += timeParts[1];
        }
        return hour_minuteText;
    }

    final void setDelayFromString(String delaySetting) {
        // Integer.parseInt throws NumberFormatException if the picker passes a non-numeric string.
        int delay = Integer.parseInt(delaySetting);
        setDelayText(delay);
    }

    private void setWorkDaysText(String daysText) {
        workDaysText.setText("" + daysText);
    }

    /**
     * Turns a comma-separated day list into bits ORed into workDays. A token must equal a Weekday
     * value exactly, and unmatched tokens, including ones with spaces, are skipped. Bits already
     * set in workDays stay set, since nothing clears the mask here. Example: tokens matching
     * Monday and Friday add exactly those two bits.
     */
    final void parseWorkDays(String workDaysString) {
        String[] splitDays = {};
        if(!TextUtils.isEmpty(workDaysString)) {
            splitDays = workDaysString.split(",");
        }
        for(int i=0;i<splitDays.length;i++) {
            final String day = splitDays[i];
            if(Weekday.MONDAY.getValue().equals(day)) {
                workDays |= Weekday.MONDAY.getInt();
            }else if(Weekday.TUESDAY.getValue().equals(day)) {
                workDays |= Weekday.TUESDAY.getInt();
            }else if(Weekday.WEDNESDAY.getValue().equals(day)) {
                workDays |= Weekday.WEDNESDAY.getInt();
            }else if(Weekday.THURSDAY.getValue().equals(day)) {
                workDays |= Weekday.THURSDAY.getInt();
            }else if(Weekday.FRIDAY.getValue().equals(day)) {
                workDays |= Weekday.FRIDAY.getInt();
            }else if(Weekday.SATURDAY.getValue().equals(day)) {
                workDays |= Weekday.SATURDAY.getInt();
            }else if(Weekday.SUNDAY.getValue().equals(day)) {
                workDays |= Weekday.SUNDAY.getInt();
            }
        }

        Logger.getInstance().debug("mWorkDays " + workDays);
    }

    /**
     * Sets up the title bar: a visible title plus a right-hand text button whose click runs save.
     */
    private void initHeadTitle(View layout) {
        mBack = (TextView) layout.findViewById(R.id.title_left_text);
        mTitle = (TextView) layout.findViewById(R.id.title_text);
        mSave = (TextView) layout.findViewById(R.id.title_right_text_only);

        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.set_sign);
        mSave.setVisibility(View.VISIBLE);
        mSave.setText(R.string.yes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_set, container, false);
    }

    /**
     * The order matters. Views must be looked up before listeners are attached to them. setData
     * creates the adapter before loadSettings, so the reply's loadLocations has an adapter to
     * fill.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
        setData();
    }

    private void initView(View layout) {
        initHeadTitle(layout);

        workDayLayout = (RelativeLayout) layout.findViewById(R.id.work_day_layout);
        locationLayout = (RelativeLayout) layout.findViewById(R.id.set_sign_location_layout);
        locationContainer = (LinearLayout) layout.findViewById(R.id.sign_locationcon_ection_ll);
        workTimeLayout = (RelativeLayout) layout.findViewById(R.id.work_time_layout);
        closeTimeLayout = (RelativeLayout) layout.findViewById(R.id.close_time_layout);
        delayLayout = (RelativeLayout) layout.findViewById(R.id.delay_layout);

        workTimeText = (TextView) layout.findViewById(R.id.work_time_text);
        closeTimeText = (TextView) layout.findViewById(R.id.close_time_text);
        delayText = (TextView) layout.findViewById(R.id.delay_set_text);

        flexibleSwitch = (Switch) layout.findViewById(R.id.flexible_switch);
        locationSwitch = (Switch) layout.findViewById(R.id.work_address_switch);
        locationEmptyView = layout.findViewById(R.id.record_locationshang_tv);
        workDaysText = (TextView) layout.findViewById(R.id.work_day_text);
        listView = (ListView) layout.findViewById(R.id.sign_location_list);
    }

    private void loadSettings() {
        // The Handler is bound to the calling thread's looper, so SignSettingDataCallback applies
        // the reply on that thread.
        AttendanceManager.getInstance().getSignSettingDetail(new Handler(new SignSettingDataCallback(this)));
    }
    private void setData() {
        locationAdapter = new SignLocationListAdapter(baseActivity);
        listView.setAdapter(locationAdapter);

        loadSettings();
    }

    /**
     * Both switches report to onCheckedChanged, and location rows get separate click and
     * long-click listeners.
     */
    private void setListener() {
        mBack.setOnClickListener(this);
        mSave.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        workDayLayout.setOnClickListener(this);
        locationContainer.setOnClickListener(this);
        workTimeLayout.setOnClickListener(this);
        closeTimeLayout.setOnClickListener(this);
        delayLayout.setOnClickListener(this);

        locationSwitch.setOnCheckedChangeListener(this);
        flexibleSwitch.setOnCheckedChangeListener(this);

        listView.setOnItemClickListener(new SignSettingItemClickListener(this));
        listView.setOnItemLongClickListener(new SignSettingItemLongClickListener(this));
    }

    /**
     * Sizes the list to fit every row at a fixed 70dp each, converted to pixels. Three locations
     * give 210dp, and none gives a height of 0. It is called after each change to the location
     * list so the height follows the count.
     */
    final void updateListViewHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        int listHeight = DisplayUtil.dip2px(70);
        int count = locationAdapter.getCount();
        params.height = listHeight * count;
        listView.setLayoutParams(params);
    }

    /**
     * Opens a minute picker preset to the current delay, which is read back from the delay label.
     */
    private void showDelayPicker() {
        mPickerDialog = null;
        mPickerDialog = new DatePickerDialog(baseActivity);
        mPickerDialog.setMode(PickerMode.SHOW_MINUTE);
        mPickerDialog.setPickerTitle(R.string.label_close_delay);
        // getDelayText returns either a run of digits or "0", so this parse receives digits.
        mPickerDialog.setSelectedValue(Integer.valueOf(getDelayText()));
        mPickerDialog.setOnSelectListener(new DelayPickCallback(this));
        mPickerDialog.setDismissCallback(new DelayPickerDismissListener(this));
        mPickerDialog.show();
    }

    /**
     * The displayed text is the stored value. TimePickCallback compares against it, and save sends
     * it as it stands.
     */
    final String getWorkTimeText() {
        return workTimeText.getText().toString();
    }

    final String getCloseTimeText() {
        return closeTimeText.getText().toString();
    }

    /**
     * Returns the first run of digits in the delay label, e.g. 15 followed by the unit suffix
     * gives "15". Text with no digits gives "0".
     */
    private String getDelayText() {
        String delayString = delayText.getText().toString();
        Pattern p = Pattern.compile("\\d+");
        Matcher matcher = p.matcher(delayString);
        if(matcher.find(0)){
            return matcher.group(0);
        }
        return "0";
    }

    private boolean isFlexible() {
        return flexibleSwitch.isChecked();
    }

    /**
     * Builds a seven-row multi-choice dialog with Monday first. Each row's icon marks whether its
     * day is set in workDays, with -1 meaning unchecked. WeekdayItemCallback toggles that icon on
     * each tap, and WeekdayConfirmListener reads the icons back into workDays.
     */
    private void showWeekdayDialog() {
        OperateListDialog workDialog = new OperateListDialog(getActivity());
        final ArrayList items = new ArrayList();
        for(int i=0;i<7;i++) {
            OperateItem item = new OperateItem(Objects.requireNonNull(workDialog));
            Weekday weekday = weekdayOf(i);
            item.setText(weekday.getLabel());
            // A non-zero AND means this day's bit is set in the mask.
            int temp = workDays & weekday.getInt();
            if(temp > 0) {
                item.setIcon(R.drawable.base_check);
            }else {
                item.setIcon(-1);
            }
            item.setOnItemClickListener(new WeekdayItemCallback(this, workDialog));
            items.add(item);
        }
        workDialog.setItemCount(7);
        workDialog.setTitle("请选择考勤周期");
        workDialog.setItems(items);
        workDialog.setPosition(DialogPosition.RIGHT);
        workDialog.setMultiChoice(true);
        workDialog.setOnConfirmListener(new WeekdayConfirmListener(this, workDialog));
        workDialog.show();
    }

    final void updateWorkDaysText() {
        setWorkDaysText(buildWorkDaysText());
    }

    /**
     * Turns workDays into a label. An empty mask and the two fixed masks 124 and 127 get their own
     * words. Any other mask lists the set days Monday to Sunday after a prefix character, joined
     * by a separator.
     */
    private String buildWorkDaysText() {
        String workDaysText = "周";
        switch (workDays){
            case 0:
                workDaysText = "无";
                break;
            case 124:
                workDaysText = "工作日";
                break;
            case 127:
                workDaysText = "每天";
                break;
            default:
                if((workDays & Weekday.MONDAY.getInt()) > 0) {
                    workDaysText += "一" + "、";
                }
                if((workDays & Weekday.TUESDAY.getInt()) > 0) {
                    workDaysText += "二" + "、";
                }
                if((workDays & Weekday.WEDNESDAY.getInt()) > 0) {
                    workDaysText += "三" + "、";
                }
                if((workDays & Weekday.THURSDAY.getInt()) > 0) {
                    workDaysText += "四" + "、";
                }
                if((workDays & Weekday.FRIDAY.getInt()) > 0) {
                    workDaysText += "五" + "、";
                }
                if((workDays & Weekday.SATURDAY.getInt()) > 0) {
                    workDaysText += "六" + "、";
                }
                if((workDays & Weekday.SUNDAY.getInt()) > 0) {
                    workDaysText += "日";
                }
                // Every day except Sunday adds a trailing separator, so one left at the end is
                // trimmed. The length check skips the prefix-only case where no day bit matched.
                if(workDaysText.length() > 1) {
                    if("、".equals(workDaysText.substring(workDaysText.length()-1))) {
                        workDaysText = workDaysText.substring(0, workDaysText.length()-1);
                        Logger.getInstance().debug(workDaysText);
                    }
                }
                break;
        }
        return workDaysText;
    }

    /**
     * Builds the comma-separated day_setting value for save from the set bits, Monday to Sunday,
     * with the trailing comma trimmed. An empty mask gives an empty string, which save rejects.
     * The output uses the same Weekday values that parseWorkDays reads.
     */
    private String buildWorkDaysValue() {
        String workDaysValues = "";
        if((workDays & Weekday.MONDAY.getInt()) > 0) {
            workDaysValues += Weekday.MONDAY.getValue()+",";
        }
        if((workDays & Weekday.TUESDAY.getInt()) > 0) {
            workDaysValues += Weekday.TUESDAY.getValue()+",";
        }
        if((workDays & Weekday.WEDNESDAY.getInt()) > 0) {
            workDaysValues += Weekday.WEDNESDAY.getValue()+",";
        }
        if((workDays & Weekday.THURSDAY.getInt()) > 0) {
            workDaysValues += Weekday.THURSDAY.getValue()+",";
        }
        if((workDays & Weekday.FRIDAY.getInt()) > 0) {
            workDaysValues += Weekday.FRIDAY.getValue()+",";
        }
        if((workDays & Weekday.SATURDAY.getInt()) > 0) {
            workDaysValues += Weekday.SATURDAY.getValue()+",";
        }
        if((workDays & Weekday.SUNDAY.getInt()) > 0) {
            workDaysValues += Weekday.SUNDAY.getValue()+",";
        }
        if(workDaysValues.length() > 1) {
            if(",".equals(workDaysValues.substring(workDaysValues.length()-1))) {
                workDaysValues = workDaysValues.substring(0, workDaysValues.length()-1);
                Logger.getInstance().debug(workDaysValues);
            }
        }
        return workDaysValues;
    }

    /**
     * Inserts or replaces a location matched by uuid. A match replaces the list entry and tells
     * the adapter to update; otherwise the location is appended to both. A null location is
     * ignored and the height is left alone.
     */
    public void updateLocation(LocationData location) {
        if(location != null) {
            boolean found = false;
            for (int i = 0; i < locations.size(); i++) {
                LocationData item = (LocationData) locations.get(i);
                if(item.getUuid().equals(location.getUuid())) {
                    found = true;
                    locations.set(i, location);
                    break;
                }
            }
            if(!found) {
                locations.add(location);
                locationAdapter.addItem(location);
            }else {
                locationAdapter.updateItem(location);
            }

            updateListViewHeight();
        }
    }

    /**
     * Removes the location with the given uuid from the adapter and the first match from the list,
     * then resizes. An unknown uuid leaves the list as it is but still triggers the resize.
     */
    public void removeLocation(String uuid) {
        locationAdapter.removeItem(uuid);

        for (int i = 0; i < locations.size(); i++) {
            LocationData item = (LocationData) locations.get(i);
            if(item.getUuid().equals(uuid)) {
                locations.remove(i);
                break;
            }
        }

        updateListViewHeight();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the location switch has a case here. It shows or hides the location area without
        // touching the stored locations.
        switch (buttonView.getId()) {
            case R.id.work_address_switch:
                setLocationVisible(isChecked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.title_left_text:
                popSelf();
                break;
            case R.id.title_right_text_only:
                save();
                break;
            case R.id.set_sign_location_layout:
                // Opens the location editor on top of this screen.
                baseActivity.addFragment(SignSetLocationFragment.class, "SIGN_SET_LOCATION_FRAGMENT", true, null);
                break;
            case R.id.work_time_layout:
                showTimePicker(true);
                break;
            case R.id.close_time_layout:
                showTimePicker(false);
                break;
            case R.id.delay_layout:
                showDelayPicker();
                break;
            case R.id.work_day_layout:
                showWeekdayDialog();
                break;
        }
    }

    /**
     * Validates, then sends the settings. An empty day set, or a checked location switch with no
     * locations, stops with a toast before any request is made. Delay, work time and close time
     * are read back from their labels, and the reply goes to SignSettingDeleteHandler.
     */
    public void save() {
        String day_setting = buildWorkDaysValue();
        Logger.getInstance().debug("day_setting " + day_setting);
        if(TextUtils.isEmpty(day_setting)) {
            ToastUtil.showShortToast("请选择考勤周期");
            return;
        }
        boolean is_flexible = isFlexible();
        int delay_time = Integer.valueOf(getDelayText());
        if(locationSwitch.isChecked() && locations.size() == 0) {
            ToastUtil.showShortToast("请选择地点");
            return;
        }
        // With the switch off, the locations are not sent, so the update carries an empty
        // list.
        ArrayList sentLocations = locations;
        if(!locationSwitch.isChecked()) {
            sentLocations = new ArrayList();
        }
        String work_time = getWorkTimeText();
        String close_time = getCloseTimeText();
        AttendanceManager.getInstance().updateSignSetting(day_setting, delay_time, "", work_time, close_time, sentLocations, is_flexible, new Handler(new SignSettingDeleteHandler(this)));
    }
}
