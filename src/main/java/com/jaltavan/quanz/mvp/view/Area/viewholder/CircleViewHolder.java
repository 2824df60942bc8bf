/*
 * Base holder for one feed row in a RecyclerView. The constructor stores the view type and first
 * lets the subclass inflate its own body into the layout's viewStub through initSubView. Only
 * after that does it look up the views every row shares, such as the avatar, name, text, likes,
 * comments and action buttons. Because initSubView runs inside this constructor, before the
 * subclass's own field initializers, a subclass field given an initializer would be reset after
 * initSubView set it.
 */
package com.jaltavan.quanz.mvp.view.Area.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.view.Area.widget.CommentListView;
import com.jaltavan.quanz.mvp.view.Area.widget.ExpandTextView;
import com.jaltavan.quanz.mvp.view.Area.widget.PraiseListView;
import com.jaltavan.quanz.mvp.view.Area.widget.SnsPopupWindow;

/**
 * 类描述：该类是抽象类，通过内容的不同，例如是视频，外链，普通图文，填充内部的不同的View容器，
 * 由子类实现 initSubView 后才可以进行实例化
 */

public abstract class CircleViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout rl_btn_all;
    public TextView circle_name;
    public TextView tv_jubao;
    public ImageView headIv;
    public TextView nameTv;
    public ImageView fav_btn;
    public TextView common_sharge;
    public LinearLayout digCommentBody;


    public TextView common_num;
    public TextView fav_num;
    public TextView circle_address;
    public LinearLayout ll_fav;
    public ImageView one_img;
    public ImageView gif_icon;

    public TextView timeTv;
    public TextView deleteBtn;
    public ImageView snsBtn;
    public LinearLayout my_info;
    public ExpandTextView contentTv;
    public PraiseListView praiseListView;
    public CommentListView commentList;
    public LinearLayout parlist_layout;
    public View digLine;
    public ImageView zhiding;

    /**
     * Body kind of this row, one of TYPE_URL (1), TYPE_IMAGE (2) or TYPE_VIDEO (3); subclasses
     * pass their constant to the constructor.
     */
    public int viewType;

    public static final int TYPE_URL = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;

    public SnsPopupWindow snsPopupWindow;
    public ImageView iv_video_frame;
    public ImageView iv_video_play;

    public TextView urlTipTv;

    public ImageView btn_sc;
    public ImageView btn_next;
    public TextView item_aq;
    public TextView item_aq_answer;
    public LinearLayout item_aq_layout;
    public View line_view;
    public FrameLayout videoBody;

    public abstract void initSubView(int viewType, ViewStub viewStub);

    public CircleViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        // Runs before any shared lookup so the stub's inflated content is already in the tree. If
        // the layout has no R.id.viewStub, null is passed and the subclass decides what to do.
        initSubView(viewType, (ViewStub) itemView.findViewById(R.id.viewStub));
        headIv = (ImageView) itemView.findViewById(R.id.headIv);
        nameTv = (TextView) itemView.findViewById(R.id.nameTv);
        digLine = (View) itemView.findViewById(R.id.lin_dig);
        contentTv = (ExpandTextView) itemView.findViewById(R.id.contentTv);
        timeTv = (TextView) itemView.findViewById(R.id.timeTv);
        deleteBtn = (TextView) itemView.findViewById(R.id.deleteBtn);
        // snsBtn and btn_next both resolve R.id.item_next, so they point at the same view;
        // likewise digLine and line_view both resolve R.id.lin_dig.
        snsBtn = (ImageView) itemView.findViewById(R.id.item_next);
        praiseListView = (PraiseListView) itemView.findViewById(R.id.praiseListView);
        fav_btn = (ImageView) itemView.findViewById(R.id.favBtn);
        common_sharge = (TextView) itemView.findViewById(R.id.common_sharge);
        digCommentBody = (LinearLayout) itemView.findViewById(R.id.digCommentBody);
        commentList = (CommentListView) itemView.findViewById(R.id.commentList);

        // These lookups use the generic findViewById, so the field type fixes the cast; any id
        // missing from the layout leaves its field null.
        common_num = itemView.findViewById(R.id.common_num);
        fav_num = itemView.findViewById(R.id.fav_num);

        // Each holder owns its own popup, built from the row's context when the holder is created,
        // not when it is shown.
        snsPopupWindow = new SnsPopupWindow(itemView.getContext());
        btn_sc = itemView.findViewById(R.id.item_sc);
        btn_next = itemView.findViewById(R.id.item_next);
        item_aq = itemView.findViewById(R.id.item_aq);
        item_aq_answer = itemView.findViewById(R.id.item_aq_answer);
        item_aq_layout = itemView.findViewById(R.id.item_aq_layout);
        videoBody =itemView.findViewById(R.id.videoBody);
        iv_video_frame = itemView.findViewById(R.id.iv_video_frame);
        iv_video_play = itemView.findViewById(R.id.iv_video_play);
        rl_btn_all = itemView.findViewById(R.id.rl_btn_all);
        circle_name= itemView.findViewById(R.id.circle_name);
        my_info = itemView.findViewById(R.id.my_info);
        parlist_layout = itemView.findViewById(R.id.parlist_layout);
        zhiding = itemView.findViewById(R.id.zhiding);
        tv_jubao = itemView.findViewById(R.id.tv_jubao);
        line_view = itemView.findViewById(R.id.lin_dig);
        one_img = itemView.findViewById(R.id.one_img);
        gif_icon = itemView.findViewById(R.id.gif_icon);
        ll_fav = itemView.findViewById(R.id.ll_fav);
        circle_address = itemView.findViewById(R.id.circle_address);
    }
}
