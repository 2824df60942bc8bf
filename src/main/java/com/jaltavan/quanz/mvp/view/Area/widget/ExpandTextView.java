/*
 * Shows post text with emoji expressions. When the text lays out to more than six lines, a toggle
 * link below it collapses the text to six lines or expands it fully. setText resets to unlimited
 * lines and waits for the next pre-draw pass to learn the real line count; only then does it
 * decide whether the toggle appears. isExpand is kept apart from what is shown, so a caller can
 * set it before or after setText, and a tap on the toggle flips it and reports the new value to
 * the listener.
 */
package com.jaltavan.quanz.mvp.view.Area.widget;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltavan.quanz.mvp.emoji.EmojiUtil;

/**
 * 可展开/收起的正文：超过MAX_LINES行时显示"全文"/"收起"，切换时通过statusChange回调
 */
public class ExpandTextView extends LinearLayout {

    private static final int MAX_LINES = 6;

    private final TextView contentText;
    private final TextView textPlus;
    /**
     * The desired state. It is applied only while the toggle is visible; otherwise it is just
     * remembered for the next setText.
     */
    private boolean isExpand;
    private ExpandStatusListener expandStatusListener;

    public interface ExpandStatusListener {
        void statusChange(boolean isExpand);
    }

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        contentText.setTextColor(0xFF333333);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentText.setLineSpacing(0, 1.1f);
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textPlus = new TextView(context);
        textPlus.setTextColor(0xFF7281A6);
        textPlus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textPlus.setPadding(0, DisplayUtil.dp2px(context, 4), 0, 0);
        textPlus.setVisibility(GONE);
        textPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpand(!isExpand);
                if (expandStatusListener != null) {
                    expandStatusListener.statusChange(isExpand);
                }
            }
        });
        addView(textPlus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设置正文，行数超过MAX_LINES时按展开状态折叠
     */
    public void setText(CharSequence content) {
        // Unlimited lines first, so getLineCount counts the full text and not the previous
        // collapsed height.
        contentText.setMaxLines(Integer.MAX_VALUE);
        contentText.setText(EmojiUtil.dealExpression(getContext(), new SpannableString(content), 0));
        textPlus.setVisibility(GONE);
        // 排版后才知道行数
        contentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // One-shot: the listener is removed right away so later redraws do not re-run the
                // check.
                contentText.getViewTreeObserver().removeOnPreDrawListener(this);
                if (contentText.getLineCount() > MAX_LINES) {
                    textPlus.setVisibility(VISIBLE);
                    applyExpand();
                    // Returning false cancels this frame, so it is redrawn with the new line limit
                    // and toggle instead of showing the full text first.
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * 详情页用：显示全部正文，不折叠
     */
    public void setText1(String content) {
        contentText.setMaxLines(Integer.MAX_VALUE);
        contentText.setText(EmojiUtil.dealExpression(getContext(), new SpannableString(content), 0));
        textPlus.setVisibility(GONE);
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        // A hidden toggle means the text is short and nothing needs applying, but the flag is
        // still stored.
        if (textPlus.getVisibility() == VISIBLE) {
            applyExpand();
        }
    }

    private void applyExpand() {
        contentText.setMaxLines(isExpand ? Integer.MAX_VALUE : MAX_LINES);
        textPlus.setText(isExpand ? "收起" : "全文");
    }

    public void setExpandStatusListener(ExpandStatusListener listener) {
        this.expandStatusListener = listener;
    }
}
