package com.jaltavan.quanz.mvp.emoji;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltavan.quanz.R;

import java.util.List;

/**
 * 备注：Adapter
 */
public class EmojiAdapter extends BaseAdapter {
    private Context context = null;
    private List<EmojiInfo> einfos = null;
    private int startIndex = 0;
    private EmojiSelectListener listener = null;//点击表情监听回调
    private int layH = 0, iconH = 0;

    /**
     * This count excludes the delete cell and must match the startIndex step used for each page.
     */
    private int EMOJI_PER_PAGE = 23;

    public void setEmojiPerPage(int perpage) {
        EMOJI_PER_PAGE = perpage;
    }

    /**
     * Non-positive values leave the previous size. Holder reads the sizes when it is built, so
     * only views inflated after this call are affected.
     */
    public void setEmojiAdapterSize(int layh, int iconh) {
        if (layh > 0) {
            layH = layh;
        }
        if (iconh > 0) {
            iconH = iconh;
        }
    }

    public void setEmojiSelectListener(EmojiSelectListener listener) {
        this.listener = listener;
    }

    public EmojiAdapter(Context context, List<EmojiInfo> einfos, int startIndex) {
        this.context = context;
        this.einfos = einfos;
        this.startIndex = startIndex;
    }

    @Override
    public int getCount() {
        // One extra cell is reserved for the delete key. With 23 per page and 50 emojis:
        // startIndex 0 gives min(51, 24) = 24 cells (23 emojis plus delete), and startIndex 46
        // gives min(5, 24) = 5 cells.
        return Math.min(einfos.size() - startIndex + 1, EMOJI_PER_PAGE + 1);
    }

    @Override
    public Object getItem(int i) {

        return null;
    }

    @Override
    public long getItemId(int i) {
        // The id is the absolute index into einfos, not the position within the page.
        return i + startIndex;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.emoji_child_layout, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        int index = startIndex + i;
        // The last cell is always the delete key. Its tag "/DEL" is the string the listener
        // receives.
        if (i == (getCount() - 1)) {
            holder.icon.setScaleType(ImageView.ScaleType.CENTER);
            holder.icon.setImageResource(R.drawable.emoji_del);
            holder.icon.setTag("/DEL");
        } else {
            holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
            // emojiResId is a drawable name resolved at runtime, and getIdentifier returns 0 when
            // the name is unknown.
            int id = context.getResources().getIdentifier(einfos.get(index).emojiResId, "drawable", context.getPackageName());
            holder.icon.setImageResource(id);
            holder.icon.setTag(einfos.get(index).emojiName);
        }

        // The tag is read at click time, so a recycled view reports its current item.
        holder.icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    String str = (String) v.getTag();
                    listener.onEmojiSelect(str);
                }
            }
        });

        return view;
    }

    class Holder {
        RelativeLayout lay;
        ImageView icon;

        public Holder(View super_view) {
            lay = (RelativeLayout) super_view.findViewById(R.id.emojio_child_lay);
            icon = (ImageView) super_view.findViewById(R.id.emjio_child_iv);
            if (layH > 0) {
                // Cells of an AbsListView need AbsListView.LayoutParams.
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, layH);
                lay.setLayoutParams(param);
            }
            if (iconH > 0) {
                RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(iconH, iconH);
                icon.setLayoutParams(param1);
                lay.setGravity(Gravity.CENTER);
            }
        }
    }
}
