/*
 * Caches the views of one project row. Note that dateView carries the people text, while
 * membersView and leadersView carry the dates.
 */
package app.project;

import android.view.View;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;
import com.velmemex.fishbone.ui.libary.RoundProgressBar;

class ProjectViewHolder extends ViewTagHolder {
	TextView title;//标题
	TextView membersView;
	TextView leadersView;
	TextView dateView;//人员
	RoundProgressBar progressBar;//进度
	public ProjectViewHolder(View view) {
		super(view);
	}
}
