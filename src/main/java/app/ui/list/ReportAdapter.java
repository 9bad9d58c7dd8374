/*
 * List adapter that shows Report objects, one row per report, using list_item_report. The adapter
 * owns its items list: setItems replaces its contents, addItems appends to it, and both then
 * notify the list view. getView inflates a new row or reuses a recycled one, then bindView fills
 * it. bindView picks a status icon, puts the creator's display name in the title view, and fills
 * the period and range views from the report type and its start and end dates. Positions double as
 * item ids, and getItemAt casts each stored element to Report.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.report.Report;
import com.velmemex.fishbone.ui.BaseActivity;

import app.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportAdapter extends BaseAdapter {

    private List items = new ArrayList();
    private LayoutInflater mInflater;

    public ReportAdapter(BaseActivity ctx) {
        this.mInflater = LayoutInflater.from(ctx);
    }

    private void bindView(ReportViewHolder holder, Report item) {
        // Statuses not listed in the switch keep the overdue icon. REVIEWED and
        // REVIEWED_UNSUPPLEMENT share one icon, as do UNREVIEWED_SUMMARIZED and
        // UNREVIEWED_SUPPLEMENT.
        int icon = R.drawable.ic_overdue;
        switch (item.getStatus()) {
            case REVIEWED:
            case REVIEWED_UNSUPPLEMENT:
                icon = R.drawable.reviewed_summarized;
                break;
            case REVIEWED_UNSUMMARIZED:
                icon = R.drawable.reviewed_unsummarized;
                break;
            case UNREVIEWED_SUMMARIZED:
            case UNREVIEWED_SUPPLEMENT:
                icon = R.drawable.unreviewed_summarized;
                break;
        }
        holder.iconView.setImageResource(icon);
        holder.titleView.setText(item.getCreator().getDisplayName());
        Date dateStart = item.getStartDate();
        Date dateEnd = item.getEndDate();

        String dateRangeStr = null;
        String title = null;
        // Day reports show the report's own period title plus the start date. Month reports show
        // the period title plus a start-to-end month span. Every other type shows a label built
        // from DateUtil's year and week of year for the start date, plus a start-to-end day span.
        switch (item.getReportType()) {
            case TYPE_DAY:
                dateRangeStr = item.getPeriodTitle();
                title = DateUtil.format(dateStart, "yyyy年M月d日");
                break;
            case TYPE_MONTH:
                dateRangeStr = item.getPeriodTitle();
                // a and b are declared in this case but also assigned in the default branch. A
                // switch body is one scope, so moving or removing this case breaks the default
                // branch.
                String a = DateUtil.format(dateStart, "yyyy年M月");
                String b = DateUtil.format(dateEnd, "yyyy年M月");
                // The two formatted parts are joined with an em dash (U+2014), with no spaces
                // around it.
                title = String.format("%s\u2014%s", a, b);
                break;
            default:
                dateRangeStr = DateUtil.getYear(item.getStartDate()) + "年第"
                        + DateUtil.getWeekOfYear(item.getStartDate()) + "周";
                a = DateUtil.format(dateStart, "M月d日");
                b = DateUtil.format(dateEnd, "M月d日");
                title = String.format("%s\u2014%s", a, b);
                break;
        }
        holder.periodView.setText(dateRangeStr);
        holder.rangeView.setText(title);
    }

    private void initViews(View convertView, ReportViewHolder holder) {
        holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
        holder.periodView = (TextView) convertView.findViewById(R.id.period);
        holder.titleView = (TextView) convertView.findViewById(R.id.title);
        holder.rangeView = (TextView) convertView.findViewById(R.id.range);
    }

    public Report getItemAt(int position) {
        return (Report) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id points to a different report once items are replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportViewHolder holder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.list_item_report,
                    parent, false);
            holder = new ReportViewHolder(convertView);
            initViews(convertView, holder);
        } else {
            // A recycled row's holder is read back from the view's tag instead of looking its
            // child views up again.
            holder = (ReportViewHolder) convertView.getTag();
        }
        final Report item = getItemAt(position);
        bindView(holder, item);
        return convertView;
    }

    public void setItems(List value) {
        // The list is cleared first, so null or empty input leaves the adapter empty. The view is
        // notified either way.
        this.items.clear();
        if (value != null && !value.isEmpty()) {
            this.items.addAll(value);
        }
        notifyDataSetChanged();
    }

    public void addItems(List value) {
        // Null adds nothing but still triggers a refresh.
        if (value != null)
            this.items.addAll(value);
        notifyDataSetChanged();
    }
}
