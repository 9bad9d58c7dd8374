package com.velmemex.fishbone.ui.fragment.crm;

import android.animation.ValueAnimator;

/**
 * Expands the chart area: the animated value 0..180 unfolds it from the top.
 */
class HeadIconClickListener implements ValueAnimator.AnimatorUpdateListener {
    final CrmCustomerFragment fragment;

    HeadIconClickListener(CrmCustomerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        fragment.mSectorGraphLayout.setPivotY(0);
        fragment.mSectorGraphLayout.setScaleY(value / 180f);
    }
}
