/*
 * Shows small music-note images that float up along a looping cubic Bezier path. When inflated
 * from XML, init loads four note drawables and reads the screen size, then playLeaf posts addLeaf
 * to the UI thread three times, one second apart. Each addLeaf adds an ImageView and starts an
 * AnimatorSet: a one-second grow-in, then an endlessly repeating three-second curve whose listener
 * moves and fades the view. The sets are kept so that detaching from the window can cancel them
 * and the next attach can start them again.
 */
package com.jaltavan.quanz.mvp.view.Area.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.system.application.LiveApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicView extends RelativeLayout {
    private Drawable[] mLeafs;
    private Interpolator[] mInterpolator;
    private static final String TAG = "LeafTestActivity";
    private RelativeLayout rootview;
    /**
     * Set on detach and cleared on reattach; the posting thread checks it so no more notes are
     * added once the view has left the window.
     */
    private Boolean mIsDestoryed = false;
    /**
     * Gets one set per added note and is never emptied, so a reattach restarts every note from the
     * beginning.
     */
    private List<AnimatorSet> mAnimatorSets = new ArrayList<>();

    public MusicView(Context context) {
        super(context);
    }

    /**
     * Only this constructor, the one used for XML inflation, runs init; the other two leave mLeafs
     * and the screen size unset.
     */
    public MusicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Log.i(TAG, "MusicView: okkkkkkks");
        init();
    }

    public MusicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsDestoryed = true;
        for (AnimatorSet set : mAnimatorSets) {
            set.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only after a prior detach, so the first attach does not start the sets twice;
        // playLeaf is not rerun, so no new notes appear.
        if (mIsDestoryed) {
            mIsDestoryed = false;
            for (AnimatorSet set : mAnimatorSets) {
                set.start();
            }
        }
    }

    private void init() {
        mLeafs = new Drawable[]{
                getResources().getDrawable(R.drawable.music1),
                getResources().getDrawable(R.drawable.music2),
                getResources().getDrawable(R.drawable.music3),
                getResources().getDrawable(R.drawable.music4),

        };
        mInterpolator = new Interpolator[]{
                new AccelerateDecelerateInterpolator()
        };
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        playLeaf();
    }

    public void addLeaf() {
        final ImageView view = new ImageView(LiveApp.getContext());
        Random random = new Random();
        // nextInt(4) yields 0 to 3, one per entry of mLeafs, so the bound must change if drawables
        // are added or removed.
        int leadIndex = random.nextInt(4);
        view.setImageDrawable(mLeafs[leadIndex]);

        Log.i(TAG, "addLeaf: w + h" + screenwidth + " ;;" + screenheight);
        // Matches the curve's start value pointF2, so the note does not jump when the path takes
        // over; on a 1080x1920 screen this is (135, 300).
        ViewCompat.setX(view, screenwidth / 8);
        ViewCompat.setY(view, screenheight * 10 / 64);
        //把view添加到布局文件中，让它显示它的初始位置上
        addView(view);

        // Alpha and scale grow from 0.1 to 0.5; once the path runs its listener overwrites alpha,
        // but scale stays at 0.5.
        ObjectAnimator alpaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.1f, 0.5f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 0.5f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 0.5f);

        AnimatorSet set1 = new AnimatorSet();
        set1.playTogether(alpaAnimator, scaleXAnimator, scaleYAnimator);
        set1.setDuration(1000);

        //贝塞尔曲线开始
        PointF pointF0 = new PointF(-screenwidth / 64, screenheight * 8 / 64);
        PointF pointF1 = new PointF(-screenwidth / 64, screenheight * 6 / 64);
        PointF pointF2 = new PointF(screenwidth / 8, screenheight * 10 / 64);
        PointF pointF3 = new PointF(screenwidth / 16, screenheight * 4 / 64);
        // pointF2 and pointF3 are the start and end values, while pointF0 and pointF1 go to the
        // evaluator as control points; on 1080x1920 the start is (135, 300), the controls are
        // (-16, 240) and (-16, 180), and the end is (67, 120), so the note rises and drifts left.
        ValueAnimator animator = ValueAnimator.ofObject(new BazierTypeEvaluator(pointF0, pointF1), pointF2, pointF3);
        animator.setTarget(view);
        animator.addUpdateListener(new BazierUpdateListener(view));
        animator.setDuration(3000);
        animator.setRepeatMode(ValueAnimator.RESTART);
        // With infinite repeats this animator, and so the whole set, never ends on its own; only
        // the cancel on detach stops it.
        animator.setRepeatCount(ValueAnimator.INFINITE);

        AnimatorSet set = new AnimatorSet();
        set.play(set1).before(animator);
        set.setInterpolator(mInterpolator[0]);
        mAnimatorSets.add(set);
        set.start();
    }

    /**
     * Full display size in pixels, not this view's size; every note position is a fraction of it.
     */
    private int screenheight;
    private int screenwidth;

    public void playLeaf() {
        new Thread() {
            public void run() {
                try {
                    // The first note appears about one second after init, then one more each
                    // second, three in all.
                    sleep(1000);
                    if (mIsDestoryed) {
                        return;
                    }
                    for (int i = 0; i < 3; i++) {
                        if (mIsDestoryed) {
                            return;
                        }
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addLeaf();
                            }
                        });
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private class AnimatorEndListener extends AnimatorListenerAdapter {
        View target;

        public AnimatorEndListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
        }
    }

    private class BazierUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        View target;

        public BazierUpdateListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            ViewCompat.setX(target, pointF.x);
            ViewCompat.setY(target, pointF.y);
            // Alpha falls from 1 to 0 over each loop and jumps back to 1 when the animator
            // restarts.
            ViewCompat.setAlpha(target, 1 - animation.getAnimatedFraction());
        }
    }

    /**
     * ValueAnimator supplies the start and end points as pointF0 and pointF3, while the two fixed
     * control points come from the constructor.
     */
    public class BazierTypeEvaluator implements TypeEvaluator<PointF> {


        private PointF pointF1;
        private PointF pointF2;

        public BazierTypeEvaluator(PointF pointF1, PointF pointF2) {
            this.pointF1 = pointF1;
            this.pointF2 = pointF2;
        }

        // 三阶贝塞尔曲线: P0*(1-t)^3 + 3*P1*t*(1-t)^2 + 3*P2*t^2*(1-t) + P3*t^3
        @Override
        public PointF evaluate(float fraction, PointF pointF0, PointF pointF3) {
            PointF point = new PointF();
            // At fraction 0.5 the weights are 1/8, 3/8, 3/8, 1/8, so with the 1080x1920 points x =
            // (135 - 48 - 48 + 67) / 8 = 13.25 and y = (300 + 720 + 540 + 120) / 8 = 210.
            point.x = (float) (pointF0.x * Math.pow(1 - fraction, 3) + 3 * pointF1.x * fraction * Math.pow((1 - fraction), 2) +

                    3 * pointF2.x * (Math.pow(fraction, 2)) * (1 - fraction) + pointF3.x * Math.pow(fraction, 3));

            point.y = (float) (pointF0.y * Math.pow(1 - fraction, 3) + 3 * pointF1.y * fraction * Math.pow((1 - fraction), 2) +

                    3 * pointF2.y * (Math.pow(fraction, 2)) * (1 - fraction) + pointF3.y * Math.pow(fraction, 3));
            return point;
        }
    }
}
