/*
 * Delayed task that opens PostCreateFragment's attachment panel; operateClickAttachNumView creates
 * it with a delay of 200.
 */
package com.velmemex.fishbone.ui.fragment.post;

import app.util.DelayedTask;

class PostCreateShowAttachTask extends DelayedTask {
    final PostCreateFragment fragment;

    PostCreateShowAttachTask(PostCreateFragment postCreateFrgm, long delay) {
        super(delay);
        this.fragment = postCreateFrgm;
    }

    public void execute() {
        this.fragment.showAttachLayout(true);
    }
}
