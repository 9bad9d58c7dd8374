/*
 * Shows projects as list rows, each with a title, the people in charge, a round progress bar with
 * a percent label, and start and end dates. getView inflates a row once and caches its views in a
 * ProjectViewHolder. On each call, bindProject then fills every view from a TimedItem. The
 * activity is kept so the date text colour can be read from its resources.
 */
package app.project;

import app.util.DateUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.libary.RoundProgressBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.model3.TimedItem;

public class ProjectListAdapter extends BaseAdapter{
	
	private List projects;
	private LayoutInflater mInflater;
	private BaseActivity activity;
	
	public ProjectListAdapter(BaseActivity activity){
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		projects = new ArrayList();
	}
	
	
	private void bindViews(View view, ProjectViewHolder holder) {
		holder.title = (TextView) view.findViewById(R.id.project_item_title);
		holder.membersView = (TextView) view.findViewById(R.id.project_item_members);
		holder.leadersView = (TextView) view.findViewById(R.id.project_item_leaders);
		holder.dateView = (TextView) view.findViewById(R.id.project_item_date);
		
		holder.progressBar = (RoundProgressBar) view.findViewById(R.id.project_item_progress);
	}
	
	
	
	/**
	 * Formats a millisecond timestamp as year, month and day, using Chinese unit characters, and
	 * applies a fixed colour on every call.
	 */
	private void setDate(TextView dateView,long time) {
		String str = DateUtil.format(new Date(time),"yyyy年MM月dd日");
		dateView.setText(str);
		dateView.setTextColor(activity.getResources().getColor(R.color.int_text_color_24));
	}
	
	/**
	 * Builds "由…负责" from the names, joining up to three with "、"; for example [A, B] gives
	 * "由A、B负责". With four or more names, only the first three are kept and "等人" is added, so [A,
	 * B, C, D] gives "由A、B、C等人负责". An empty list gives "由负责".
	 */
	private void setPersonsText(TextView dateView,List<String> persons){
		String personsStr = "由";
		if (persons.size() <= 3) {
			for (int i = 0; i < persons.size(); i++) {
				personsStr = personsStr + persons.get(i);
				if ( i < persons.size() -1  && persons.size() != 1 ) 
					personsStr = personsStr + "、";
			}
		}else {
			for (int i = 0; i < 3; i++) {
				personsStr = personsStr + persons.get(i);
				if ( i < 2 ) 
					personsStr = personsStr + "、";
			}
			personsStr = personsStr + "等人";
		}
		personsStr = personsStr+"负责";
		dateView.setText(personsStr);
		
	}
	
	private void bindProject(TimedItem item, ProjectViewHolder holder) { //[area="项目详情"]
		holder.title.setText(item.getName());
		setPersonsText(holder.dateView,item.getItems());
		// The score is truncated to an int for both the bar and the label, so 67.9 shows as 67 and
		// "67%".
		holder.progressBar.setProgress((int)item.getScore());
		int progress_i=(int)item.getScore();
		String prgTips=String.valueOf(progress_i)+"%";
		holder.progressBar.setText(prgTips);
		// The start date goes into membersView and the end date into leadersView, while the people
		// text goes into dateView.
		setDate(holder.membersView, item.getStartTime());
		setDate(holder.leadersView, item.getEndTime());
	}//[/area]
	
	public TimedItem getProjectAt(int position){
		return (TimedItem) projects.get(position);
	}
	@Override
	public int getCount() {
		return projects.size();
	}

	@Override
	public Object getItem(int position) {
		return getProjectAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProjectViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_project,	parent, false);
			holder = new ProjectViewHolder(convertView);
			bindViews(convertView, holder);
		} else {
			holder = (ProjectViewHolder) convertView.getTag();
		}
		TimedItem item = getProjectAt(position);
		bindProject(item, holder);
		return convertView;
	}
	
}
