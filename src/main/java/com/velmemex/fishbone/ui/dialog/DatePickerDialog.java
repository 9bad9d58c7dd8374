/*
 * Shows a date picker, a 24-hour time picker, a 0 to 120 number picker and a two-value
 * morning/afternoon picker; setMode decides which of them are visible, and the today/tomorrow bar
 * shows whenever the date picker does. On confirm, getSelectedDate rebuilds a Date from the
 * pickers that matter for the mode, and getSelectedText formats that Date or the number. confirm
 * then calls each non-null listener in this order: select listener, Date listener, text callback.
 * Cancel always dismisses, but confirm dismisses only when no listener is set.
 */
package com.velmemex.fishbone.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velmemex.fishbone.R;

import java.util.Calendar;
import java.util.Date;

import app.util.DateUtil;

/**
 * 日期和时间的选择框. 确认时依次调用 DateSelectListener 和 DatePickerCallback (参数为选中值的文字:
 * 日期和时间 "yyyy年MM月dd日 HH:mm", 日期 "yyyy年MM月dd日", 时间 "HH:mm", 分钟数如 "15") 及
 * DatePickedListener (参数为选中的日期; 上午为 9:00, 下午为 18:00); 都没有时关闭选择框. 取消时关闭.
 */
public class DatePickerDialog extends Dialog {
    /**
     * These are the hours set for the morning and afternoon choices; minutes stay 0.
     */
    private static final int MORNING_HOUR = 9;
    private static final int AFTERNOON_HOUR = 18;
    /**
     * Upper bound of the number picker; setSelectedValue clamps values to 0..120.
     */
    private static final int MAX_MINUTES = 120;

    private final TextView titleView;
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final NumberPicker minutePicker;
    private final NumberPicker amPmPicker;
    private final OptionBar optionBar;
    private PickerMode mode = PickerMode.SHOW_DATE_TIME;
    private DateSelectListener selectListener;
    private DatePickerCallback callback;
    private DatePickedListener datePickedListener;

    public DatePickerDialog(Context context) {
        // Starts with morning selected.
        this(context, true);
    }

