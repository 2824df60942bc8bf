/*
 * Full-screen image viewer. The static starter puts the URL list and start index into the intent,
 * and onCreate reads them back into fields that initView relies on. initView wires a ViewPager
 * whose adapter builds one Glide-loaded ImageView per URL on demand, and keeps an "n/total"
 * indicator in step with the selected page. Tapping any image finishes the activity.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态图片的大图浏览：从点击的那张开始左右滑动，点击图片关闭
 */
public class ImagePagerActivity extends BaseActivity {

    private static final String INTENT_IMGURLS = "imgurls";
    private static final String INTENT_POSITION = "position";

    private ViewPager viewPager;
    private TextView indicator;
    private ArrayList<String> imgUrls;
    private int startPos;

    public static void startImagePagerActivity(Context context, List<String> imgUrls, int position, ImageSize imageSize) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // The list is copied into an ArrayList because the string-list extra requires that type;
        // position is the zero-based index of the first image shown.
        intent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<>(imgUrls));
        intent.putExtra(INTENT_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgUrls = getIntent().getStringArrayListExtra(INTENT_IMGURLS);
        // Falls back to the first image when no position is passed.
        startPos = getIntent().getIntExtra(INTENT_POSITION, 0);
        setContentView(R.layout.activity_image_pager);
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.image_pager_viewpager);
        indicator = (TextView) findViewById(R.id.image_pager_indicator);
        viewPager.setAdapter(new ImageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        viewPager.setCurrentItem(startPos);
        // setCurrentItem does not fire onPageSelected when the page is already current (start 0),
        // so the indicator is set directly once. Example: 5 images with start 2 show "3/5".
        showIndicator(viewPager.getCurrentItem());
    }

    @Override
    public void requestData() {

    }

    private void showIndicator(int position) {
        // 只有一张图时不显示页码
        indicator.setVisibility(imgUrls.size() > 1 ? View.VISIBLE : View.GONE);
        // The text is updated even while the indicator is hidden.
        indicator.setText((position + 1) + "/" + imgUrls.size());
    }

    /**
     * Each page is a plain ImageView, and instantiateItem returns that view as the page key, so
     * isViewFromObject compares by identity.
     */
    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            Glide.with(ImagePagerActivity.this).load(imgUrls.get(position)).into(imageView);
            // The view is added at match-parent size, so FIT_CENTER scales the image within the
            // whole page.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pairs with addView in instantiateItem; ViewPager calls this for pages it no longer
            // keeps.
            container.removeView((View) object);
        }
    }

    /**
     * 被点击的缩略图大小
     */
    public static class ImageSize {

        public ImageSize(int width, int height) {
        }
    }
}
