/*
 * Renders the likers as one comma-separated text in which each name is a clickable span. The
 * colours come from XML attributes, with resource defaults. The movement method sends taps on
 * spans to that name's callback. The view's own click listener reports onOtherClick only when the
 * movement method says the tap was not on a name. setData rebuilds the whole text on every call.
 */
package com.jaltavan.quanz.mvp.view.Area.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.area.CircleItem;
import com.jaltavan.quanz.mvp.system.utils.CircleMovementMethod;
import com.jaltavan.quanz.mvp.system.utils.SpannableClickable;

import java.util.List;

/**
 * 点赞人列表：依次显示点赞人的名字，名字可点击，点在名字以外时回调onOtherClick
 */
public class PraiseListView extends TextView {

    private int itemColor;
    private int itemSelectorColor;
    private List<CircleItem.BodyBean.LikeListBean> datas;
    private onPraiseClickListener onPraiseListener;
    private final CircleMovementMethod circleMovementMethod;

    public interface onPraiseClickListener {
        void onClick(int position, CircleItem.BodyBean.LikeListBean item);

        void onOtherClick();
    }

    public PraiseListView(Context context) {
        this(context, null);
    }

    public PraiseListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PraiseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Read through the theme, so styles can override the two colours. The recycle in finally
        // releases the TypedArray even if reading fails.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PraiseListView, 0, 0);
        try {
            itemColor = typedArray.getColor(R.styleable.PraiseListView_item_color, getResources().getColor(R.color.praise_item_default));
            itemSelectorColor = typedArray.getColor(R.styleable.PraiseListView_item_selector_color, getResources().getColor(R.color.praise_item_selector_default));
        } finally {
            typedArray.recycle();
        }
        circleMovementMethod = new CircleMovementMethod(itemSelectorColor, itemSelectorColor);
        setMovementMethod(circleMovementMethod);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点在名字上时由名字处理，这里只处理名字以外的点击
                if (circleMovementMethod.isPassToTv() && onPraiseListener != null) {
                    onPraiseListener.onOtherClick();
                }
            }
        });
    }

    public void setonPraiseListener(onPraiseClickListener listener) {
        this.onPraiseListener = listener;
    }

    public void setData(List<CircleItem.BodyBean.LikeListBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Null data gives empty text, which clears the previous names.
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                if (i > 0) {
                    // A full-width comma goes between names, with none before the first, so three
                    // likers give "A，B，C".
                    builder.append("，");
                }
                builder.append(nameSpan(i, datas.get(i)));
            }
        }
        // Setting the builder keeps its spans, which the movement method needs in order to find
        // the click targets.
        setText(builder);
    }

    private SpannableString nameSpan(final int position, final CircleItem.BodyBean.LikeListBean item) {
        String name = item.getUserName();
        SpannableString span = new SpannableString(name);
        // The click covers the whole name. position is captured per span, so the callback receives
        // the index into datas.
        span.setSpan(new SpannableClickable(itemColor) {
            @Override
            public void onClick(View widget) {
                if (onPraiseListener != null) {
                    onPraiseListener.onClick(position, item);
                }
            }
        }, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
