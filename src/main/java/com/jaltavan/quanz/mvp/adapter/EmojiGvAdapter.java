/*
 * Feeds a grid view with one text cell per string in the supplied emoji array and reuses inflated
 * cells through a holder kept in the view tag. Cell 27 shows an icon by swapping its background,
 * and every other cell restores the background captured when the cell was first inflated.
 */
package com.jaltavan.quanz.mvp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltavan.quanz.R;

public class EmojiGvAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mEmojis;

    public EmojiGvAdapter(Context context, String[] emojis) {
        this.mContext = context;
        this.mEmojis = emojis;
    }

    @Override
    public int getCount() {
        // A null array gives zero cells, so the grid never asks getItem for a position and the
        // empty-string branch there is not reached this way.
        return mEmojis == null ? 0 : mEmojis.length;
    }

    @Override
    public String getItem(int position) {
        return mEmojis == null ? "" : mEmojis[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_emoji, null);
            holder.emojiTv = (TextView) convertView.findViewById(R.id.tv_emoji);
            // Captured once per inflated cell so that a recycled cell that last showed the icon at
            // position 27 gets its original background back.
            holder.defaultBg = holder.emojiTv.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position == 27) {//第27格显示图标而不是表情
            holder.emojiTv.setText("");
            holder.emojiTv.setBackgroundResource(R.drawable.club_menu_fx);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.emojiTv.getLayoutParams();
        } else {
            holder.emojiTv.setBackgroundDrawable(holder.defaultBg);
            // Text must be set again on every bind because the icon branch blanks it on the same
            // reused TextView.
            holder.emojiTv.setText(getItem(position));
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView emojiTv;
        private Drawable defaultBg;
    }
}
