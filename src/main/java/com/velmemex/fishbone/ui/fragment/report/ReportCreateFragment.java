/*
 * Screen for creating a daily, weekly or monthly report. The period comes from reportType and
 * operateKey: periodStart gives local midnight on its first day, periodEnd its last millisecond,
 * and cycle its server name. Submitting runs checkReport, which sends the check request and passes
 * the owner id, the period bounds and the owner name to ReportCreateResultHandler. createReport
 * builds the creation request from such values plus the typed texts and a task id list, and sends
 * its reply to ReportSubmitHandler.
 */
package com.velmemex.fishbone.ui.fragment.report;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.report.BuildType;
import com.velmemex.fishbone.report.ReportType;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.dialog.OperateItem;
import com.velmemex.fishbone.ui.dialog.OperateListDialog;

import java.util.ArrayList;
import java.util.Calendar;

import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.util.DateUtil;

/**
 * 新建日报/周报/月报: the period (this one or the last one), the summary and a note. Creating first
 * checks that no report of that period exists, then collects the period's task ids.
 */
public class ReportCreateFragment extends BaseFragment implements View.OnClickListener {

    /** The chosen period: "0" the current one, "1" the one before. */
    String operateKey = "0";
    /**
     * Weekly unless the arguments name another type.
     */
    private ReportType reportType = ReportType.TYPE_WEEK;
    private TextView periodView;
    private EditText summaryEdit;
    private EditText additionEdit;

    final void setOperateName(String name) {
        periodView.setText(name);
    }

    private String typeTitle() {
        // Any type not listed falls back to the weekly title.
        switch (reportType) {
            case TYPE_DAY:
                return getString(R.string.title_daily);
            case TYPE_MONTH:
                return getString(R.string.title_mouthly);
            default:
                return getString(R.string.title_weekly);
        }
    }

    /** Start of the chosen period (local time, epoch ms). */
    private Calendar periodStart() {
        // Every period starts at local midnight; clearing the time fields first makes start and
        // end cover whole days.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Any key other than "1" means the current period.
        int back = "1".equals(operateKey) ? 1 : 0;
        switch (reportType) {
            case TYPE_DAY:
                c.add(Calendar.DAY_OF_MONTH, -back);
                break;
            case TYPE_MONTH:
                // Moving to day 1 before stepping back a month avoids day clamping: March 31 minus
                // one month would otherwise land on February 28 or 29.
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.add(Calendar.MONTH, -back);
                break;
            default:
                // Monday is set as the first day before DAY_OF_WEEK, so the field resolves to the
                // Monday of the current Monday-to-Sunday week and a Sunday maps back to the
                // preceding Monday. E.g. on Wednesday 2026-12-16 the start is Monday 2026-12-14,
                // or 2026-12-07 for the last period.
                c.setFirstDayOfWeek(Calendar.MONDAY);
                c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                c.add(Calendar.WEEK_OF_YEAR, -back);
                break;
        }
        return c;
    }

    /**
     * Works on a copy so the caller's start Calendar is left unchanged.
     */
    private Calendar periodEnd(Calendar start) {
        Calendar c = (Calendar) start.clone();
        switch (reportType) {
            case TYPE_DAY:
                c.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case TYPE_MONTH:
                c.add(Calendar.MONTH, 1);
                break;
            default:
                c.add(Calendar.WEEK_OF_YEAR, 1);
                break;
        }
        // One period later minus 1 ms gives an inclusive end. E.g. a day starting 2026-12-16
        // 00:00:00.000 ends at 23:59:59.999 that day, and a month starting 2026-12-01 ends at
        // 2026-12-31 23:59:59.999.
        c.add(Calendar.MILLISECOND, -1);
        return c;
    }

    /** The server's name for the period, e.g. 2026-12-16, 2026-W51 or 2026-12. */
    private String cycle(Calendar start) {
        switch (reportType) {
            case TYPE_DAY:
                return DateUtil.format(start.getTime(), "yyyy-MM-dd");
            case TYPE_MONTH:
                return DateUtil.format(start.getTime(), "yyyy-MM");
            default:
                // The week number follows the calendar's first-day and minimal-days settings and
                // is not zero-padded, so week 5 gives "-W5".
                int week = start.get(Calendar.WEEK_OF_YEAR);
                int year = start.get(Calendar.YEAR);
                // A December Monday can already belong to week 1 of the next year, so the year
                // goes up; a January Monday can still be in week 52 or 53 of the previous year, so
                // it goes down. E.g. week 1 starting on a December 2026 Monday is named 2027-W1.
                if (week == 1 && start.get(Calendar.MONTH) == Calendar.DECEMBER) {
                    year++;
                } else if (week >= 52 && start.get(Calendar.MONTH) == Calendar.JANUARY) {
                    year--;
                }
                return year + "-W" + week;
        }
    }

