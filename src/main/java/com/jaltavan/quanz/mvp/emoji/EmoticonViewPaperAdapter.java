package com.jaltavan.quanz.mvp.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * Splits the emoji list into pages for a ViewPager and builds one GridView per page, backed by an
 * EmojiAdapter that gets the whole list and that page's start offset. Layout values and the
 * listener are read only when a page is created, so they should be set before pages exist for
 * every page to use them.
 */
public class EmoticonViewPaperAdapter extends PagerAdapter {
    /**
     * Serves as both the page size in getCount and the step for each page's start offset.
     */
    private int EMOJI_PER_PAGE = 23;

    private Context context = null;
    private List<EmojiInfo> einfos = null;
    private EmojiSelectListener listener = null;

    private int numColums = 8;
    private int horSpacing = 8;
    private int verSpacing = 8;
    private int layH = 0;
    private int iconH = 0;

    public EmoticonViewPaperAdapter(Context context, List<EmojiInfo> einfos) {
        this.context = context;
        this.einfos = einfos;
    }

    public void setEmojiSelectListener(EmojiSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 设置表情中一个Grid中显示多个表情及间隔<br/>
     * 该方法只能在创建EmoticonViewPaperAdapter时调用一次，且最好在创建之后立即调用。
     *
     * @param perPageCount      一屏中显示的表情个数
     * @param numColums         一屏中显示表情的列数;
     * @param horizontalSpacing 水平间距
     * @param verticalSpacing   垂直间距
     */
    public void setEmojiPerColums(int perPageCount, int numColums, int horizontalSpacing, int verticalSpacing) {
        this.EMOJI_PER_PAGE = perPageCount;
        this.numColums = numColums;
        this.horSpacing = horizontalSpacing;
        this.verSpacing = verticalSpacing;
    }

    /**
     * 设置GridView所显示的高度<br/>
     * 和{@link #setEmojiPerColums(int, int, int, int)}一样，该方法只能在创建EmoticonViewPaperAdapter时调用一次，且最好在创建之后立即调用。
     *
     * @param layH  GridView整体高度
     * @param iconH EmojiItem高度;
     */
    public void setEmojiAdapterSize(int layH, int iconH) {
        this.layH = layH;
        this.iconH = iconH;
    }

    @Override
    public int getCount() {
        if (einfos.size() == 0) {
            return 0;
        } else {
            // Rounds up to whole pages. With 46 entries and 23 per page this gives 2 pages,
            // and with 47 entries it gives 3.
            return (einfos.size() + EMOJI_PER_PAGE - 1) / EMOJI_PER_PAGE;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView gridView = new GridView(context);
        // With the default of 23, page 0 starts at entry 0, page 1 at 23 and page 2 at 46.
        EmojiAdapter adapter = new EmojiAdapter(context, einfos, position * EMOJI_PER_PAGE);
        adapter.setEmojiPerPage(EMOJI_PER_PAGE);
        adapter.setEmojiAdapterSize(layH, iconH);
        adapter.setEmojiSelectListener(listener);
        gridView.setAdapter(adapter);
        gridView.setNumColumns(numColums);
        gridView.setHorizontalSpacing(horSpacing);
        gridView.setVerticalSpacing(verSpacing);
        gridView.setGravity(Gravity.CENTER);
        gridView.setSelector(android.R.color.transparent);
        gridView.setPadding(20, 15, 20, 15);
        // The page view is added to the container and also returned as its key, which
        // isViewFromObject then compares by identity.
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and rebuild every page on
        // notifyDataSetChanged, so changed settings reach pages already shown.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
