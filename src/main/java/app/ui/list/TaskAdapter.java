/*
 * List adapter that shows Task objects, one row per task, using list_item_task. getView either
 * inflates a row and stores its TaskViewHolder as the view tag, or reuses a recycled row's holder;
 * setStatusIcon and bindView then fill it. setStatusIcon chooses an icon by audit type first, then
 * by cycle task type, then by status and, for running tasks, by progress. bindView writes the task
 * name, a line joining the task number and manager, and a deadline line. setItems copies the given
 * tasks into the adapter's own list.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.protocol.TaskType;
import app.util.DateUtil;

public class TaskAdapter extends BaseAdapter {

    private ArrayList items = new ArrayList();
    private LayoutInflater mInflater;

    public TaskAdapter(BaseActivity ctx) {
        this.mInflater = LayoutInflater.from(ctx);
    }

    /**
     * Every text view is written on each call, with the deadline set in both branches, so a
     * recycled row never keeps the previous task's text.
     */
    private void bindView(TaskViewHolder holder, Task item) {
        holder.titleView.setText(item.getName());
        String group = item.getShowId();
        // The task number and the manager are joined with two spaces.
        String text = group + "  " + item.getManager().getDisplayName();
        holder.subtitleView.setText(text);
        // A task with no planned end date gets a fixed no-deadline message instead of a formatted
        // date.
        if (item.getPlanEndDate() == null) {
            holder.deadlineView.setText("未设截止时间");
        } else {
            String deadline = DateUtil.format(item.getPlanEndDate(), "yyyy-M-d");
            holder.deadlineView.setText("截止于：" + deadline);
        }

    }

    private void initViews(View convertView, TaskViewHolder holder) {
        holder.iconView = (ImageView) convertView
                .findViewById(R.id.task_status_icon);
        holder.titleView = (TextView) convertView.findViewById(R.id.task_title);
        holder.subtitleView = (TextView) convertView
                .findViewById(R.id.task_subtitle);
        holder.deadlineView = (TextView) convertView
                .findViewById(R.id.task_deadline);
    }

    private void setStatusIcon(ImageView iconView, Task task) {
        // Starts at the empty pie icon, and the branches below only override it. Any unmatched
        // case therefore still sets an icon, replacing whatever a recycled row showed.
        int iconRes = R.drawable.pie_zero_sel_normal;
        int type = task.getAuditType();
        // Audit type 2 wins over both task type and status.
        if (type == 2) {
            iconRes = R.drawable.ic_request_sel_normal;
        } else {
            // All three cycle types get the same icon whatever their status.
            if (task.getType() == TaskType.CYCLE
                    || task.getType() == TaskType.MULIT_MGR_CHILD_CYCLE
                    || task.getType() == TaskType.MULTI_MGR_CYCLE) {
                iconRes = R.drawable.ic_onchain_sel_ing;
            } else {
                // Statuses not listed here keep the empty pie icon.
                switch (task.getStatus()) {
                    case TASK_STATUS_CANCEL:
                        iconRes = R.drawable.ic_cancel_sel;
                        break;
                    case TASK_STATUS_FINISH_DELAY:
                        iconRes = R.drawable.ic_delay;
                        break;
                    case TASK_STATUS_FINISH:
                        iconRes = R.drawable.ic_finish_sel;
                        break;
                    case TASK_STATUS_RUNNING:
                        // Only exact multiples of ten from 10 to 100 change the icon. For example,
                        // progress 35 or 0 keeps the empty pie, and 100 uses the same icon as
                        // TASK_STATUS_WAITING_AGREE.
                        int progress = task.getProgress();
                        switch (progress) {
                            case 10:
                                iconRes = R.drawable.pie_one_sel_normal;
                                break;
                            case 20:
                                iconRes = R.drawable.pie_two_sel_normal;
                                break;
                            case 30:
                                iconRes = R.drawable.pie_three_sel_normal;
                                break;
                            case 40:
                                iconRes = R.drawable.pie_four_sel_normal;
                                break;
                            case 50:
                                iconRes = R.drawable.pie_five_sel_normal;
                                break;
                            case 60:
                                iconRes = R.drawable.pie_six_sel_normal;
                                break;
                            case 70:
                                iconRes = R.drawable.pie_seven_sel_normal;
                                break;
                            case 80:
                                iconRes = R.drawable.pie_eight_sel_normal;
                                break;
                            case 90:
                                iconRes = R.drawable.pie_nine_sel_normal;
                                break;
                            case 100:
                                iconRes = R.drawable.ic_request_sel_unprocess;
                                break;
                        }
                        break;
                    case TASK_STATUS_POSTPONE:
                        iconRes = R.drawable.ic_postpone;
                        break;
                    case TASK_STATUS_WAITING_AGREE:
                        iconRes = R.drawable.ic_request_sel_unprocess;
                        break;
                }
            }

        }
        iconView.setImageResource(iconRes);
    }

    public Task getItemAt(int position) {
        return (Task) items.get(position);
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
        // Ids are positions, so they shift whenever setItems replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskViewHolder holder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.list_item_task, parent,
                    false);
            holder = new TaskViewHolder(convertView);
            initViews(convertView, holder);
            // Storing the holder as the tag is what lets the else branch reuse it for recycled
            // rows.
            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }
        final Task item = getItemAt(position);
        setStatusIcon(holder.iconView, item);
        bindView(holder, item);
        return convertView;
    }

    public void setItems(List value) {
        // Null leaves the current tasks in place but still notifies the view. An empty list clears
        // them.
        if (value != null) {
            this.items.clear();
            this.items.addAll(value);
        }
        notifyDataSetChanged();
    }
}
