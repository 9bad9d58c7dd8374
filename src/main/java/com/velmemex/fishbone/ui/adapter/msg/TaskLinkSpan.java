/*
 * Clickable span for a task id inside message text. A tap logs the id, clears any tag on the
 * tapped view and opens TaskInfoFragment through the adapter's activity, with the id passed under
 * "show_id".
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import com.velmemex.fishbone.ui.fragment.task.TaskInfoFragment;

import app.util.Logger;

class TaskLinkSpan extends ClickableSpan {
    final MsgListAdapter2 adapter;

    private String taskId;

    public TaskLinkSpan(MsgListAdapter2 adapter, String taskId) {
        this.adapter = adapter;
        this.taskId = taskId;
    }

    @Override
    public void onClick(View view) {
        Logger.getInstance().debug("click num "+taskId);

        // The tag is cleared only when one is set; the fragment opens in either case.
        if(view.getTag()!=null){
            view.setTag(null);
        }



        Bundle args=new Bundle();
        args.putString("show_id",taskId);
        adapter.activity.showFragment(TaskInfoFragment.class,"FRAGMENT_MIME_2_TASKINFO",true,args);
    }
}
