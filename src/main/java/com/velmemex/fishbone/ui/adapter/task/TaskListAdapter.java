/*
 * Shows a list of tasks as rows, one inflated layout per task, reusing row views through a
 * TaskViewHolder whose child views are looked up once. For each row, getView fills the status
 * icon, priority icon and title margin, the last-activity time, the owner, the deadline label and
 * colour, the progress and the summary. The deadline text and its colour come from
 * getDeadlineInfo, which buckets the deadline against today. The adapter keeps its own list,
 * filled by the constructor, addItems and replaceItems; the list-changing methods call
 * notifyDataSetChanged so the view redraws.
 */
package com.velmemex.fishbone.ui.adapter.task;

import app.protocol.TaskType;
import app.util.DateUtil;
import app.util.DisplayUtil;
import app.util.Logger;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskPriority;
import com.velmemex.fishbone.task.TaskType2;
import com.velmemex.fishbone.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务列表适配器
 * 
 */
public class TaskListAdapter extends BaseAdapter {
	private BaseActivity activity;
	private LayoutInflater mInflater;
	protected boolean editMode = false;
	protected List items = new ArrayList();

	private TaskType2 taskType;

	/**
	 * Copies the given elements into the adapter's own list, so a null argument leaves an empty
	 * list; the owner column starts in default mode until setTaskType changes it.
	 */
	public TaskListAdapter(BaseActivity a, List items) {
		this.activity = a;
		this.mInflater = LayoutInflater.from(this.activity);
		if(items!=null) {
			this.items.addAll(items);
		}
		this.taskType = TaskType2.TASK_TYPE_DEFAULT;
	}

	/**
	 * Always returns a map with both "text" and "flag" keys; flag is "normal", "yellow" or "red".
	 * A null deadline, a deadline year of 2100 or later, a hidden deadline or a cancelled task
	 * gives empty text.
	 */
	private Map getDeadlineInfo(Date deadlineTime, Task task){
		Date today = new Date();
		String text = "";
		String flag = "normal";
		Map<String, String> map = new HashMap<String, String>();
		if(deadlineTime==null) {
			map.put("text", "");
			map.put("flag", flag);
		} else {
			int currDay = DateUtil.getYear(today);
			int deadlineDay = DateUtil.getYear(deadlineTime);
			if((deadlineDay >= 2100) || task.isDeadlineHidden() || task.isCanceled()) {
				text ="";
			} else {
				// Finished tasks get only the date, with the year left out when the deadline falls
				// in the current year, and keep the "normal" flag.
				if(task.isFinished()) {
					int days = deadlineDay - currDay;
					if(days==0){
						text = DateUtil.format(deadlineTime, "M月d日")+"到期";
					} else {
						text = DateUtil.format(deadlineTime, "yyyy年M月d日")+"到期";
					}
				} else {
					// The branches read a positive count as days left before the deadline.
					// Example: 5 gives "还剩5天到期" with the normal flag, and -3 gives "过期3天" in red.
					long days = DateUtil.daysBetween(deadlineTime, today);
					if((days<=10)&&(days>=-10)) {
						if(days==0) {
							text = "今天 "+DateUtil.format(deadlineTime, "H:mm")+"到期";
							flag = "red";
						} else if(days==1){
							text = "明天 "+DateUtil.format(deadlineTime, "H:mm")+"到期";
							flag ="yellow";
						} else if(days==2) {
							text = "后天 "+DateUtil.format(deadlineTime, "H:mm")+"到期";
							flag ="yellow";
						} else if(days > 0){
							text = "还剩"+days+"天到期";
						} else if(days <= 0) {
							text = "过期"+(0-days)+"天";
							flag = "red";
						} 
					}else if(days>10){
						int day = deadlineDay - currDay;
						if(day==0){
							text = DateUtil.format(deadlineTime, "M月d日")+"到期";
						} else {
							text = DateUtil.format(deadlineTime, "yyyy年M月d日")+"到期";
						}
					} else if(days<-10) {
						int day = deadlineDay - currDay;
						if(day==0){
							text = DateUtil.format(deadlineTime, "M月d日")+"到期";
						} else {
							text = DateUtil.format(deadlineTime, "yyyy年M月d日")+"到期";
						}
						flag = "red";
					}
				}
				
			}
			map.put("text", text);
			map.put("flag", flag);
		}
		return map;
	}

	private void findViews(View convertView, TaskViewHolder holder) {
		holder.statusIcon = (ImageView) convertView.findViewById(R.id.task_status_img);
		holder.priorityIcon = (ImageView) convertView.findViewById(R.id.task_priority_img);
		holder.titleView = (TextView) convertView.findViewById(R.id.task_title_text);
		holder.ownerView = (TextView) convertView.findViewById(R.id.task_owner_text);
		holder.deadlineView = (TextView) convertView.findViewById(R.id.task_deadline_text);
		
		holder.progressView = (TextView) convertView.findViewById(R.id.task_progress_text);
		holder.descView = (TextView) convertView.findViewById(R.id.desc_text);
		holder.timeView = (TextView) convertView.findViewById(R.id.task_time_text);
	}