    private void showPeriodDialog() {
        OperateListDialog dialog = new OperateListDialog(baseActivity);
        dialog.setTitle(typeTitle());
        ArrayList<OperateItem> items = new ArrayList<>();
        // Item keys are the list indexes as text, "0" and "1", the same values periodStart
        // compares operateKey against.
        String[] names = {getString(R.string.report_period_current), getString(R.string.report_period_last)};
        for (int i = 0; i < names.length; i++) {
            OperateItem item = new OperateItem(dialog);
            item.setKey(String.valueOf(i));
            item.setTitle(names[i]);
            // Each item gets its own listener holding this fragment and the dialog.
            item.setOnItemClickListener(new ReportCreateOperateSelectListener(this, dialog));
            items.add(item);
        }
        dialog.setItems(items);
        dialog.show();
    }

    /** Asks whether a report of the period exists; ReportCreateResultHandler goes on from there. */
    private void checkReport() {
        // Both the owner id and the display name come from the signed-in user.
        Contact me = ContactManager.getInstance().getCurrentUser();
        Calendar start = periodStart();
        Calendar end = periodEnd(start);
        JSONObject body = new JSONObject();
        body.put("obj_user_id", me.getUuid());
        body.put("type", reportType.getString());
        body.put("cycle", cycle(start));
        showLoadingOperate(R.string.report_creating);
        // The bounds go to the handler as epoch milliseconds, the same form in which createReport
        // takes them.
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_REPORT_CHECK_REQ, body,
                new Handler(new ReportCreateResultHandler(this, me.getUuid(), start.getTimeInMillis(),
                        end.getTimeInMillis(), me.getDisplayName())));
    }

    final void createReport(String ownerName, long startDate, long endDate, ArrayList taskIds) {
        Calendar start = Calendar.getInstance();
        // Monday is set as the first day before the time, so the week number that cycle derives
        // here matches the one periodStart's calendar gave the check request.
        start.setFirstDayOfWeek(Calendar.MONDAY);
        start.setTimeInMillis(startDate);
        JSONObject body = new JSONObject();
        // The name joins the owner name, the report_name_of string and the type title with no
        // spaces between them.
        body.put("name", ownerName + getString(R.string.report_name_of) + typeTitle());
        body.put("summary", summaryEdit.getText().toString().trim());
        body.put("addition", additionEdit.getText().toString().trim());
        body.put("build_type", BuildType.AUTO.getInt());
        // start_date and end_date are sent exactly as given, as epoch milliseconds.
        body.put("start_date", startDate);
        body.put("end_date", endDate);
        body.put("type", reportType.getString());
        body.put("cycle", cycle(start));
        // The given task id list is sent as a JSON array under task_id.
        body.put("task_id", new JSONArray(taskIds));
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_REPORT_CREATE_REQ, body,
                new Handler(new ReportSubmitHandler(this)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                popSelf();
                break;
            case R.id.report_create_period:
                showPeriodDialog();
                break;
            case R.id.report_create_submit:
                checkReport();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (bundle != null) {
            // A missing report_type keeps weekly, because the default int comes from TYPE_WEEK
            // itself.
            reportType = ReportType.fromInt(bundle.getInt("report_type", ReportType.TYPE_WEEK.getInt()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.report_create_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title)).setText(typeTitle());
        periodView = (TextView) view.findViewById(R.id.report_create_period);
        summaryEdit = (EditText) view.findViewById(R.id.report_create_summary);
        additionEdit = (EditText) view.findViewById(R.id.report_create_addition);
        // Shows the current period by default, matching operateKey's initial "0".
        setOperateName(getString(R.string.report_period_current));
        view.findViewById(R.id.back).setOnClickListener(this);
        periodView.setOnClickListener(this);
        view.findViewById(R.id.report_create_submit).setOnClickListener(this);
    }
}
