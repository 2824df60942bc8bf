/*
 * Title bar view that inflates the title layout into itself, reads its XML attributes in the
 * constructor and applies them to the title, back area and "more" controls. Construction reads the
 * styled attributes, then setUpView applies them before the TypedArray is recycled. The back area
 * is shown only when the back attribute is true, and by default it finishes the hosting Activity.
 * The later setters look child views up again by id, except the more text, which setUpView caches
 * in tvMore.
 */
package com.jaltavan.quanz.mvp.im.imwidgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltavan.quanz.R;

/**
 * 标题模板
 */
public class TemplateTitle extends RelativeLayout {

    /**
     * Read once at construction; besides setting visibility it also gates setBackListener, so a
     * listener passed while back is disabled is dropped.
     */
    private boolean canBack;// 是否显示返回布局

    private String titleText, backText; // 标题的文本，返回的文本
    private String moreText;
    private int imagbackid; // 返回的图片ID
    private int moreImg;

    private ImageView img_back;
    private TextView tvMore;

    public TemplateTitle(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // 把布局文件中的控件添加过来，this 指当前的 TemplateTitle
        LayoutInflater.from(context).inflate(R.layout.title, this);

        // The numeric indices below are positions in the R.styleable.TemplateTitle array, so they
        // must follow the order of that styleable declaration.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                R.styleable.TemplateTitle, 0, 0);
        try {
            // 获取自定义属性和默认值
            titleText = typedArray.getString(4);
            canBack = typedArray.getBoolean(1, false);
            backText = typedArray.getString(0);
            moreImg = typedArray.getResourceId(2, 0);
            moreText = typedArray.getString(3);
            // setUpView runs inside the try so the values are applied before recycle; its
            // findViewById calls depend on the inflate above having already added the children.
            setUpView();// 初始化其他信息
        } finally {
            // The finally block returns the TypedArray even if setup throws.
            typedArray.recycle();
        }
    }

    // 初始化信息
    private void setUpView() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(titleText);// 标题的文字
        LinearLayout llBack = (LinearLayout) findViewById(R.id.title_back);
        // 是否添加返回监听
        llBack.setVisibility(canBack ? VISIBLE : INVISIBLE);
        // The default back action casts the context to Activity and finishes it, so a view with
        // back enabled must be inflated with an Activity context; setBackListener replaces this
        // listener.
        if (canBack) {
            TextView txBack = (TextView) findViewById(R.id.txt_back);
            txBack.setText(backText);
            llBack.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((Activity) getContext()).finish();
                }
            });
        }

        // An id of 0, the default passed to getResourceId, leaves the layout's own image in place.
        if (moreImg != 0) {
            ImageView img_more = (ImageView) findViewById(R.id.img_more);
            img_more.setImageDrawable(getContext().getResources().getDrawable(moreImg));
        }
        // Cached so that setMoreTextAction and setMoreTextContext can use it; both rely on the
        // constructor having finished.
        tvMore = (TextView) findViewById(R.id.txt_more);
        tvMore.setText(moreText);
    }

    /**
     * @param text 设置标题
     */
    public void setTitleText(String text) {
        this.titleText = text;
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(text);
    }


    /**
     * 修改返回背景
     */
    public void setBackImg(int id) {
        this.imagbackid = id;
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        // This sets the background of the back icon, not its image source.
        img_back.setBackgroundResource(imagbackid);
    }

    /**
     * 修改更多按钮图片
     */
    public void setMoreImg(int id) {
        moreImg = id;
        ImageView img_more = (ImageView) findViewById(R.id.img_more);
        // Unlike setUpView there is no 0 check here, so id must name an existing drawable.
        img_more.setImageDrawable(getContext().getResources().getDrawable(moreImg));
    }


    /**
     * 更多按钮图片操作
     */
    public void setMoreImgAction(OnClickListener onClickListener) {
        ImageView img_more = (ImageView) findViewById(R.id.img_more);
        img_more.setOnClickListener(onClickListener);
    }

    /**
     * 更多按钮文字操作
     */
    public void setMoreTextAction(OnClickListener onClickListener) {
        tvMore.setOnClickListener(onClickListener);
    }

    /**
     * 更多按钮的文字
     */
    public void setMoreTextContext(String cen) {
        tvMore.setText(cen);
    }

    /**
     * 返回监听
     */
    public void setBackListener(OnClickListener onClickListener) {
        // When back is disabled the area stays INVISIBLE and the listener is not attached.
        if (canBack) {
            LinearLayout llBack = (LinearLayout) findViewById(R.id.title_back);
            llBack.setOnClickListener(onClickListener);
        }
    }

}
