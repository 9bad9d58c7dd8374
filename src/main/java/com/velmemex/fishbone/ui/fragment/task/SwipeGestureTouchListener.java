/*
 * Watches vertical swipes and collapses the tab list on a long upward swipe. The start Y is taken
 * on the first ACTION_DOWN of a gesture and compared on ACTION_UP against a fifth of the screen
 * height. ACTION_UP and ACTION_CANCEL both reset all state for the next gesture, and ACTION_MOVE
 * only logs.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.MotionEvent;
import android.view.View;

import app.util.DisplayUtil;
import app.util.Logger;

//手势滑动监听，用于收拢任务列表
class SwipeGestureTouchListener implements View.OnTouchListener {
    final TaskFragment fragment;
    float downY = 0f;
    /**
     * True between gestures. It stops later ACTION_DOWN events from overwriting downY until the
     * gesture ends.
     */
    boolean isIdle = true;
    boolean isDownSwipe = false;
    boolean isUpSwipe = false;

    SwipeGestureTouchListener(TaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        Logger.getInstance().debug("action: " + (action&MotionEvent.ACTION_MASK));

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                float y = event.getY();
                Logger.getInstance().debug("ACTION_DOWN y: " + y);
                if (isIdle) {
                   isIdle = false;
                    downY = y;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                y = event.getY();
                Logger.getInstance().debug("ACTION_MOVE y: " + y);
                break;

            case MotionEvent.ACTION_UP:
                y = event.getY();
                // The threshold is one fifth of the screen height in pixels, e.g. 384 on a 1920 px
                // screen. A down at 1000 and an up at 500 moves 500 upward, which counts as an up
                // swipe.
                int screenH36 = DisplayUtil.getHeightPx()/5;
                Logger.getInstance().debug("ACTION_UP y: " + y + ", DisplayUtils.getHeightPx()/5: " + screenH36);
                //向下滑动
                if (y - downY  > screenH36) {
                    if (!isDownSwipe && !isUpSwipe) {
                        Logger.getInstance().debug("向下滑动");
                        isDownSwipe =true;
                    }
                //向上滑动
                } else if (downY -y > screenH36) {
                    if (!isUpSwipe && !isDownSwipe) {
                        Logger.getInstance().debug("向上滑动");
                        isUpSwipe = true;
                    }
                }

                // A downward swipe only sets its flag; only the upward case changes the UI.
                if (!isDownSwipe) {
                    if (isUpSwipe) {
                        //向上滑动隐藏选项卡列表
                        fragment.setListVisible(false);
                    }
                }
                isIdle = true;
                isDownSwipe = false;
                isUpSwipe = false;
                downY = 0f;
                break;

            case MotionEvent.ACTION_CANCEL:
                Logger.getInstance().debug("ACTION_CANCEL ");
                isIdle = true;
                isDownSwipe = false;
                isUpSwipe = false;
                downY = 0f;
                break;
        }

        // Returning false leaves the touch unconsumed, so the view keeps its normal handling.
        return false;
    }
}
