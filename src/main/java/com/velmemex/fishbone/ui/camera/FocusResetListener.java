/*
 * Runs when the focus view's fade-out ends: it calls resetFocus and clears the view's fading flag,
 * so the next focus sees no fade in progress.
 */
package com.velmemex.fishbone.ui.camera;

import android.animation.Animator;

class FocusResetListener implements Animator.AnimatorListener {
    final FocusFadeOutListener outer;

    FocusResetListener(FocusFadeOutListener outer) {
        this.outer = outer;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        outer.focusView.resetFocus();
        outer.focusView.fading = false;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
