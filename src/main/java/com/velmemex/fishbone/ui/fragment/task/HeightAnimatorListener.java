/*
 * Grows or shrinks the fragment's animatedView on each animator frame. Each float value sets
 * scaleY to value/100 and the layout height to value dp in pixels; unlike the hiding variant, the
 * view is never hidden.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import app.util.DisplayUtil;

class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final TaskFragment fragment;
    HeightAnimatorListener(TaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // A pivot of 0 keeps the top edge fixed, so scaling happens downward.
        fragment.animatedView.setPivotY(0f);
        fragment.animatedView.setScaleY((float) animation.getAnimatedValue() / 100);
        ViewGroup.LayoutParams params  =fragment.animatedView.getLayoutParams();
        params.height = DisplayUtil.dip2px((float) animation.getAnimatedValue());
        fragment.animatedView.setLayoutParams(params);
    }
}
