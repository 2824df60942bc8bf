/*
 * Floats decorative images up the screen. Each addLeaf call places a randomly chosen drawable near
 * the upper left of a RelativeLayout and fades and scales it in for one second. It then moves the
 * image for three seconds along a cubic Bézier curve while fading it out, and removes it when the
 * animation ends. playLeaf makes fifteen such calls, one per second, from a background thread that
 * posts each call to the UI thread. Every started AnimatorSet is kept in a list so onDestroy can
 * cancel them, and a destroyed flag shared by both threads stops further posts.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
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

public class LeafTestActivity extends Activity {
    /**
     * Four drawables; addLeaf picks one with nextInt(4), so the array length and that bound must
     * match.
     */
    private Drawable[] mLeafs;//随机升起的花
    private static final String TAG = "LeafTestActivity";
    /**
     * Only index 0 is used, and it is applied to the whole combined set in addLeaf.
     */
    private Interpolator[] mInterpolator;//插值器
    private int screenheight;
    private int screenwidth;
    private RelativeLayout rootview;
    /**
     * Holds every set started by addLeaf; entries leave the list only in onDestroy.
     */
    private List<AnimatorSet> mAnimatorSets = new ArrayList<>();
    /**
     * Written by onDestroy and read both by the playLeaf thread and by the runnables it posts.
     */
    private Boolean mIsDestoryed = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.leaf);
        init();
    }

    private void init() {
        mLeafs = new Drawable[]{getResources().getDrawable(R.drawable.music1),
                getResources().getDrawable(R.drawable.music2),
                getResources().getDrawable(R.drawable.music3),
                getResources().getDrawable(R.drawable.music4)
        };

        mInterpolator = new Interpolator[]{
                new AccelerateDecelerateInterpolator()
        };

        DisplayMetrics dm = getResources().getDisplayMetrics();

        screenheight = dm.heightPixels;
        screenwidth = dm.widthPixels;
        // The layout's test_view must be a RelativeLayout, because leaves are added to it and
        // removed from it.
        rootview = (RelativeLayout) findViewById(R.id.test_view);
    }

    public void addLeaf() {

        final ImageView mLeaf = new ImageView(LiveApp.getContext());
        Random random = new Random();
        mLeaf.setImageDrawable(this.mLeafs[random.nextInt(4)]);
        Log.i(TAG, "addLeaf: w + h" + screenwidth + " ;;" + screenheight);
        // Integer division sets the start point; on a 1080x1920 screen it is (135, 330), the same
        // as p0 below, so the curve begins where the leaf already sits.
        ViewCompat.setX(mLeaf, screenwidth / 8);
        ViewCompat.setY(mLeaf, screenheight * 11 / 64);
        rootview.addView(mLeaf);
        ObjectAnimator alp = ObjectAnimator.ofFloat(mLeaf, "alpha", 0.1F, 0.5F);
        ObjectAnimator sx = ObjectAnimator.ofFloat(mLeaf, "scaleX", 0.1F, 0.6F);
        ObjectAnimator sy = ObjectAnimator.ofFloat(mLeaf, "scaleY", 0.1F, 0.6F);

        AnimatorSet player = new AnimatorSet();
        player.playTogether(alp, sx, sy);
        player.setDuration(1000L);
        // Control points: with 1080x1920, pF1 is (-16, 240) and pF2 is (-16, 180), since -1080/64
        // truncates toward zero. They pull the path left and down before it ends at p3, which is
        // (67, 120).
        PointF pF1 = new PointF((float) (-screenwidth / 64), (float) (screenheight * 8 / 64));
        PointF pF2 = new PointF((float) (-screenwidth / 64), (float) (screenheight * 6 / 64));
        Log.i(TAG, "addLeaf: x" + screenwidth / 6 + "sscccss" + screenwidth / 8);
        Log.i(TAG, "addLeaf: y" + ViewCompat.getY(mLeaf));
        PointF p0 = new PointF((float) (screenwidth / 8), (float) (screenheight * 11 / 64));
        PointF p3 = new PointF((float) (screenwidth / 16), (float) (screenheight * 4 / 64));
        ValueAnimator va = ValueAnimator.ofObject(
                new BazierTypeEvaluator(pF1, pF2),
                p0,
                p3);
        va.setTarget(mLeaf);
        va.addUpdateListener(new BazierUpdateListener(mLeaf));
        va.setDuration(3000L);

        AnimatorSet bs = new AnimatorSet();
        // The fade and scale-in runs first, then the Bézier move; the interpolator set on the
        // outer set is applied to both child animations.
        bs.play(player).before(va);
        bs.setInterpolator(this.mInterpolator[0]);
        // Removing the view at the end keeps finished leaves from piling up in rootview.
        bs.addListener(new AnimatorEndListener(mLeaf));

        mAnimatorSets.add(bs);
        bs.start();
    }

    /**
     * 每秒升起一片，共十五片漂浮到空中
     */
    public void playLeaf() {
        new Thread(){

            @Override
            public void run() {
                // The flag is checked before each post and again inside the runnable, so a post
                // queued just before onDestroy adds no leaf afterwards.
                if (mIsDestoryed) return;
                for (int i = 0; i < 15; i++) {
                    if (mIsDestoryed) return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!mIsDestoryed) addLeaf();
                        }
                    });
                    try {
                        // One-second spacing spreads the fifteen leaves over about fifteen
                        // seconds.
                        Thread.sleep(1000L);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // Setting the flag before cancelling stops the playLeaf loop from starting new sets while
        // the list is being cleared.
        mIsDestoryed = true;
        if (mAnimatorSets == null) {
            return;
        }
        for (int i = 0; i < mAnimatorSets.size(); i++) {
            // Cancelling a running set also reports its end to its listeners, so each
            // AnimatorEndListener removes its leaf.
            mAnimatorSets.get(i).cancel();
        }
        mAnimatorSets.clear();
        super.onDestroy();
    }

    /**
     * 形心漂浮动画结束的监听
     */
    private class AnimatorEndListener
            extends AnimatorListenerAdapter {
        View target;

        public AnimatorEndListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            rootview.removeView(this.target);
        }
    }

    /**
     * 形心漂浮 动画更新数据的监听
     */
    private class BazierUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        View target;

        public BazierUpdateListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pt = (PointF) animation.getAnimatedValue();
            ViewCompat.setX(this.target, pt.x);
            ViewCompat.setY(this.target, pt.y);
            // Alpha falls from 1 to 0 over the move, replacing the 0.5 left by the fade-in step.
            ViewCompat.setAlpha(this.target, 1.0F - animation.getAnimatedFraction());
        }
    }

    /**
     * 贝塞尔曲线型类
     */
    public class BazierTypeEvaluator
            implements TypeEvaluator<PointF> {
        private PointF pointF1;
        private PointF pointF2;

        public BazierTypeEvaluator(PointF pointF1, PointF pointF2) {
            this.pointF1 = pointF1;
            this.pointF2 = pointF2;
        }

        @Override
        public PointF evaluate(float t, PointF startValue, PointF endValue) {
            PointF point = new PointF();

            // Cubic Bézier (1-t)^3 P0 + 3t(1-t)^2 P1 + 3t^2(1-t) P2 + t^3 P3, with start as P0 and
            // end as P3. With the 1080x1920 points at t = 0.5: x = (135 - 48 - 48 + 67)/8 = 13.25
            // and y = (330 + 720 + 540 + 120)/8 = 213.75.
            point.x = (float) (startValue.x * Math.pow(1.0F - t, 3.0D) + 3.0F * this.pointF1.x * t * Math.pow(1.0F - t, 2.0D) + 3.0F * this.pointF2.x * Math.pow(t, 2.0D) * (1.0F - t) + endValue.x * Math.pow(t, 3.0D));

            point.y = (float) (startValue.y * Math.pow(1.0F - t, 3.0D) + 3.0F * this.pointF1.y * t * Math.pow(1.0F - t, 2.0D) + 3.0F * this.pointF2.y * Math.pow(t, 2.0D) * (1.0F - t) + endValue.y * Math.pow(t, 3.0D));

            return point;
        }
    }
}
