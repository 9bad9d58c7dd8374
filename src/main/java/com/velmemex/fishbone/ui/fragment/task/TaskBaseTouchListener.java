/*
 * Watches touches to detect a long vertical swipe and collapses the progress panel on an upward
 * one. The first ACTION_DOWN of a gesture records the start y. ACTION_UP compares that with the
 * release y against a fifth of DisplayUtil.getHeightPx(), then resets all state, as ACTION_CANCEL
 * also does. The listener always returns false, so the view still handles every event.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.MotionEvent;
import android.view.View;

import app.util.DisplayUtil;
import app.util.Logger;

/**
 * 触摸事件监听
 */

class TaskBaseTouchListener implements View.OnTouchListener {

	final TaskBaseFragment owner;

	float downY;
	boolean firstTouch;

	boolean scrolledDown;
	boolean scrolledUp;

	TaskBaseTouchListener(TaskBaseFragment context) {
		this.owner = context;

		downY = 0;
		firstTouch = true;

		scrolledDown = false;
		scrolledUp = false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int action = event.getAction();

		Logger.getInstance().debug("action: " + (action & MotionEvent.ACTION_MASK));

		switch (action & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN: {
			float y = event.getY();
			Logger.getInstance().debug("ACTION_DOWN y: " + y);

			// firstTouch keeps only the first down of a gesture, so later downs before an up or
			// cancel do not move the start point.
			if (firstTouch) {
				firstTouch = false;
				downY = y;
			}
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			float y = event.getY();
			Logger.getInstance().debug("ACTION_MOVE y: " + y);

		}
			break;
		case MotionEvent.ACTION_UP: {
			float y = event.getY();
			int minY = DisplayUtil.getHeightPx() / 5;
			Logger.getInstance().debug("ACTION_UP y: " + y + ", DisplayUtils.getHeightPx()/5: " + minY);

			// With a height of 1920 px, minY is 384; a down at 1000 and an up at 500 is a 500 px
			// move upward, so scrolledUp is set.
			if (y - downY > minY) {
				if (!scrolledDown && !scrolledUp) {
					Logger.getInstance().debug("向下滑动");
					scrolledDown = true;
				}
			} else if (downY - y > minY) {
				if (!scrolledUp && !scrolledDown) {
					Logger.getInstance().debug("向上滑动");
					scrolledUp = true;
				}
			}

			// Only an upward swipe acts here; a downward swipe is flagged but triggers nothing.
			if (!scrolledDown) {
				if (scrolledUp) {
					owner.animateProgressPanel(false);
				}
			}

			// 重置
			firstTouch = true;

			scrolledDown = false;
			scrolledUp = false;

			downY = 0;
		}
			break;
		case MotionEvent.ACTION_CANCEL:
			Logger.getInstance().debug("ACTION_CANCEL ");
			// 重置
			firstTouch = true;

			scrolledDown = false;
			scrolledUp = false;

			downY = 0;
			break;
		}

		return false;
	}
}
