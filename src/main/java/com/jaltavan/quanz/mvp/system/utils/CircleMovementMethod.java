/*
 * Handles touches on a TextView that contains clickable text. A press on a ClickableSpan tints
 * only that span and clicks it on release, while a press elsewhere tints the whole view and leaves
 * the event to the TextView. The span found on ACTION_DOWN is kept in mClickLink until UP or
 * CANCEL, when clear() removes both tints. isPassToTv lets callers see which case the last press
 * fell into.
 */
package com.jaltavan.quanz.mvp.system.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 评论文字的触摸处理: 按在可点击文字上时给该段文字加按下背景色并由它处理点击;
 * 按在其他位置时 isPassToTv() 为 true, 由 TextView 自己的点击/长按处理。
 */
public class CircleMovementMethod extends LinkMovementMethod {
    /**
     * Color of the highlight span laid over the pressed clickable text.
     */
    private final int clickableSpanBgClr;
    /**
     * Background given to the whole TextView while a press lands outside any clickable text.
     */
    private final int textViewBgClr;
    private ClickableSpan mClickLink;
    private BackgroundColorSpan mBgSpan;
    /**
     * Starts true; onTouchEvent returns its negation, so it also decides whether the event is
     * consumed.
     */
    private boolean isPassToTv = true;

    public CircleMovementMethod(int clickableSpanBgClr, int textViewBgClr) {
        this.clickableSpanBgClr = clickableSpanBgClr;
        this.textViewBgClr = textViewBgClr;
    }

    public boolean isPassToTv() {
        return isPassToTv;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mClickLink = findSpan(widget, buffer, event);
            if (mClickLink != null) {
                isPassToTv = false;
                mBgSpan = new BackgroundColorSpan(clickableSpanBgClr);
                buffer.setSpan(mBgSpan, buffer.getSpanStart(mClickLink), buffer.getSpanEnd(mClickLink),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                isPassToTv = true;
                widget.setBackgroundColor(textViewBgClr);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (mClickLink != null) {
                // The span chosen on ACTION_DOWN is clicked; the position of the up event is not
                // looked at.
                mClickLink.onClick(widget);
            }
            clear(widget, buffer);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            clear(widget, buffer);
        }
        // Returns true, consuming the event, while a span is pressed. Returns false otherwise, so
        // the TextView's own click and long-press run; MOVE events reuse the result of the last
        // down.
        return !isPassToTv;
    }

    private void clear(TextView widget, Spannable buffer) {
        if (mBgSpan != null) {
            buffer.removeSpan(mBgSpan);
            mBgSpan = null;
        }
        mClickLink = null;
        // Color 0 is fully transparent, which removes the whole-view tint set on a press outside a
        // span.
        widget.setBackgroundColor(0);
        // Clears any text selection left in the buffer.
        Selection.removeSelection(buffer);
    }

    private ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        // Moves the touch point into layout coordinates by removing padding and adding scroll: x
        // 120 with 16 px left padding and no scroll gives 104.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // A zero-width range at the offset returns the spans covering that character; if several
        // overlap, the first one returned is used.
        ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
