/*
 * Per-frame update for collapsing the progress panel. The animated value serves as a percentage
 * for the vertical scale, pivoted at the top edge, and as a height in dip.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import app.util.DisplayUtil;

/**
 * 添加进度折叠属性动画执行更新
 */
class TaskBaseCollapseAnimListener implements ValueAnimator.AnimatorUpdateListener {

	final TaskBaseFragment owner;

	TaskBaseCollapseAnimListener(TaskBaseFragment context) {
		this.owner = context;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		owner.progressPanel.setPivotY(0);
		owner.progressPanel.setScaleY((Float) animation.getAnimatedValue() / 100f);
		ViewGroup.LayoutParams params = owner.progressPanel.getLayoutParams();
		params.height = DisplayUtil.dip2px((Float) animation.getAnimatedValue());
		owner.progressPanel.setLayoutParams(params);

		// For a value of 4, the scale is 0.04 and the height is dip2px(4) pixels; the panel is
		// hidden once that pixel height drops below 10.
		if (params.height < 10) {
			owner.progressPanel.setVisibility(View.GONE);
		}
	}
}
