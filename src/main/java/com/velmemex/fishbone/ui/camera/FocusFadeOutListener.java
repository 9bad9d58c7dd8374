/*
 * Drives the end of a FocusView focus animation. On start it makes the view fully opaque. On end
 * it calls finishFocus and starts a 500 ms alpha fade from 1 to 0, whose FocusResetListener resets
 * the view afterwards.
 */
package com.velmemex.fishbone.ui.camera;

import android.animation.Animator;
import android.animation.ObjectAnimator;

class FocusFadeOutListener implements Animator.AnimatorListener {
    final FocusView focusView;

    FocusFadeOutListener(FocusView view) {
        this.focusView = view;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        focusView.finishFocus();
        // The fade animator is built only once and then kept in the view's fadeAnimator field for
        // reuse on every later focus.
        if(focusView.fadeAnimator == null){
            focusView.fadeAnimator   = ObjectAnimator.ofFloat(focusView, "alpha", 1f, 0f);
            focusView.fadeAnimator.setDuration(500);
            focusView.fadeAnimator.addListener(new FocusResetListener(this));
        }
        focusView.fadeAnimator.start();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
        focusView.setAlpha(1);
    }
}
