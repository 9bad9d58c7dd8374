/*
 * Caches the child views of one approval row so getView looks them up only once. The adapter's
 * bindViews fills these fields after construction, and owner points back to that adapter.
 */
package app.expense;

import android.view.View;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;
import com.velmemex.fishbone.ui.libary.CircleImageView;

class ApprovalViewHolder extends ViewTagHolder{
	
	CircleImageView avatarView;//头像
	TextView urgentView;//紧急
	TextView nameView;//姓名
	TextView titleView;//标题
	TextView statusView;//状态
	TextView dateView;//日期
	View divider;
	
	final ApprovalListAdapter owner;

	public ApprovalViewHolder(ApprovalListAdapter owner, View view) {
		super(view);
		this.owner = owner;
	}

}
