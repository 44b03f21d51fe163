/*
 * Plays view animations: a bouncing animator loaded from R.anim.scaletab, and a vertical slide
 * that shows or hides a view by its measured height. Both methods are synchronized on the class,
 * and the slide duration is shared static state.
 */
package com.zenvobex.mobile.utils;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;

import com.zenvobex.mobile.R;
import com.zenvobex.mobile.base.BaseApplication;

public class AnimUtil {

    /**
     * Slide duration in ms; a non-zero duration passed in replaces it for this call and every
     * later one.
     */
    static long animDuration = 500;

    public static synchronized void startAnimShake(View view) {
        Animator appearsAnim = AnimatorInflater.loadAnimator(BaseApplication.getInstance(), R.anim.scaletab);
        appearsAnim.setTarget(view);
        appearsAnim.setInterpolator(new BounceInterpolator());



        appearsAnim.start();
    }

    public static synchronized void translateAnimation(View view, boolean isShow, long duration) {
        TranslateAnimation tabAnimation;
        if (duration != 0) {
            animDuration = duration;
        }
        if (isShow) {
            // A view that is already visible (alpha above 0) is not slid in again.
            if (view.getAlpha() > 0) {
                return;
            }

            view.setAlpha(1.f);
            view.setVisibility(View.VISIBLE);
            // Slides up from one view height below, e.g. a measured height of 120 goes from 120 to
            // 0.
            tabAnimation = new TranslateAnimation(0, 0, view.getMeasuredHeight(), 0);

        } else {
            tabAnimation = new TranslateAnimation(0, 0, 0, view.getMeasuredHeight());

        }

        tabAnimation.setDuration(animDuration);
        tabAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding takes effect only when the animation ends, so the view stays visible
                // while it slides out.
                if (!isShow) {
                    view.setAlpha(0.f);
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(tabAnimation);
    }
}