	private void setPriorityIcon(ImageView priorityImg, TextView titleView, Task task) {
		
		// PRIORITY_LEVEL1 and LEVEL3 get their own drawables; any other priority falls back to the
		// level-5 drawable.
		int level = R.drawable.task_priority_level_5;
		switch (task.getPriority()) {
		case TASK_PRIORITY_LEVEL0:
			level = R.drawable.task_priority_level_5;
			break;
		case TASK_PRIORITY_LEVEL1:
			level = R.drawable.task_priority_level_4;
			break;
		case TASK_PRIORITY_LEVEL3:
			level = R.drawable.task_priority_level_2;
			break;
		default:
			level = R.drawable.task_priority_level_5;
			break;
		}
		// The cast requires the title to sit in a RelativeLayout. A hidden icon sets the left
		// margin to 0 and a shown one sets 20dp, so the title never overlaps the icon. The margin
		// is set on every bind because rows are reused.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
		if (task.getPriority() == TaskPriority.TASK_PRIORITY_LEVEL0) {
			priorityImg.setVisibility(View.GONE);
			params.leftMargin = 0;
		} else {
			params.leftMargin = DisplayUtil.dip2px(20.0f);
			priorityImg.setImageResource(level);
			priorityImg.setVisibility(View.VISIBLE);
		}
		titleView.setLayoutParams(params);
	}


	private void setStatusIcon(ImageView statusImg, Task task) {
		int resId = R.drawable.task_status_undo;
		// The order sets precedence: audit type 2 wins over the cycle types, and both win over the
		// task status.
		if(task.getAuditType()==2) {
			//审核任务
			resId = R.drawable.ic_task_audit_mgr;
		}
		else if(task.getType()==TaskType.CYCLE || task.getType()==TaskType.MULIT_MGR_CHILD_CYCLE || task.getType()==TaskType.MULTI_MGR_CYCLE) {
			//周期任务
			resId = R.drawable.ic_status_cycle;
		} 
		else {
			switch (task.getStatus()) {
			case TASK_STATUS_WAITING_AGREE:
				resId = R.drawable.ic_task_audit;
				break;
			case TASK_STATUS_RUNNING:
				// Only exact multiples of 10 change the icon; any other progress keeps the "undo"
				// drawable. Example: 45 stays undo, 50 gives task_status_5.
				switch (task.getProgress()) {
				case 10:
					resId = R.drawable.task_status_pass;
					break;
				case 20:
					resId = R.drawable.task_status_2;
					break;
				case 30:
					resId = R.drawable.task_status_3;
					break;
				case 40:
					resId = R.drawable.task_status_4;
					break;
				case 50:
					resId = R.drawable.task_status_5;
					break;
				case 60:
					resId = R.drawable.task_status_6;
					break;
				case 70:
					resId = R.drawable.task_status_7;
					break;
				case 80:
					resId = R.drawable.task_status_8;
					break;
				case 90:
					resId = R.drawable.task_status_9;
					break;
				case 100:
					resId = R.drawable.ic_task_audit;
					break;
				default:
					break;
				}
				break;
			case TASK_STATUS_FINISH:
				resId = R.drawable.task_status_finish;
				break;
			case TASK_STATUS_POSTPONE:
				resId = R.drawable.task_status_delay;
				break;
			case TASK_STATUS_FINISH_DELAY:
				resId = R.drawable.task_status_finish_delay;
				break;
			case TASK_STATUS_CANCEL:
				resId = R.drawable.task_status_cancel;
				break;
			default:
				break;
			}
		}
		statusImg.setImageResource(resId);
		
	}

	/**
	 * The owner column depends on the adapter's taskType: in CHARGE_BY_ME mode it shows the
	 * creator, otherwise the manager. Multi-manager tasks show a fixed label instead.
	 */
	private void bindTaskInfo(TextView taskNo, TextView owner, TextView deadlineTxt, TextView progressTxt, Task task){
		
		taskNo.setText(task.getName());
		
		if(task.getType()==TaskType.MULTI_MGR||task.getType()==TaskType.MULTI_MGR_CYCLE) {
			//多负责人
			owner.setText("多负责人");
		} else {
			if(taskType==TaskType2.TASK_TYPE_CHARGE_BY_ME) {
				owner.setText(task.getCreator().getName());
			} else {
				owner.setText(task.getManager().getName());
			}
		}
		
		Date deadline = task.getPlanEndDate();
		if(deadline!=null) {
			Map<String, String> deadInfo = getDeadlineInfo(deadline, task);
			// The map always holds both keys for a non-null deadline, so this check always passes.
			// The colour is set even when the text ends up hidden.
			if(!deadInfo.isEmpty()) {
				if(deadInfo.get("flag").equalsIgnoreCase("red")) {
					deadlineTxt.setTextColor(activity.getResources().getColor(R.color.deadline_expired));
				} else if(deadInfo.get("flag").equalsIgnoreCase("yellow")){
					deadlineTxt.setTextColor(activity.getResources().getColor(R.color.deadline_tooclose));
				} else {
					deadlineTxt.setTextColor(activity.getResources().getColor(R.color.deadline_ok));
				}
				if(deadInfo.get("text").isEmpty()) {
					deadlineTxt.setVisibility(View.GONE);
					deadlineTxt.setText("");
				} else {
					// Wraps the label in brackets, e.g. "[ 明天 9:30到期 ]".
					deadlineTxt.setText(String.format("%s%s%s", "[ ", deadInfo.get("text"), " ]"));
					deadlineTxt.setVisibility(View.VISIBLE);
				}
			}
		}else{
			deadlineTxt.setText("");
			deadlineTxt.setVisibility(View.GONE);
		}
		if(task.isProgressComplete()) {
			progressTxt.setTextColor(activity.getResources().getColor(R.color.task_completed_bg));
		} else {
			progressTxt.setTextColor(activity.getResources().getColor(R.color.task_not_completed1));
		}
		progressTxt.setText(task.getProgressText());
	}
	
