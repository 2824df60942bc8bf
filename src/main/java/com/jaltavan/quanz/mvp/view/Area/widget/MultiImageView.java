/*
 * Builds a grid of up to nine images as rows of horizontal LinearLayouts inside this vertical one.
 * The cell size depends on the width, so the grid is built only once a width is known. setList
 * builds at once if the width has already been measured; otherwise the first onMeasure with a
 * positive width builds it. Each cell loads its image from the bean's full path with Glide and
 * reports clicks with its index.
 */
package com.jaltavan.quanz.mvp.view.Area.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.jaltavan.quanz.mvp.bean.area.AttmListBean;

import java.util.List;

/**
 * 动态的九宫格图片：1-9张，每行3张（4张时每行2张），按地址加载，点击回调图片View和序号
 */
public class MultiImageView extends LinearLayout {

    private List<AttmListBean> imagesList;
    /**
     * Content width, captured on the first positive measure and not updated afterwards.
     */
    private int maxWidth;
    private final int gap;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        gap = DisplayUtil.dp2px(context, 3);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setList(List<AttmListBean> lists) {
        imagesList = lists;
        if (maxWidth > 0) {
            initView();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 第一次测量拿到宽度后才能算出每张图的大小
        if (maxWidth == 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            if (width > 0) {
                maxWidth = width;
                if (imagesList != null) {
                    initView();
                }
            }
        }
        // The children were just added, so measuring after initView sizes them in this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initView() {
        removeAllViews();
        if (imagesList == null || imagesList.size() == 0) {
            return;
        }
        // Always one third of the width, even with two columns. For example, maxWidth 330 and gap
        // 9 give (330-18)/3 = 104 px cells.
        int size = (maxWidth - gap * 2) / 3;
        // Four images form a 2x2 grid. Every other count uses three per row, so five images give
        // rows of 3 and 2.
        int columns = imagesList.size() == 4 ? 2 : 3;
        LinearLayout row = null;
        // Items beyond the ninth are ignored.
        for (int i = 0; i < imagesList.size() && i < 9; i++) {
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // The gap goes between rows and between cells in a row, but not before the first
                // of each.
                if (i > 0) rowParams.topMargin = gap;
                addView(row, rowParams);
            }
            LayoutParams params = new LayoutParams(size, size);
            if (i % columns > 0) params.leftMargin = gap;
            row.addView(createImageView(i), params);
        }
    }

    private ImageView createImageView(final int position) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(0xFFF0F0F0);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        Glide.with(getContext()).load(imagesList.get(position).getFullPath()).into(imageView);
        return imageView;
    }
}
