/*
 * Comment list widget that draws one TextView row per comment in a vertical LinearLayout instead
 * of using an adapter. setDatas stores the list and calls notifyDataSetChanged, which removes all
 * child views and rebuilds each row with getView. Each row reads "name 回复 replyName: text" (or
 * "name: text" when there is no reply name), with both names coloured and bracketed emoji tokens
 * swapped for scaled images. Row clicks and long clicks report the row's position to the listeners
 * set on this view.
 */
package com.jaltavan.quanz.mvp.view.Area.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.area.CircleItem;
import com.jaltavan.quanz.mvp.emoji.EmojiUtil;
import com.jaltavan.quanz.mvp.system.utils.CircleMovementMethod;
import com.jaltavan.quanz.mvp.system.utils.SpannableClickable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类描述：评论列表控件
 */
public class CommentListView extends LinearLayout {
    private static final String TAG = "CommentListView";

    private Context context;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private List<CircleItem.BodyBean.CommenListBean> mDatas;
    private LayoutInflater layoutInflater;
    /**
     * Read from styleable indexes 0 and 1 by initAttrs; the one-argument constructor skips
     * initAttrs, so both colours stay 0 there.
     */
    private int itemSelectorColor;
    private int itemColor;
    /**
     * Shared by every getView call, so it always holds the text of the most recently built row.
     */
    private SpannableString replaceString;//存储了表情和评论项信息

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Null becomes an empty list, so a later rebuild clears the view and reads no null list.
     */
    public void setDatas(List<CircleItem.BodyBean.CommenListBean> datas) {
        this.mDatas = datas == null ? new ArrayList<CircleItem.BodyBean.CommenListBean>() : datas;
        notifyDataSetChanged();
    }

    public List<CircleItem.BodyBean.CommenListBean> getDatas() {
        return mDatas;
    }

    public CommentListView(Context context) {
        super(context);
        this.context = context;
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        this.context = context;
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
        this.context = context;
    }

    protected void initAttrs(AttributeSet attrs) {
        // Reuses the PraiseListView styleable; the TypedArray is recycled in finally even if a
        // colour read fails.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PraiseListView, 0, 0);
        try {
            itemColor = typedArray.getColor(0, getResources().getColor(R.color.praise_item_default));
            itemSelectorColor = typedArray.getColor(1, getResources().getColor(R.color.praise_item_selector_default));
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Rebuilds every row; previous child views are dropped, not reused.
     */
    public void notifyDataSetChanged() {
        this.removeAllViews();
        if (mDatas == null || mDatas.size() == 0)
            return;
        LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < mDatas.size(); i++) {
            View view = getView(i);
            // A row with null comment text, or one that failed to build, is skipped here.
            // The other rows are still added.
            if (view == null) {
                continue;
            }
            this.addView(view, linp);
        }
    }

    private View getView(final int position) {
        if (layoutInflater == null) layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.item_comment, null, false);
        TextView commentTv = (TextView) view.findViewById(R.id.commentTv);

        // Both colours passed are itemSelectorColor; the same instance is checked by this row's
        // click handlers below.
        final CircleMovementMethod circleMovementMethod = new CircleMovementMethod(itemSelectorColor, itemSelectorColor);
        CircleItem.BodyBean.CommenListBean itembean = mDatas.get(position);//获取bean类数据
        String commentuser = itembean.getCommentUserName();// 获取评论人名称
        String commentUserId = itembean.getCommentUserId();

        Log.i("oiuy", "" + itembean.getReplyUserName());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(commentuser);
        Log.i(TAG, "getView: " + commentuser + "m n n" + itembean.getReplyUserName());
        if (!TextUtils.isEmpty(itembean.getReplyUserName())) {
            spannableStringBuilder.append(" 回复 ");
            spannableStringBuilder.append(itembean.getReplyUserName());
            Log.i(TAG, "getView: ss" + spannableStringBuilder.toString());
        }
        spannableStringBuilder.append(": ");
        if (itembean.getCommentTxt() == null) {
            return null;
        }
        try {
            // Example: name "Ann", reply "Bo", text "hi" gives "Ann 回复 Bo: hi". Emoji replacement
            // runs over the whole string, names included.
            replaceString = new SpannableString(spannableStringBuilder.toString() + itembean.getCommentTxt());//在前面加上用户名
            replaceEmoticons(replaceString, 0);//对全部评论内容进行表情翻译

            // Colours the commenter name, indexes 0 to name length; for "Ann" that is 0 to 3.
            replaceString.setSpan(new ForegroundColorSpan(Color.parseColor("#7281a6")), 0, commentuser.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(itembean.getReplyUserName())) {
                // The offset 4 is the length of " 回复 ". For "Ann" and "Bo" the span is 3+4=7 to
                // 7+2=9, which covers exactly "Bo".
                replaceString.setSpan(new ForegroundColorSpan(Color.parseColor("#7281a6")), commentuser.length() + 4, commentuser.length() + 4 + itembean.getReplyUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


            commentTv.setText(replaceString);//显示到界面上
            commentTv.setMovementMethod(circleMovementMethod);//设置是否支持滑动，选中背景


            commentTv.setOnClickListener(new OnClickListener() {  //item点击事件
                @Override
                public void onClick(View v) {
                    // The click reaches the listener only when the movement method's isPassToTv()
                    // returns true.
                    if (circleMovementMethod.isPassToTv())
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position);
                        }
                }
            });
            commentTv.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long click is consumed (true) only in that case; otherwise false leaves
                    // the event unhandled.
                    if (circleMovementMethod.isPassToTv()) {
                        if (onItemLongClickListener != null) {
                            onItemLongClickListener.onItemLongClick(position);
                        }
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return view;
    }

    /**
     * Finds each bracketed token such as "[smile]" and marks it in place with an ImageSpan; tokens
     * with no drawable stay as plain text. The string is changed in place and also returned.
     */
    private SpannableString replaceEmoticons(SpannableString replaceString, int beginIndex) {
        Pattern p = Pattern.compile("\\[[^\\]]+\\]");
        Matcher m = p.matcher(replaceString);
        while (m.find()) {
            Log.i("ss56ss", "" + m.groupCount());
            String key = m.group();
            int start = m.start();
            int end = m.start() + m.group().length();
            String sss = replaceString.subSequence(start, end).toString();

            // The drawable comes back already scaled by 0.45; the matrix then halves the bitmap,
            // so a 100x100 bitmap becomes 50x50.
            Drawable mdrawable = EmojiUtil.getEmotDrawable(context, sss, 0.45f);
            if (mdrawable != null) {
                // The cast assumes a BitmapDrawable; any other drawable throws ClassCastException,
                // which getView catches.
                Bitmap bitmap = ((BitmapDrawable) mdrawable).getBitmap();
                Matrix matrix = new Matrix();
                matrix.postScale(0.5f, 0.5f);//缩小为一半
                Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                ImageSpan mimagespan = new ImageSpan(context, bitmap1);
                replaceString.setSpan(mimagespan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return replaceString;
    }

    /**
     * 设置可点击的span
     */
    @NonNull
    private SpannableString setClickableSpan(String str, String userId) {
        Log.i("lslsl", str);
        SpannableString spanableInfo = new SpannableString(str);
        SpannableClickable spannableClickable = new SpannableClickable(itemColor) {
            @Override
            public void onClick(View widget) {
            }
        };
        spanableInfo.setSpan(spannableClickable, 0, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;

    }

    /**
     * The position passed is the row's index in getDatas().
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(int position);
    }
}
