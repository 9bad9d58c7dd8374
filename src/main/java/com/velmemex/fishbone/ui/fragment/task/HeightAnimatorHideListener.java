/*
 * Resizes the fragment's animatedView on each animator frame and hides it once it gets small.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import app.util.DisplayUtil;

class HeightAnimatorHideListener implements ValueAnimator.AnimatorUpdateListener {
    final TaskFragment fragment;
    HeightAnimatorHideListener(TaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        fragment.animatedView.setPivotY(0f);
        // The animated value is cast to Float, so the animator must produce floats. It serves both
        // as a percent for scaleY and as a height in dp: 50 gives scale 0.5 and a height of
        // dip2px(50).
        fragment.animatedView.setScaleY((float) animation.getAnimatedValue() / 100);
        ViewGroup.LayoutParams params  =fragment.animatedView.getLayoutParams();
        params.height = DisplayUtil.dip2px((float) animation.getAnimatedValue());
        fragment.animatedView.setLayoutParams(params);
        // Below 10 px the view is set to GONE, and nothing in this listener makes it visible
        // again.
        if ( params.height < 10) fragment.animatedView.setVisibility(View.GONE);
    }
}
