/*
 * A full-screen pager over the image paths received in "img_list", opened at "position". Deleting
 * removes the current path from the same list the adapter reads, forces every page to rebuild, and
 * clamps the position. The back button, the system back key and deleting the last image all go
 * through back(), which returns the remaining list with result code 11.
 */
package com.jaltavan.quanz.mvp.view.Area.widget;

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

/**
 * 查看已选图片的大图，可左右滑动、删除当前图片；
 * 返回时以结果码11把剩下的图片列表(img_list)交回发布页
 */
public class PlusImageActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView positionTv;
    /**
     * Shared by the adapter, the position label and the result. Deletes edit it in place.
     */
    private ArrayList<String> imgList;
    /**
     * Index of the current page, kept in step by onPageSelected and by delete.
     */
    private int mPosition;
    private PagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgList = getIntent().getStringArrayListExtra("img_list");
        mPosition = getIntent().getIntExtra("position", 0);
        setContentView(R.layout.activity_plus_image);
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.plus_image_viewpager);
        positionTv = (TextView) findViewById(R.id.plus_image_position);
        findViewById(R.id.plus_image_back).setOnClickListener(this);
        findViewById(R.id.plus_image_delete).setOnClickListener(this);
        mAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // The size is read live, so deletions show up after notifyDataSetChanged.
                return imgList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PlusImageActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(PlusImageActivity.this).load(imgList.get(position)).into(imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            // Without POSITION_NONE, ViewPager would keep its cached pages and go on showing a
            // deleted image at its old index.
            @Override
            public int getItemPosition(Object object) {
                // 删除后全部重建
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                showPosition();
            }
        });
        // The label is set explicitly rather than relying on the page-change callback.
        viewPager.setCurrentItem(mPosition);
        showPosition();
    }

    @Override
    public void requestData() {

    }

    private void showPosition() {
        // Shown 1-based, so index 0 of 3 images reads "1/3".
        positionTv.setText((mPosition + 1) + "/" + imgList.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plus_image_back:
                back();
                break;
            case R.id.plus_image_delete:
                imgList.remove(mPosition);
                // Deleting the only remaining image leaves at once with an empty list.
                if (imgList.size() == 0) {
                    back();
                    return;
                }
                // When the last page is deleted, the index moves back one. For example, deleting
                // index 2 of 3 leaves 2 images and mPosition 1.
                if (mPosition >= imgList.size()) {
                    mPosition = imgList.size() - 1;
                }
                mAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(mPosition);
                showPosition();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key also returns the edited list instead of the default cancelled
        // result.
        back();
    }

    /**
     * 把剩下的图片交回发布页
     */
    private void back() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("img_list", imgList);
        // The result code is 11, not RESULT_OK.
        setResult(11, intent);
        finish();
    }
}
