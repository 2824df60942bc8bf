/*
 * Lays out one search result list in two sections. First comes a circle title row, then the
 * matching circles or a "no circles" row. After that comes a theme title row, then the matching
 * themes or a "no themes" row. getItemCount and getItemViewType build this layout from the sizes
 * of the two lists, and getRealPosition turns an adapter position into an index within the list
 * that row belongs to. onBindViewHolder highlights the search keyword in names and content, and a
 * click opens a circle, a join page, a video player or a detail page depending on the item.
 */
package com.jaltavan.quanz.mvp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseRecycleViewAdapter;
import com.jaltavan.quanz.mvp.bean.area.CircleSearchItem;
import com.jaltavan.quanz.mvp.dsp.play.TCVodPlayerActivity;
import com.jaltavan.quanz.mvp.view.Area.CircleSearchActivity;
import com.jaltavan.quanz.mvp.view.Area.ThemeActiviy;
import com.jaltavan.quanz.mvp.view.Area.ThemeSearchActivity;
import com.jaltavan.quanz.mvp.view.Area.WapAboutJionCircleActivity;
import com.jaltavan.quanz.mvp.view.Area.YwxgInfoActivity;
import com.jaltavan.quanz.mvp.view.Area.widget.MyTextView;

import java.util.List;

/**
 * 圈子主题搜索
 * 
 */
public class SearchThemeItemAdapter extends BaseRecycleViewAdapter {
	public static final int TYPE_HEADER = 0;// title(圈子标题)
	public static final int TYPE_NORMAL1 = 1;// 圈子条目
	public static final int TYPE_HEADER1 = 3;// title(主题标题)
	public static final int TYPE_NORMAL2 = 4;// 主题条目
	public static final int TYPE_HEADER_NODATA_CIRCLE = 2;// 圈子title没有数据
	public static final int TYPE_HEADER_NODATA_THEME = 5;// 主题title没有数据
	private View mHeaderView;
	private Context context;
	/**
	 * The search keyword; it is highlighted in results and passed on to CircleSearchActivity.
	 */
	String specifiedText;

	/**
	 * Both lists are kept as passed rather than copied, so the adapter must be notified after the
	 * caller changes them.
	 */
	List<ThemeSearchActivity.DongTai.BodyBean> beans;
	List<CircleSearchItem.BodyBean> datas;

