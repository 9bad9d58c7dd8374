/*
 * Delayed task that pops the TaskInfoFragment once its delay passes and then logs an error line.
 */
package com.velmemex.fishbone.ui.fragment.task;

import app.util.DelayedTask;
import app.util.Logger;

class PopSelfDelayTask extends DelayedTask{
    final TaskInfoFragment fragment;

    PopSelfDelayTask(TaskInfoFragment fragment,long delay){
        super(delay);
        this.fragment = fragment;
    }


    @Override
    public void execute() {
        fragment.popSelf();
        Logger.getInstance().error("task == null popSelf");
    }
}