	private void setTimeText(TextView timeText, Task task) {
		// Prefers the last operation date and falls back to the creation date. If both are null
		// the text is set to empty, so a reused row shows no stale time.
		Date dateRef = null;
		if(task.getLastOptDate()!=null) {
			dateRef = task.getLastOptDate();
		} else {
			dateRef = task.getCreateDate();
		}
		String time = "";
		if(dateRef!=null) {
			// Today shows only the time, e.g. "14:05". Earlier this year shows month, day and
			// time, e.g. "03-07 14:05". Older dates show the full date with no time.
			if(DateUtils.isToday(dateRef.getTime())) {
				time = DateUtil.format(dateRef, "HH:mm");
			} else if(DateUtil.isThisYear(dateRef)){
				time = DateUtil.format(dateRef, "MM-dd HH:mm");
			} else {
				time = DateUtil.format(dateRef, "yyyy-MM-dd");
			}
		}
		timeText.setText(time);
	}
	
	
	private void setContent(TextView contentView, Task item) {
		contentView.setText(item.getSummary());
	}
	
	
	/**
	 * A null or empty list changes nothing and triggers no redraw.
	 */
	public void addItems(List newItems) {
		if(newItems!=null && !newItems.isEmpty()) {
			items.addAll(newItems);
			notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Because getItemId returns the position, this compares id with each index. It returns the
	 * task at index id, or null when id is outside the list.
	 */
	public Task getTaskById(long id) {
		Task tmp = null;
		for(int i=0; i<items.size(); i++) {
			if(id==getItemId(i)) {
				tmp=getTaskAt(i);
			}
		}
		return tmp;
	}

	public void setEditMode(boolean edit) {
		editMode = edit;
	}
	
	public void setTaskType(TaskType2 t) {
		taskType = t;
	}
	
	public Task getTaskAt(int position) {
		// A negative position returns null; a position at or past the size makes ArrayList.get
		// throw.
		return position < 0 ? null : (Task) items.get(position);
	}

	
	/**
	 * Matches the first task whose ID equals id, ignoring case, and clears its unread-comment
	 * flag. It redraws only when a match was found.
	 */
	public void markTaskRead(String id) {
		boolean exist = false;
		for(int k=0; k<items.size(); k++) {
			Task item = (Task) items.get(k);
			if(item.getTaskId().equalsIgnoreCase(id)) {
				item.setHasUnreadComment(false);
				exist = true;
				break;
			}
		}
		if(exist) {
			Logger.getInstance().i("updateTaskItemRead exist");
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return getTaskAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskViewHolder holder = null;
		// A fresh row is inflated and its child views are looked up once. A recycled row's tag is
		// cast back to the holder, so that tag must be a TaskViewHolder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.task_item_layout, parent, false);
			holder = new TaskViewHolder(convertView);
			findViews(convertView, holder);
		} else {
			holder = (TaskViewHolder) convertView.getTag();
		}

		Task task = getTaskAt(position);
		
		setStatusIcon(holder.statusIcon, task);
		setPriorityIcon(holder.priorityIcon, holder.titleView, task);
		setTimeText(holder.timeView, task);
		bindTaskInfo(holder.titleView,holder.ownerView, holder.deadlineView, holder.progressView, task);
		setContent(holder.descView, task);
		return convertView;
	}

	/**
	 * Returns the adapter's own list, not a copy; changing it directly skips notifyDataSetChanged.
	 */
	public List getItems() {
		return items;
	}

	/**
	 * Null keeps the current items. Any other list, even an empty one, replaces them all and
	 * triggers a redraw.
	 */
	public void replaceItems(List taskItems) {
		if(taskItems!=null) {
			items.clear();
			items.addAll(taskItems);
			notifyDataSetChanged();
		};
	}
}
