/*
 * Per-frame update for expanding the progress panel, using the collapse listener's math without
 * the hiding step. A value v gives vertical scale v/100 pivoted at the top and a height of
 * dip2px(v); for example, 50 gives scale 0.5.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import app.util.DisplayUtil;

/**
 * 添加进度扩展属性动画执行更新
 */
class TaskBaseExpandAnimListener implements ValueAnimator.AnimatorUpdateListener {

	final TaskBaseFragment owner;

	TaskBaseExpandAnimListener(TaskBaseFragment context) {
		this.owner = context;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		owner.progressPanel.setPivotY(0);
		owner.progressPanel.setScaleY((Float) animation.getAnimatedValue() / 100f);
		ViewGroup.LayoutParams params = owner.progressPanel.getLayoutParams();
		params.height = DisplayUtil.dip2px((Float) animation.getAnimatedValue());
		owner.progressPanel.setLayoutParams(params);
	}
}