	public SearchThemeItemAdapter(Context context, String specifiedText,
			List<CircleSearchItem.BodyBean> datas, List<ThemeSearchActivity.DongTai.BodyBean> beans) {
		this.context = context;
		this.specifiedText = specifiedText;
		this.datas = datas;
		this.beans = beans;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Each view type gets its own layout, inflated without a parent. TYPE_HEADER_NODATA_THEME
		// reuses the circle no-data layout, and only its bound text differs. An unknown type
		// returns null.
		if (viewType == TYPE_HEADER) {
			View view = View.inflate(parent.getContext(),
					R.layout.circle_search_title, null);
			return new MyHolderCircleTitle(view);
		} else if (viewType == TYPE_NORMAL1) {
			View view = View.inflate(parent.getContext(),
					R.layout.search_circle_item, null);
			return new MyHolderCircle(view);
		} else if (viewType == TYPE_HEADER_NODATA_CIRCLE) {
			View view = View.inflate(parent.getContext(),
					R.layout.circle_search_title_nodata, null);
			return new MyHolderCircleNodata(view);
		} else if (viewType == TYPE_HEADER1) {
			View view = View.inflate(parent.getContext(),
					R.layout.theme_search_title, null);
			return new MyHolderThemeTitle(view);
		} else if (viewType == TYPE_NORMAL2) {
			View view = View.inflate(parent.getContext(),
					R.layout.search_item, null);
			return new MyHolderTheme(view);
		} else if (viewType == TYPE_HEADER_NODATA_THEME) {
			View view = View.inflate(parent.getContext(),
					R.layout.circle_search_title_nodata, null);
			return new MyHolderCircleNodata(view);
		}
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// pos is the index into datas or beans for item rows, and 0 for title and no-data rows.
		int pos = getRealPosition(position);
		if (getItemViewType(position) == TYPE_HEADER) {
			MyHolderCircleTitle myHolderTitle = (MyHolderCircleTitle) holder;
			// The "more" row appears only when exactly three circles came back, and it opens the
			// full circle search with the same keyword. With fewer circles it is hidden; with more
			// than three neither branch runs.
			if (datas.size() == 0 || datas.size() < 3) {
				myHolderTitle.rl_more.setVisibility(View.GONE);
			} else if (datas.size() == 3) {
				myHolderTitle.rl_more.setVisibility(View.VISIBLE);
				myHolderTitle.rl_more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,CircleSearchActivity.class);
						intent.putExtra("specifiedText",specifiedText);
						context.startActivity(intent);
					}
				});
			}
		} else if (getItemViewType(position) == TYPE_NORMAL1) {
			final CircleSearchItem.BodyBean item = datas.get(pos);
			MyHolderCircle myHolderCircle = (MyHolderCircle) holder;
			myHolderCircle.itemView.setTag(pos);
			myHolderCircle.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Members go straight to the circle's theme page. Non-members get a join page
					// carrying pay type, price, owner name, id and title.
					if(item.isIsInCircle()){
						Intent intent = new Intent(context,ThemeActiviy.class);
						intent.putExtra("circleid",String.valueOf(item.getAutoId()));
						context.startActivity(intent);
					}else {
						Intent intent = new Intent(context,WapAboutJionCircleActivity.class);
						intent.putExtra("payType",item.getPayType());
						intent.putExtra("joinPrice",item.getJoinPrice());
						intent.putExtra("username",item.getOwnerName());
						// The join page reads "circleId" with the raw id, while ThemeActiviy above
						// reads "circleid" as a String.
						intent.putExtra("circleId",item.getAutoId());
						intent.putExtra("circlename", item.getTitle());
						context.startActivity(intent);
					}
				}
			});

			RequestOptions options = new RequestOptions();
			// Keeping the recycled row's current drawable as placeholder avoids a blank cover
			// while the new one loads.
			options.placeholder(myHolderCircle.iv_circle_bg.getDrawable());

			options.diskCacheStrategy(DiskCacheStrategy.ALL);//高速缓存功能  硬盘缓存
			options.skipMemoryCache(false);//不跳过内存缓存
			options.dontAnimate();//避免使用动画

			Glide.with(context)
					.load(item.getFullCoverUrl())
					.apply(options)
					.into(myHolderCircle.iv_circle_bg);

			// Pay type 1 hides the paid badge; any other value shows it.
			if(item.getPayType()==1){
				myHolderCircle.circle_paymode.setVisibility(View.GONE);
			}else {
				myHolderCircle.circle_paymode.setVisibility(View.VISIBLE);
			}
			myHolderCircle.circle_name.setText(item.getTitle());
			// The name is set plainly first, then MyTextView colours each occurrence of the
			// keyword in #FC6356.
			myHolderCircle.circle_name.setSpecifiedTextsColor(item.getTitle(), specifiedText,Color.parseColor("#FC6356"));
			myHolderCircle.circle_desc.setText(item.getCircleIntro());
			// A null or empty intro hides the description row; visibility is set both ways because
			// holders are recycled.
			if(item.getCircleIntro() == null || item.getCircleIntro().equals("")){
				myHolderCircle.circle_desc.setVisibility(View.GONE);
			}else {
				myHolderCircle.circle_desc.setVisibility(View.VISIBLE);
			}
			myHolderCircle.circle_desc1.setText("主题 "+item.getRecentCount()+"    成员 "+item.getMemberCount());
		} else if (getItemViewType(position) == TYPE_HEADER_NODATA_CIRCLE) {
			MyHolderCircleNodata myHolderCircleNodata = (MyHolderCircleNodata) holder;
			myHolderCircleNodata.tv_no_circle.setText("搜不到圈子");
		} else if (getItemViewType(position) == TYPE_HEADER1) {
		} else if (getItemViewType(position) == TYPE_NORMAL2) {
			// pos comes from getRealPosition, so with three circles, adapter position 5 reads
			// beans.get(0).
			final ThemeSearchActivity.DongTai.BodyBean bean = beans.get(pos);
			MyHolderTheme myHolderTheme = (MyHolderTheme) holder;
			myHolderTheme.tv_name.setText(bean.getPublishUserName() + "");//用户名
			String content = bean.getContent();
			myHolderTheme.tv_title.setSpecifiedTextsColor(content, specifiedText,Color.parseColor("#FC6356"));
			myHolderTheme.tv_time.setText(bean.getTransformTime());//时间
			myHolderTheme.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Themes with at least one video open TCVodPlayerActivity; others open
					// YwxgInfoActivity. The two targets read differently cased keys, "recentId"
					// and "recentid".
					if(beans.get(pos).getVedioCount() > 0){
						Intent intent = new Intent(context, TCVodPlayerActivity.class);
						Log.i("recentId",""+beans.get(pos).getAutoId());
						intent.putExtra("recentId",""+ beans.get(pos).getAutoId());
						intent.putExtra("isShow",false);
						context.startActivity(intent);
					}else {
						Intent intent = new Intent(context, YwxgInfoActivity.class);
						Log.i("recentid",""+beans.get(pos).getAutoId());
						intent.putExtra("recentid",""+beans.get(pos).getAutoId());
						context.startActivity(intent);
					}
				}
			});
		}else if (getItemViewType(position) == TYPE_HEADER_NODATA_THEME) {
			MyHolderCircleNodata myHolderCircleNodata = (MyHolderCircleNodata) holder;
			myHolderCircleNodata.tv_no_circle.setText("搜不到主题");
		}
	}

	@Override
	public int getItemCount() {
		// Three fixed rows when one list is empty: the circle title, the theme title and a no-data
		// row. So two circles and no themes give 2 + 3 = 5 rows.
		int note = 3;

		int count = 0;
		if (datas.size() > 0 && beans.size() == 0) {
			count = datas.size() + note;
		} else if (datas.size() == 0 && beans.size() > 0) {
			count = beans.size() + note;
		} else {
			// Both lists non-empty, or both empty, gives the two title rows plus all items; two
			// empty lists give just the two titles.
			count = datas.size() + beans.size() + 2;
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int type = -1;
		// Themes but no circles: 0 is the circle title, 1 the "no circles" row, 2 the theme title,
		// and themes start at 3.
		if (datas.size() == 0 && beans.size() > 0) {
			if (position == 0) {
				type = TYPE_HEADER;
			} else if (position == 1) {
				type = TYPE_HEADER_NODATA_CIRCLE;
			} else if (position == 2) {
				type = TYPE_HEADER1;
			} else {
				type = TYPE_NORMAL2;
			}
		} else if (datas.size() > 0 && beans.size() == 0) {
			// Circles but no themes: with two circles, 0 is the title, 1–2 are circles, 3 is the
			// theme title and 4 is the "no themes" row.
			if (position == 0) {
				type = TYPE_HEADER;
			} else if (position > 0 && position <= datas.size()) {
				type = TYPE_NORMAL1;
			}else if(position == datas.size()+1){
				type = TYPE_HEADER1;
			} else {
				type = TYPE_HEADER_NODATA_THEME;
			}
		} else {
			// Both present, or both empty: with three circles and two themes, 0 is the title, 1–3
			// are circles, 4 is the theme title and 5–6 are themes.
			if (position == 0) {
				type = TYPE_HEADER;
			} else if (position > 0 && position <= datas.size()) {
				type = TYPE_NORMAL1;
			} else if (position == datas.size() + 1) {
				type = TYPE_HEADER1;
			} else {
				type = TYPE_NORMAL2;
			}
		}

		return type;
	}

	/**
	 * Calls getItemViewType for each test; header, title and no-data rows all map to 0.
	 */
	public int getRealPosition(int position) {
		int realPos = 0;

		if (getItemViewType(position) == TYPE_HEADER) {
			realPos = 0;
		} else if (getItemViewType(position) == TYPE_NORMAL1) {
			realPos = position - 1;
		} else if (getItemViewType(position) == TYPE_HEADER_NODATA_CIRCLE) {
			realPos = 0;
		} else if (getItemViewType(position) == TYPE_HEADER1) {
			realPos = 0;
		} else if (getItemViewType(position) == TYPE_NORMAL2) {
			// With no circles, theme position 3 gives index 0. Otherwise the circle title, the
			// circles and the theme title come first, so with three circles position 5 gives 5 - 2
			// - 3 = 0.
			if(datas.size() == 0){
				realPos = position - 3;
			}else {
				realPos = position - 2 - datas.size();
			}
		} else if (getItemViewType(position) == TYPE_HEADER_NODATA_THEME) {
			realPos = 0;
		} else {
			realPos = position;
		}
		return realPos;
	}

	public class MyHolderCircleTitle extends RecyclerView.ViewHolder {
		public TextView tv_more_circle;
		public RelativeLayout rl_more;

		public MyHolderCircleTitle(View view) {
			super(view);
			tv_more_circle = view.findViewById(R.id.tv_more_circle);
			rl_more = view.findViewById(R.id.rl_more);
		}
	}

	public class MyHolderCircleNodata extends RecyclerView.ViewHolder {
		public TextView tv_no_circle;

		public MyHolderCircleNodata(View view) {
			super(view);
			tv_no_circle = view.findViewById(R.id.tv_no_circle);
		}
	}

	public class MyHolderCircle extends RecyclerView.ViewHolder {
		public MyTextView circle_name;
		public ImageView iv_circle_bg;
		public ImageView circle_paymode;
		public TextView circle_desc;
		public TextView circle_desc1;

		public MyHolderCircle(View view) {
			super(view);
			circle_name = view.findViewById(R.id.circle_name);
			iv_circle_bg = view.findViewById(R.id.iv_circle_bg);
			circle_paymode = view.findViewById(R.id.circle_paymode);
			circle_desc = view.findViewById(R.id.circle_desc);
			circle_desc1 = view.findViewById(R.id.circle_desc1);
		}
	}

	/**
	 * The theme title row has a fixed layout, and its holder binds nothing.
	 */
	public class MyHolderThemeTitle extends RecyclerView.ViewHolder {

		public MyHolderThemeTitle(View view) {
			super(view);
		}
	}

	public class MyHolderTheme extends RecyclerView.ViewHolder {
		MyTextView tv_title;
		public TextView tv_name;
		public TextView tv_time;

		public MyHolderTheme(View view) {
			super(view);
			tv_title = view.findViewById(R.id.tv_title);
			tv_name = view.findViewById(R.id.tv_name);
			tv_time = view.findViewById(R.id.tv_time);
		}
	}
}
