/*
 * Shows a paged list of notifications under the title "与我相关" in one of two modes picked by
 * LiveApp.intenttype. With 1, the rows are copied from LiveApp.cuslist and no paging listeners are
 * attached; otherwise pull-to-refresh reloads page 1 and scrolling to the end requests the next
 * page. getData sends the request through AppRequest, caches each raw response per page, and on
 * failure falls back to that cached page; both paths parse in onResponseJson on the UI thread.
 * onResponseJson updates the adapter's list and posts a message whose arg2 code tells handler to
 * refresh the list, show a toast or log in again by token. pageNum, isLoading and noMore are
 * shared between the scroll listener and the response path to pace paging.
 */
package com.jaltavan.quanz.mvp.view.Area.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.base.BaseRecycleViewAdapter;
import com.jaltavan.quanz.mvp.bean.area.YwxgBean;
import com.jaltavan.quanz.mvp.dsp.play.TCVodPlayerActivity;
import com.jaltavan.quanz.mvp.emoji.EmojiUtil;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;
import com.jaltavan.quanz.mvp.view.Area.YwxgInfoActivity;
import com.jaltavan.quanz.mvp.view.Area.ZuJiActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class YwxgActivity extends BaseActivity {


    private static final String TAG = "YwxgActivity";
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private YwxgAdapter ywxgAdapter;
    private String intenttype;
    /**
     * Body of the most recent page whose resultCode was 1; onResponseJson hands it to the adapter.
     */
    List<YwxgBean.BodyBean> list;
    /**
     * A separate list, so the rows it holds survive when LiveApp.cuslist is cleared in
     * initListView.
     */
    List<YwxgBean.BodyBean> newlist = new ArrayList<>();
    @BindView(R.id.find_swipeRefreshLayout)
    SwipeRefreshLayout findSwipeRefreshLayout;

    /**
     * Last page applied by onResponseJson; load-more asks for pageNum + 1, and pull refresh resets
     * it to 1.
     */
    int pageNum = 1;
    int pageSize = 10;
    /**
     * Set on the UI thread before a load-more request and cleared in onFailure, which runs on
     * OkHttp's callback thread, hence volatile.
     */
    private volatile boolean isLoading;
    /**
     * Set when a successful page has a null or empty body; any later successful page with rows,
     * such as a page-1 refresh, clears it.
     */
    private boolean noMore;

    @BindView(R.id.tv_listview_empty)
    TextView tvListviewEmpty;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ywxg);
        // Must follow setContentView, because the generated binding looks the views up in the
        // window's decor view.
        ButterKnife.bind(this);
        Log.i(TAG, "onCreate: stype" + intenttype);
        initTitleBar();
        // Runs after bind, since initPullRefresh uses the bound findSwipeRefreshLayout.
        initListView();

    }

    @Override
    public void initView() {

    }

    public void initListView() {
        recyclerView = (RecyclerView) findViewById(R.id.ywxg_list);
        //设置布局管理器
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        ywxgAdapter = new YwxgAdapter(this);
        recyclerView.setAdapter(ywxgAdapter);

        // In mode 1 the rows arrive already loaded, so no refresh or load-more listener is
        // attached and the list never changes afterwards.
        if (LiveApp.intenttype == 1) {
            for (int i = 0; i < LiveApp.cuslist.size(); i++) {
                newlist.add(LiveApp.cuslist.get(i));
            }
            ywxgAdapter.setDatas(newlist);
            // Cleared only after copying; newlist still holds the rows.
            LiveApp.cuslist.clear();
            ywxgAdapter.notifyDataSetChanged();
        } else {
            initPullRefresh();
            initLoadMoreListener();
        }


    }

    /**
     * 下拉刷新
     */
    private void initPullRefresh() {
        findSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // pageNum is reset before the request, so the next load-more after a refresh asks
                // for page 2.
                pageNum = 1;
                getData(1);
                // The spinner is hidden at once instead of when the response arrives.
                findSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initLoadMoreListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every onScrolled and read when scrolling becomes idle.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling settles with the last row visible. For example, with 10
                // rows, lastVisibleItem 9 gives 9 + 1 == 10. Each such stop requests the next
                // page, unless one is loading or the last one came back empty.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && ((lastVisibleItem + 1) == ywxgAdapter.getItemCount()) && !isLoading && !noMore) {
                    // Set before the request so that further idle events during the request do not
                    // send it again.
                    isLoading = true;
                    // pageNum moves only when a page is applied, so a failed page with no cached
                    // copy is asked for again on the next stop at the end.
                    getData(pageNum + 1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because initListView always sets a LinearLayoutManager.
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void requestData() {

        // Only mode 2 fetches page 1 here; with 1 the rows come from initListView, and any other
        // value starts empty until a pull refresh.
        if (LiveApp.intenttype == 2) {
            getData(1);
        }
    }

    /**
     * Page results are cached under Const.uid + API path + page number, so page 2 and page 3 have
     * separate entries. Results are read on the UI thread and shown through handler.
     */
    public void getData(final int pagenum) {
        AppRequest.getYwxgInfo(pagenum, pageSize, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cleared here so that a later scroll can retry the same page.
                isLoading = false;
                // Same key as the one written in onResponse, so this reads the last successful
                // body for this exact page.
                final String cachestr = PreferenceUtil.getInstance().getCacheSp(Const.uid + "/api/recentnotification/getRecentNotificationPagedList" + pagenum);
                Log.i(TAG, "onFailure: cachestr=" + cachestr);
                if (!cachestr.equals("")) {
                    // On the UI thread, as the list is built there (after onCreate's first load).
                    runOnUiThread(new Runnable() { public void run() { onResponseJson(cachestr, pagenum); } });
                }
                // The offline toast is sent even when a cached page was shown.
                Message msg = new Message();
                msg.obj = "当前网络状况不佳！请检查是否联网";
                msg.arg2 = -9;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body on OkHttp's callback thread; the string can be read only
                // once.
                final String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData=" + jsonData);
                String cacheurl = Const.uid + "/api/recentnotification/getRecentNotificationPagedList" + pagenum;
                // The raw body is cached before parsing, whatever its resultCode.
                PreferenceUtil.getInstance().setCacheSp(cacheurl, jsonData);
                // On the UI thread: requestData runs inside setContentView, before initListView makes
                // the adapter, and the adapter's list must not change off the UI thread.
                runOnUiThread(new Runnable() { public void run() { onResponseJson(jsonData, pagenum); } });
            }
        });
    }

    /**
     * Both callers post this to the UI thread. resultCode 1 applies the page, -1 starts a token
     * login, and any other code shows errorMsg as a toast.
     */
    public void onResponseJson(String jsonData, int pagenum) {
        // Cleared here too, since cached and network results both end in this method.
        isLoading = false;
        YwxgBean date;
        try {
            date = new Gson().fromJson(jsonData, YwxgBean.class);
        } catch (JsonParseException e) {
            date = null;
        }
        // Text that fails to parse is dropped silently: no toast, and the list and paging state
        // stay as they were.
        if (date == null) {
            return;
        }
        if (date.getResultCode() == 1) {
            list = date.getBody();
            // For example, if page 3 returns an empty body, noMore becomes true and scrolling
            // stops requesting page 4.
            noMore = list == null || list.isEmpty();
            // After page 2 is applied, pageNum is 2 and the next load-more asks for 3.
            pageNum = pagenum;
            Message msg = new Message();
            msg.arg2 = 1;
            // Page 1 replaces the rows; later pages are appended to the adapter's own list. A null
            // page-1 body gives zero rows through getItemCount.
            if (pagenum == 1) {
                ywxgAdapter.setDatas(list);
            } else {
                ywxgAdapter.getDatas().addAll(list);
            }
            // The list is changed first, then the message asks handler to redraw it and update the
            // empty view.
            handler.sendMessage(msg);

        } else if (date.getResultCode() == -1) {
            Message msg = new Message();
            msg.arg2 = -1;
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.obj = date.getErrorMsg();
            msg.arg2 = -9;
            handler.sendMessage(msg);
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so it is bound to the main
     * looper; onFailure can post toasts to it from the network thread. It dispatches on arg2, not
     * on what.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg2) {
                case 1:
                    ywxgAdapter.notifyDataSetChanged();
                    // The empty-list text is shown only after a successful page leaves zero rows.
                    tvListviewEmpty.setVisibility(ywxgAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    break;
                case -9:
                    String errormsg = (String) msg.obj;
                    BToast.showToast(LiveApp.getContext(), errormsg);
                    break;
                case -1:
                    CallBackUtil mcallback = CallBackUtil.getInstance();
                    // When the token login reports type 1, page 1 is fetched again; other types
                    // leave the list as it is.
                    mcallback.setCallback(YwxgActivity.this, new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int type, String msg) {
                            if (type == 1) {
                                getData(1);
                            }
                        }
                    });
                    mcallback.loginByToken(YwxgActivity.this);
                    break;

            }
        }
    };

    /**
     * An inner, non-static class, so row clicks can call startActivityForResult on this activity.
     * Its rows live in datas from BaseRecycleViewAdapter.
     */
    public class YwxgAdapter extends BaseRecycleViewAdapter {
        private Context context;
        private SpannableString replaceString;

        public YwxgAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_ywxg_item, parent, false);
            return new YwxgViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            YwxgViewHolder viewHolder = (YwxgViewHolder) holder;
            final YwxgBean.BodyBean bodyBean = (YwxgBean.BodyBean) datas.get(position);

            Log.i("kk", "type=" + bodyBean.getType() + ",contentTxt=" + bodyBean.getContentTxt());
            RequestOptions options = new RequestOptions();
            options.placeholder(R.color.bg_no_photo);
            options.diskCacheStrategy(DiskCacheStrategy.ALL);

            // Names are HTML-escaped before being wrapped in font tags, so a user name containing
            // "<b>" shows as literal text. String.valueOf turns a null name into "null".
            String fullNameTxt1 = "<font color='#7e85a1'>" + TextUtils.htmlEncode(String.valueOf(bodyBean.getOprtUserName())) + "</font>" +
                    "<font color='#999999'>(" + TextUtils.htmlEncode(String.valueOf(bodyBean.getCircleName())) + ")</font>";
            viewHolder.ywxg_item_name.setText(Html.fromHtml(fullNameTxt1));
            viewHolder.ywxg_item_time.setText(bodyBean.getTransformTime());
            viewHolder.circle_name.setText(bodyBean.getCircleName());
            // Holders are reused, so every optional view is hidden first; otherwise a row could
            // keep the like icon of an earlier type-2 row.
            viewHolder.circle_name.setVisibility(View.GONE); //都先设置为gone
            viewHolder.iv_dianzan.setVisibility(View.GONE);
            viewHolder.ywxg_item_desc.setVisibility(View.GONE);

            // Type 2 shows only the like icon, 1 and 4 show text with emoji images, 3 prefixes the
            // question text, and 5 shows a saved label. Any other type shows neither.
            if (bodyBean.getType() == 2) {
                viewHolder.iv_dianzan.setVisibility(View.VISIBLE);
                viewHolder.ywxg_item_desc.setVisibility(View.GONE);
            } else if (bodyBean.getType() == 1 || bodyBean.getType() == 4) {
                replaceString = new SpannableString(bodyBean.getContentTxt());
                // The spans are set on replaceString in place, so the return value is not needed.
                replaceEmoticons(replaceString, 0);
                viewHolder.ywxg_item_desc.setText(replaceString);
                viewHolder.ywxg_item_desc.setTextColor(Color.parseColor("#000000"));
                viewHolder.ywxg_item_desc.setTextSize(16);
                viewHolder.ywxg_item_desc.setVisibility(View.VISIBLE);

            } else if (bodyBean.getType() == 3) {
                viewHolder.ywxg_item_desc.setText("向你提问:" + bodyBean.getContentTxt());
                viewHolder.ywxg_item_desc.setTextColor(Color.parseColor("#000000"));
                viewHolder.ywxg_item_desc.setTextSize(16);
                viewHolder.ywxg_item_desc.setVisibility(View.VISIBLE);
            } else if (bodyBean.getType() == 5) {
                viewHolder.ywxg_item_desc.setText("已收藏");
                viewHolder.ywxg_item_desc.setTextColor(Color.parseColor("#1d465c"));
                viewHolder.ywxg_item_desc.setTextSize(12);
                viewHolder.ywxg_item_desc.setVisibility(View.VISIBLE);
            }
            // Only the avatar gets the placeholder and the full disk caching; the preview image
            // below loads without these options.
            String url = bodyBean.getFullOprtUserFace();
            Glide.with(context).load(url).apply(options).into(viewHolder.ywxg_item_headimg);
            // The preview is the first attachment, else the video cover, else hidden. The hidden
            // branch clears a preview left by a reused holder.
            if (bodyBean.getAttmList() != null && bodyBean.getAttmList().size() > 0) {
                String url1 = ((YwxgBean.BodyBean.AttmListBean) bodyBean.getAttmList().get(0)).getFullPath();
                viewHolder.ywxg_item_descimg.setVisibility(View.VISIBLE);
                Log.i(TAG, "onBindViewHolder: url1=" + url1);
                Glide.with(context).load(url1).into(viewHolder.ywxg_item_descimg);
            } else if (bodyBean.getVedioObj() != null) {
                String url1 = bodyBean.getVedioObj().getCoverURL();
                viewHolder.ywxg_item_descimg.setVisibility(View.VISIBLE);
                Log.i(TAG, "onBindViewHolder: url1=" + url1);
                Glide.with(context).load(url1).into(viewHolder.ywxg_item_descimg);

            }else{
                viewHolder.ywxg_item_descimg.setVisibility(View.GONE);
            }

            viewHolder.ywxg_item_headimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     Intent intent = new Intent(context, ZuJiActivity.class);
                       intent.putExtra("userid",""+bodyBean.getOprtUserId());
                       intent.putExtra("username",bodyBean.getOprtUserName());
                       context.startActivity(intent);

                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks go through only when OnClickUtil.isFastClick() returns true.
                    if (OnClickUtil.isFastClick()) {
                        // Rows without a video open the detail page with request code 5, which
                        // onActivityResult watches; video rows open the player with no result
                        // expected.
                        if (bodyBean.getVedioObj()==null) {
                            Intent intent = new Intent(YwxgActivity.this, YwxgInfoActivity.class);
                            Log.i("recentId", "" + bodyBean.getRecentId());
                            intent.putExtra("recentid","" + bodyBean.getRecentId());
                            startActivityForResult(intent,5);
                        }else{
                                    Intent intent = new Intent(YwxgActivity.this, TCVodPlayerActivity.class);
                                    Log.i("recentId", "" + bodyBean.getRecentId());
                                    intent.putExtra("recentId",""+bodyBean.getRecentId());
                                    startActivity(intent);
                        }



                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            return datas == null ? 0 : datas.size();
        }

        /**
         * Covers each bracketed token that has an emoji drawable with a half-size ImageSpan;
         * tokens without a drawable stay as plain text. For example, in "ab[x]" the match runs
         * from 2 to 5 and the key is "[x]". The start argument is not read.
         */
        private SpannableString replaceEmoticons(SpannableString replaceString, int start) {

            // Matches '[' followed by one or more characters other than ']' and then ']', so "[]"
            // stays text and "[a][b]" gives two tokens.
            Pattern pattern = Pattern.compile("\\[[^\\]]+\\]");//正则表达式用于匹配表情的文本内容
            Matcher matcher = pattern.matcher(replaceString);
            while (matcher.find()) {
                int ss56ss = matcher.groupCount();
                Log.i("ss56ss", "" + ss56ss);
                String emotionName = matcher.group();
                int startIndex = matcher.start();
                // start plus the group's length equals matcher.end(), the index just past ']'.
                int endIndex = matcher.start() + matcher.group().length();
                String key = replaceString.subSequence(startIndex, endIndex).toString();
                Drawable drawable = EmojiUtil.getEmotDrawable(context, key, 0.3f);
                if (drawable != null) {
                    // Assumes EmojiUtil returns a BitmapDrawable; any other Drawable type would
                    // throw ClassCastException.
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    Matrix matrix = new Matrix();
                    matrix.postScale(0.5f, 0.5f);//缩小表情大小
                    // Scales both sides by 0.5 with filtering, so a 40×40 bitmap becomes 20×20.
                    Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    ImageSpan imageSpan = new ImageSpan(YwxgActivity.this, resizedBitmap);
                    // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the token out of the
                    // image span.
                    replaceString.setSpan(imageSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return replaceString;
        }

        // 数据绑定
        class YwxgViewHolder extends RecyclerView.ViewHolder {
            ImageView ywxg_item_headimg;
            TextView ywxg_item_name;
            TextView ywxg_item_desc;
            ImageView iv_dianzan;
            TextView ywxg_item_time;
            ImageView ywxg_item_descimg;
            TextView circle_name;


            /**
             * Looks each child view up once per holder, so binding a reused row does no further
             * searching.
             */
            public YwxgViewHolder(View itemView) {
                super(itemView);
                ywxg_item_headimg = (ImageView) itemView.findViewById(R.id.ywxg_item_headimg);
                ywxg_item_name = (TextView) itemView.findViewById(R.id.ywxg_item_name);
                ywxg_item_desc = (TextView) itemView.findViewById(R.id.ywxg_item_desc);
                iv_dianzan = (ImageView) itemView.findViewById(R.id.iv_dianzan);
                ywxg_item_time = (TextView) itemView.findViewById(R.id.ywxg_item_time);
                ywxg_item_descimg = (ImageView) itemView.findViewById(R.id.ywxg_item_descimg);
                circle_name = (TextView) itemView.findViewById(R.id.circle_name);
            }
        }
    }


    /**
     * 标题栏初始化处理
     **/
    private void initTitleBar() {
        // Of the title bar, only the back arrow and the title stay visible; the arrow finishes the
        // activity.
        View includeView = findViewById(R.id.include_title_bar);
        ImageView iv_Title_back = (ImageView) includeView.findViewById(R.id.iv_title_back);
        TextView tv_Title_back = (TextView) includeView.findViewById(R.id.tv_title_back);
        TextView tv_Title_Title = (TextView) includeView.findViewById(R.id.tv_title_title);
        ImageView iv_title_next = (ImageView) includeView.findViewById(R.id.iv_title_next);
        TextView tv_title_next = (TextView) includeView.findViewById(R.id.tv_title_next);
        TextView tvTitleDesc = (TextView) includeView.findViewById(R.id.tv_title_desc);
        tv_Title_back.setVisibility(View.GONE);
        iv_title_next.setVisibility(View.GONE);
        tv_title_next.setVisibility(View.GONE);
        tv_Title_Title.setText("与我相关");
        tvTitleDesc.setVisibility(View.GONE);
        iv_Title_back.setVisibility(View.VISIBLE);
        iv_Title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: requestCode="+requestCode+",resultCode="+resultCode);
        // 5 is the request code used when opening the detail page; a result of 1 from it reloads
        // page 1.
        if(requestCode==5&&resultCode==1){
            getData(1);
        }
    }


}