    /** morning: 上午/下午选择的初值 */
    public DatePickerDialog(Context context, boolean morning) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.picker_dialog);
        titleView = (TextView) findViewById(R.id.picker_title);
        datePicker = (DatePicker) findViewById(R.id.picker_date);
        timePicker = (TimePicker) findViewById(R.id.picker_time);
        minutePicker = (NumberPicker) findViewById(R.id.picker_minute);
        amPmPicker = (NumberPicker) findViewById(R.id.picker_am_pm);
        optionBar = new OptionBar((LinearLayout) findViewById(R.id.picker_option_bar));
        // getSelectedDate reads getCurrentHour, which is 0..23 whether or not set24Hour later
        // changes the display.
        timePicker.setIs24HourView(true);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(MAX_MINUTES);
        amPmPicker.setMinValue(0);
        amPmPicker.setMaxValue(1);
        // Index 0 shows the morning label and index 1 the afternoon one; setMorning and
        // getSelectedDate rely on that order.
        amPmPicker.setDisplayedValues(new String[]{context.getString(R.string.picker_morning),
                context.getString(R.string.picker_afternoon)});
        // Runs after the 0..1 range is set, since NumberPicker keeps values within its range.
        setMorning(morning);
        findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        // The pickers start at the current date and time, and the mode is applied last so
        // visibility matches the default SHOW_DATE_TIME.
        setDate(new Date());
        setMode(mode);
    }

    public DatePickerDialog(Context context, DateSelectListener selectListener, DatePickerCallback callback) {
        this(context);
        // The listeners are assigned after the chained constructor has built the views.
        this.selectListener = selectListener;
        this.callback = callback;
    }

    public void setMode(PickerMode mode) {
        this.mode = mode;
        // The date picker shows for SHOW_DATE_TIME, SHOW_DATE and SHOW_DATE_AM_PM; the time picker
        // for SHOW_DATE_TIME and SHOW_TIME; the number picker only for SHOW_MINUTE; and the AM/PM
        // picker only for SHOW_DATE_AM_PM.
        boolean date = mode == PickerMode.SHOW_DATE_TIME || mode == PickerMode.SHOW_DATE
                || mode == PickerMode.SHOW_DATE_AM_PM;
        datePicker.setVisibility(date ? View.VISIBLE : View.GONE);
        timePicker.setVisibility(mode == PickerMode.SHOW_DATE_TIME || mode == PickerMode.SHOW_TIME
                ? View.VISIBLE : View.GONE);
        minutePicker.setVisibility(mode == PickerMode.SHOW_MINUTE ? View.VISIBLE : View.GONE);
        amPmPicker.setVisibility(mode == PickerMode.SHOW_DATE_AM_PM ? View.VISIBLE : View.GONE);
        optionBar.setBarVisibility(date ? View.VISIBLE : View.GONE);
    }

    public void setPickerMode(PickerMode mode) {
        setMode(mode);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes the layout's own title view, since the window title bar is removed, and then
        // makes it visible.
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    public void setPickerTitle(int resId) {
        setTitle(resId);
    }

    public void setTitleRes(int resId) {
        setTitle(resId);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setDate(Date date) {
        // A null date leaves the pickers unchanged.
        if (date == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.MONTH is zero-based, which is what DatePicker.updateDate expects.
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
    }

    public void setCurrentDate(Date date) {
        setDate(date);
    }

    public void setMorning(boolean morning) {
        amPmPicker.setValue(morning ? 0 : 1);
    }

    public void set24Hour(boolean is24Hour) {
        timePicker.setIs24HourView(is24Hour);
    }

    /** 分钟数的初值 */
    public void setSelectedValue(Integer minutes) {
        // Null counts as 0 and values are clamped; for example, 150 becomes 120 and -5 becomes 0.
        minutePicker.setValue(Math.max(0, Math.min(MAX_MINUTES, minutes == null ? 0 : minutes)));
    }

    public void setOnSelectListener(DateSelectListener listener) {
        selectListener = listener;
    }

    public void setDismissCallback(DatePickerCallback callback) {
        this.callback = callback;
    }

    public void setCallback(DatePickerCallback callback) {
        setDismissCallback(callback);
    }

    public void setOnDatePickedListener(DatePickedListener listener) {
        datePickedListener = listener;
    }

    public void setDatePickCallback(DatePickedListener listener) {
        setOnDatePickedListener(listener);
    }

    public OptionBar getOptionBar() {
        return optionBar;
    }

    /** 选中的日期 */
    Date getSelectedDate() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, so the unset hour, minute, second and millisecond are 0;
        // SHOW_DATE therefore gives midnight of the picked day.
        c.clear();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (mode == PickerMode.SHOW_DATE_AM_PM) {
            // Afternoon on the picked day gives 18:00, and morning gives 09:00.
            c.set(Calendar.HOUR_OF_DAY, amPmPicker.getValue() == 0 ? MORNING_HOUR : AFTERNOON_HOUR);
        } else if (mode != PickerMode.SHOW_DATE) {
            c.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            c.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        }
        return c.getTime();
    }

    /** 选中值的文字 */
    String getSelectedText() {
        switch (mode) {
            case SHOW_MINUTE:
                // SHOW_MINUTE returns the bare number, for example 15; the other modes format
                // getSelectedDate, and SHOW_DATE_TIME falls through to the default pattern.
                return String.valueOf(minutePicker.getValue());
            case SHOW_TIME:
                return DateUtil.format(getSelectedDate(), "HH:mm");
            case SHOW_DATE:
            case SHOW_DATE_AM_PM:
                return DateUtil.format(getSelectedDate(), "yyyy年MM月dd日");
            default:
                return DateUtil.format(getSelectedDate(), "yyyy年MM月dd日 HH:mm");
        }
    }

    void confirm() {
        // With no listener at all, confirm just closes; once any listener is set, the dialog stays
        // open and closing is left to the listeners.
        if (selectListener == null && callback == null && datePickedListener == null) {
            dismiss();
            return;
        }
        // The text is computed once and passed to both text listeners.
        String text = getSelectedText();
        if (selectListener != null) {
            selectListener.onSelected(text);
        }
        if (datePickedListener != null) {
            // Rebuilds the Date from the current picker state rather than reusing the text.
            datePickedListener.onDatePicked(getSelectedDate());
        }
        if (callback != null) {
            callback.onDatePicked(text);
        }
    }

    /** 快捷选择: 今天, 明天 */
    public class OptionBar {
        private final LinearLayout bar;

        OptionBar(LinearLayout bar) {
            this.bar = bar;
            // Today adds 0 days and tomorrow adds 1.
            bar.findViewById(R.id.picker_option_today).setOnClickListener(new DayOptionListener(0));
            bar.findViewById(R.id.picker_option_tomorrow).setOnClickListener(new DayOptionListener(1));
        }

        public void setBarVisibility(int visibility) {
            bar.setVisibility(visibility);
        }
    }

    private class DayOptionListener implements View.OnClickListener {
        private final int days;

        DayOptionListener(int days) {
            this.days = days;
        }

        @Override
        public void onClick(View v) {
            Calendar c = Calendar.getInstance();
            // Adding a day rolls the month and year as needed; for example, tomorrow on the last
            // day of a month gives the 1st of the next month.
            c.add(Calendar.DAY_OF_MONTH, days);
            // Only the date picker moves; the time, AM/PM and minute values stay as they were.
            datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
    }
}
