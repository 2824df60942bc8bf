/*
 * Colors each occurrence of a keyword in a text and turns bracketed emoticon tags into images
 * before showing it. setSpecifiedTextsColor first collects keyword offsets in the raw text, then
 * replaceEmoticons puts image spans on the same SpannableString, then one color span is added per
 * offset and the result goes to setText.
 */
package com.jaltavan.quanz.mvp.view.Area.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jaltavan.quanz.mvp.emoji.EmojiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对指定的文字改色
 */
@SuppressLint("AppCompatCustomView")
public class MyTextView extends TextView {
    /**
     * Kept for loading emoticon drawables and building ImageSpans.
     */
    private Context context;
    private SpannableString replaceString;


    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setSpecifiedTextsColor(String text, String keyword, @ColorInt int color) {
        List<Integer> indexOfKeyword = new ArrayList<Integer>();
        int offest = keyword.length();//记录关键字的长度
        String replaceText = text;//剩余待查找的文字
        int indexOfStart = 0;
        // 空关键字会一直匹配在同一位置
        while (indexOfStart != -1 && offest > 0) {
            indexOfStart = replaceText.indexOf(keyword);//获得第一个关键字的位置
            if (indexOfStart != -1) {
                // indexOf searches only the rest of the text, so the end of the previous match is
                // added back; for "abcab" and "ab" this gives 0, then 1 in "cab" plus 0 + 2 = 3.
                // Matches never overlap, so "aa" in "aaa" is found once.
                indexOfStart += indexOfKeyword.isEmpty() ? 0 : indexOfKeyword.get(indexOfKeyword.size() - 1) + offest;
                indexOfKeyword.add(indexOfStart);//添加到集合中，为改色做准备
                replaceText = text.substring(indexOfStart + offest);//将字符串截断
            }
        }

        replaceString = new SpannableString(text);
        // Image spans cover the tag characters without removing them, so offsets taken from the
        // raw text still line up; the spans are set on replaceString in place.
        replaceEmoticons(replaceString, 0);

        SpannableStringBuilder styled = new SpannableStringBuilder(replaceString);
        for (Integer index : indexOfKeyword) {
            styled.setSpan(new ForegroundColorSpan(color), index, index + offest, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//为关键字设置颜色
        }

        setText(styled);
    }

    private SpannableString replaceEmoticons(SpannableString replaceString, int textSize) {
        // Matches a non-empty run between [ and ] with no ] inside; tags with no drawable stay as
        // plain text.
        Pattern pt = Pattern.compile("\\[[^\\]]+\\]");
        Matcher mc = pt.matcher(replaceString);
        while (mc.find()) {
            String group = mc.group();
            int start = mc.start();
            int end = mc.start() + mc.group().length();
            String str = replaceString.subSequence(start, end).toString();
            Drawable drawable = EmojiUtil.getEmotDrawable(context, str, 0.45f);
            if (drawable != null) {
                // The cast requires EmojiUtil to return a BitmapDrawable; the bitmap is then
                // copied at half width and height with filtering.
                Bitmap mBitmap = ((BitmapDrawable) drawable).getBitmap();
                // 设置图片的大小
                Matrix matrix = new Matrix();
                float sx = 0.5f;
                float sy = 0.5f;
                matrix.postScale(sx, sy);// 长和宽放大缩小的比例
                Bitmap resizeBmp = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
                ImageSpan span = new ImageSpan(context, resizeBmp);
                replaceString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return replaceString;
    }
}
