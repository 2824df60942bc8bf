/*
 * Declares two nested interfaces. View takes a loaded list of CircleItem.BodyBean entries, or a
 * circlePosition together with the changed item or id. Presenter takes a load type with a Context,
 * or a position and an id for adding or deleting Favort and Sc entries, or an id for deleting a
 * circle or a comment.
 */
package com.jaltavan.quanz.mvp.bean.model;

import android.content.Context;

import com.jaltavan.quanz.mvp.bean.area.CircleItem;
import com.jaltavan.quanz.mvp.bean.area.CommentConfig;

import java.util.List;

/**
 * 这个接口用于定义MVP中Presenter层和View层需要实现的方法
 */

public interface CircleContract {

    interface View {

        /**
         * loadType is passed through as a plain int; the interface itself gives no meaning to its
         * values.
         */
        void update2loadData(int loadType, List<CircleItem.BodyBean> datas);

        void update2DeleteCircle(String circleId);

        void update2AddFavorite(int circlePosition);

        void update2DeleteFavort(int circlePosition);

        void update2AddComment(int circlePosition, CircleItem.BodyBean.CommenListBean addItem);

        void update2DeleteComment(int circlePosition, String id);

        void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig);

        void update2AddSc(int circlePosition);

        void update2DeleteSc(int circlePosition);

        void update2AddHuihu(int circlePosition, CircleItem.BodyBean bodyBean);
    }

    interface Presenter {

        void loadData(final int loadType, Context activity);

        void addFavort(int circlePosition,int id);

        void deleteCircle(String id);

        void deleteFavort(int circlePosition,int id);

        void deleteComment(int circlePosition, String id);

        void addSc(int circlePosition,int id);

        void deleteSc(int circlePosition,int id);

    }
}
