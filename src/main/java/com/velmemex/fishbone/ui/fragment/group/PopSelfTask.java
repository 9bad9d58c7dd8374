/*
 * Wraps fragment.popSelf in a DelayedTask, and the delay passed in goes straight to the
 * DelayedTask constructor.
 */
package com.velmemex.fishbone.ui.fragment.group;

import app.util.DelayedTask;

// 延时返回上一页
class PopSelfTask extends DelayedTask
{
    final DiscussGrpInfoFragment fragment;

    PopSelfTask(DiscussGrpInfoFragment fragment, long delayTime)
    {
        super(delayTime);
        this.fragment = fragment;
    }

    @Override
    public void execute()
    {
        fragment.popSelf();
    }

}
