/*
 * Shows each circle in a grid as a cover image, a shortened title and a red dot, with an optional
 * header view at position 0. getItemCount, getItemViewType and getRealPosition all shift by one
 * when a header is set, so adapter position 1 binds datas.get(0). The red-dot state and a
 * "newupdate" counter are kept in PreferenceUtil, with each circle's entry under its autoId. A
 * click clears that entry, lowers the counter and opens ThemeActiviy through the owning fragment,
 * which then receives the result.
 */
package com.jaltavan.quanz.mvp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseRecycleViewAdapter;
import com.jaltavan.quanz.mvp.bean.home.HomeQzBean;
import com.jaltavan.quanz.mvp.fragment.OneFragment;
import com.jaltavan.quanz.mvp.im.imwidgets.CircleImageView;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;
import com.jaltavan.quanz.mvp.view.Area.ThemeActiviy;

/**
 * 各圈的主题的recyclerview的adapter
 * 
 */
public class RecyclerAdapter extends BaseRecycleViewAdapter<HomeQzBean.BodyBean> {
	private static final String TAG = "RecyclerAdapter";
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_NORMAL = 1;
	/**
	 * Used to start ThemeActiviy for a result, so the result comes back to this fragment under
	 * request code 1.
	 */
	private OneFragment fragment;
	/**
	 * Optional header; when non-null it takes adapter position 0 and every data row moves down by
	 * one.
	 */
	private View mHeaderView;
	private Context mContext;
	private LayoutInflater mInflater;
	private MyItemClickListener mItemClickListener;

	public interface MyItemClickListener {
		public void onItemClick(View view, int postion);
	}

	public RecyclerAdapter(Context mContext, OneFragment fragment) {
		this.mContext = mContext;
		this.fragment = fragment;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 添加recyclerview的条目点击事件
	 */
	public void setItemClickListener(MyItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	@Override
	public MyViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The same header view instance is wrapped each time this runs, and header rows never bind
		// data.
		if (mHeaderView != null && viewType == TYPE_HEADER) {
			return new MyViewHoder(mHeaderView);
		}
		View view = mInflater.inflate(R.layout.qz_layout_item_small, parent,
				false);
		MyViewHoder myViewHolder = new MyViewHoder(view);
		return myViewHolder;
	}

	class MyViewHoder extends RecyclerView.ViewHolder {
		CircleImageView qz_item_bg;
		TextView qz_layout_name;
		ImageView paytype, hongdian;

		public MyViewHoder(View view) {
			super(view);
			qz_item_bg = (CircleImageView) view.findViewById(R.id.qz_item_bg);
			qz_layout_name = (TextView) view.findViewById(R.id.qz_layout_name);
			paytype = (ImageView) view.findViewById(R.id.paytype);
			hongdian = (ImageView) view.findViewById(R.id.hongdian);

		}
	}

	/**
	 * Item count, view types and real positions all read mHeaderView on each call, so changing it
	 * shifts every position.
	 */
	public void setHeaderView(View headerView) {
		mHeaderView = headerView;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (getItemViewType(position) == TYPE_HEADER)
			return;
		// Layout position minus the header offset; with a header, layout position 3 maps to datas
		// index 2.
		final int pos = getRealPosition(holder);
		final HomeQzBean.BodyBean item = datas.get(pos);
		final MyViewHoder holders = (MyViewHoder) holder;

		// 加载图片
		String imgurl = item.getFullCoverUrl();
		RequestOptions options = new RequestOptions();
		options.diskCacheStrategy(DiskCacheStrategy.ALL);
		// Using the holder's current drawable as placeholder keeps the previous cover visible on a
		// recycled row until the new image loads; dontAnimate stops a fade between the two.
		options.placeholder(holders.qz_item_bg.getDrawable());
		options.dontAnimate();
		options.skipMemoryCache(false);
		Glide.with(mContext).load(imgurl).apply(options).into(holders.qz_item_bg);
		// 加载title
		String title = item.getTitle();
		// Titles longer than five characters are cut to five plus an ellipsis, so "ABCDEFG"
		// becomes "ABCDE...".
		if (title.length() > 5) {
			title = title.substring(0, 5) + "...";
		}
		holders.qz_layout_name.setText(title);
		// 获取红点展示
		String key = item.getAutoId() + "";
		// The dot shows only when the value stored under this circle's autoId is exactly "true";
		// an empty or any other value hides it.
		if (PreferenceUtil.getInstance().getCacheSp(key).equals("true")) {
			holders.hongdian.setVisibility(View.VISIBLE);
		} else {
			holders.hongdian.setVisibility(View.GONE);
		}

		/**
		 * 给recyclerview的item的点击事件
		 * */
		holders.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Everything below runs only when OnClickUtil.isFastClick() returns true.
				if (OnClickUtil.isFastClick()) {
					Intent intent = new Intent(
							mContext.getApplicationContext(),
							ThemeActiviy.class);
					String hottestNum = PreferenceUtil.getInstance().getCacheSp(item.getAutoId() + "");//第一次取出是空的""。
					// Any stored value other than "" or "0" counts as pending. The shared
					// "newupdate" counter drops by one: an empty counter is read as 0 and becomes
					// -1. This circle's key is then emptied, so its dot stays off on the next
					// bind.
					if (!hottestNum.equals("") && !hottestNum.equals("0")) {
						String s_newupdate = PreferenceUtil.getInstance().getCacheSp("newupdate");
						int i_newupdate = Integer.parseInt(s_newupdate.equals("") ? "0":s_newupdate)-1;
						PreferenceUtil.getInstance().setCacheSp("newupdate",""+i_newupdate);
						PreferenceUtil.getInstance().setCacheSp(item.getAutoId() + "", "");
					}
					// The circle id is kept in the static LiveApp.themecircled and is also passed
					// as the "circleid" extra.
					LiveApp.themecircled = String.valueOf(item.getAutoId());//保存进入的圈子的circleid
					Log.i(TAG, "onClick: ljgf" + LiveApp.themecircled);
					intent.putExtra("circleid", String.valueOf(item.getAutoId()));
					holders.hongdian.setVisibility(View.GONE);
					// Starting through the fragment rather than the context makes the fragment's
					// onActivityResult receive request code 1.
					fragment.startActivityForResult(intent, 1);
				}
			}
		});

		// The pay-type badge is hidden on every row.
		holders.paytype.setVisibility(View.GONE);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain adapter positions, so an item's id changes when rows shift.
		return position;
	}

	@Override
	public int getItemCount() {
		// One extra row for the header when set; with an empty list and a header this returns 1.
		return mHeaderView == null ? datas.size() : datas.size() + 1;
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
		// Under a StaggeredGridLayoutManager, the row at layout position 0 spans all columns
		// whether or not a header is set. Every other row is set back to one span, so a recycled
		// holder does not keep a full span.
		if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
			StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
			p.setFullSpan(holder.getLayoutPosition() == 0);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// header
		if (mHeaderView == null)
			return TYPE_NORMAL;
		// A header only exists at position 0; every other position is a normal row.
		if (position == 0)
			return TYPE_HEADER;
		return TYPE_NORMAL;
	}

	public int getRealPosition(RecyclerView.ViewHolder holder) {
		int position = holder.getLayoutPosition();
		// With a header this returns -1 for the header row itself, which is why onBindViewHolder
		// returns before calling it for TYPE_HEADER.
		return mHeaderView == null ? position : position - 1;
	}
}
