package com.velmemex.fishbone.ui.fragment.crm;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Collapses the chart area: the animated value 180..0 folds it up, and it is hidden at 0.
 */
class NicknameClickListener implements ValueAnimator.AnimatorUpdateListener {
    final CrmCustomerFragment fragment;

    NicknameClickListener(CrmCustomerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        fragment.mSectorGraphLayout.setPivotY(0);
        fragment.mSectorGraphLayout.setScaleY(value / 180f);
        if (value <= 0f) {
            fragment.mSectorGraphLayout.setVisibility(View.GONE);
        }
    }
}
