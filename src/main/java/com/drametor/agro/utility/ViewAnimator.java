/*
 * Animates a view's height to collapse or expand it, and fades its alpha to change its visibility.
 * The height animations rewrite the view's LayoutParams height on each frame and request a layout,
 * running one millisecond per dp of height. The fade reuses the view's single
 * ViewPropertyAnimator, so it cancels any running fade first.
 */
package com.drametor.agro.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class ViewAnimator {
    public static void collapseView(final View view) {

        // The starting height comes from the last measure pass, so the view should already be laid
        // out.
        final int height = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is hidden instead of being set to zero height, so its
                // LayoutParams keep the previous frame's height.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    lp.height = height - (int) (height * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // One millisecond per dp: a 300 px view at density 2.0 collapses over 150 ms.
        animation.setDuration((int) (height / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

    public static void expandView(final View view) {
        // Measures with the parent's width fixed and the height unbounded to find the natural
        // content height. The parent must be a View that already has a width.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int height = view.getMeasuredHeight();

        // The view starts at zero height before it becomes visible, so the first frame doesn't
        // flash it at full size.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The animation ends on WRAP_CONTENT, not the measured pixels, so later content
                // changes still resize the view.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? RelativeLayout.LayoutParams.WRAP_CONTENT
                        : (int) (height * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration((int) (height / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

    public static void setVisibilityAnimated(final View view, final int visibility) {
        try {
            view.animate().cancel();
            // The listener stays on the animator across animate() calls, so clearing it keeps an
            // earlier fade-out's end callback from hiding a view that is now being shown.
            view.animate().setListener(null);

            if (visibility == View.VISIBLE) {
                view.setVisibility(visibility);
                view.animate().setDuration(1000).alpha(1.0f).start();
            } else {

                // For INVISIBLE or GONE, the visibility change waits until the fade reaches alpha
                // 0.
                view.animate().setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (view != null) {
                            view.setVisibility(visibility);
                        }
                    }
                }).setDuration(1000).alpha(0.0f).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
