/*
 * Binds a list of ScItem.BodyBean posts into RecyclerView rows and toggles each post's collect
 * flag through network requests. onBindViewHolder fills a row with the poster's avatar, name,
 * time, circle name, text, images or video cover, and wires taps to the profile, detail, player
 * and image-pager screens. The collect button calls deleteSc or addSc. Their response callbacks
 * parse the JSON resultCode and post a Message to the shared handler. The handler reads arg2 to
 * either update the flag in datas and redraw that row, log in again by token and retry the same
 * request, or toast the server's error text.
 */
package com.jaltavan.quanz.mvp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseRecycleViewAdapter;
import com.jaltavan.quanz.mvp.bean.area.AttmListBean;
import com.jaltavan.quanz.mvp.bean.area.CircleItem;
import com.jaltavan.quanz.mvp.bean.area.ScItem;
import com.jaltavan.quanz.mvp.bean.msg.request.VideoListBean;
import com.jaltavan.quanz.mvp.dsp.play.TCVodPlayerActivity;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.view.Area.ImagePagerActivity;
import com.jaltavan.quanz.mvp.view.Area.YwxgInfoActivity;
import com.jaltavan.quanz.mvp.view.Area.ZuJiActivity;
import com.jaltavan.quanz.mvp.view.Area.viewholder.CircleViewHolder;
import com.jaltavan.quanz.mvp.view.Area.viewholder.ImageViewHolder;
import com.jaltavan.quanz.mvp.view.Area.widget.MultiImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The datas list is inherited from BaseRecycleViewAdapter; the handler and the bind code both
 * index into it by adapter position.
 */
public class CircleScAdapter extends BaseRecycleViewAdapter<ScItem.BodyBean> implements View.OnClickListener {
    private Context context;
    private static final String TAG="CircleScAdapter";
    private List<VideoListBean.BodyBean> mVideoList;
    /**
     * View type that onBindViewHolder treats as a header row; getItemViewType below never returns
     * it.
     */
    public final static int TYPE_HEAD = 0;
    public CircleScAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getItemViewType(int position){
        ScItem.BodyBean model = datas.get(position);
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the layout's own layout_* attributes
        // are applied by the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_circle_item_sc, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        Log.i("xlxl",""+position);
        // As written, getItemViewType returns 2, so this comparison with TYPE_HEAD (0) does not
        // match and binding continues in the else branch.
        if (getItemViewType(position) == TYPE_HEAD) {
            HeaderViewHolder baseHeaderViewHolder = (HeaderViewHolder) viewHolder;
        } else {
            CircleViewHolder holder = (CircleViewHolder) viewHolder;
            final ScItem.BodyBean item = datas.get(position);

            String estateId=String.valueOf(item.getCircleId());
            String estateId1=String.valueOf(item.getAutoId());
            // The recent id is turned into text here and parsed back to an int when the collect
            // button is tapped.
            String rencentId1=String.valueOf(item.getRecentId());
            CircleItem.BodyBean.VedioObjBean videoObj= item.getVedioObj();
            String userName=item.getPublishUserName();
            String headImg=item.getAllPublishUserHeadPic();
            Log.i("headImgss",""+headImg);
            String contentStr=item.getContent();
            Log.i("content",""+contentStr);
            String createTime=item.getCreated();
            final List<AttmListBean> photoDatas=item.getAttmList();

            // Using the view's current drawable as the placeholder keeps a recycled row showing
            // its previous avatar until the new one loads. DiskCacheStrategy.ALL caches both the
            // source and the resized image.
            RequestOptions options=new RequestOptions();
                    options.placeholder(holder.headIv.getDrawable());
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.dontAnimate();
            options.skipMemoryCache(false);
                    Glide.with(context).load(headImg)
                            .apply(options)
                            .into(holder.headIv);

            // Tapping the avatar opens the poster's ZuJiActivity, passing the user id as a string
            // plus the display name.
            holder.headIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ZuJiActivity.class);
                    intent.putExtra("userid", String.valueOf(item.getPublishUserId()));
                    intent.putExtra("username", item.getPublishUserName());
                    context.startActivity(intent);
                }
            });

            // The row opens only when OnClickUtil.isFastClick() returns true. A post with no video
            // object goes to the detail screen; a post with one goes to the player.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(OnClickUtil.isFastClick()){
                        if(item.getVedioObj()==null){
                            Intent intent = new Intent(context, YwxgInfoActivity.class);
                            Log.i("recentid",""+item.getRecentId());
                            // Both puts use the key "recentid", and Intent keeps the last value,
                            // so the detail screen receives getRecentId(), not getAutoId().
                            intent.putExtra("recentid",""+item.getAutoId());
                            intent.putExtra("issc","1");
                            intent.putExtra("recentid",""+item.getRecentId());
                            context.startActivity(intent);

                        }else {
                            // The player gets the auto id as markId, issc "1", type 3 and the
                            // recent id. The cover tap further down passes only recentId.
                            Intent intent = new Intent(context, TCVodPlayerActivity.class);
                            Log.i("recentid",""+item.getRecentId());
                            intent.putExtra("markId",""+item.getAutoId());
                            intent.putExtra("issc","1");
                            intent.putExtra("type",3);
                            intent.putExtra("recentId",""+item.getRecentId());
                            context.startActivity(intent);
                        }

                    }
                }
            });

            holder.nameTv.setText(userName);
            holder.timeTv.setText(item.getTransformTime());
            holder.circle_name.setText(item.getCircleName());
            // The icon reflects the flag held in datas. The handler flips that flag and calls
            // notifyItemChanged, which re-runs this bind to switch the drawable.
            if(item.isHvaeCollect()){
                holder.btn_sc.setImageResource(R.drawable.item_sc1);
            }else {
                holder.btn_sc.setImageResource(R.drawable.item_sc2);
            }

            // The flag is read at tap time, so the action follows the latest state in datas rather
            // than the state at bind time.
            holder.btn_sc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "onClick: isHvaeCollect="+item.isHvaeCollect());
                    if(item.isHvaeCollect()){
                        deleteSc(Integer.parseInt(rencentId1),position);
                    }else {
                        addSc(Integer.parseInt(rencentId1),position);
                    }
                }
            });



            // Empty or null content hides the text view entirely instead of leaving a blank line.
            // The GONE calls after it hide comment and button areas that this list does not use.
            if (!TextUtils.isEmpty(contentStr)) {
                holder.contentTv.setText(contentStr);
            }
            holder.contentTv.setVisibility(TextUtils.isEmpty(contentStr) ? View.GONE : View.VISIBLE);
            holder.digCommentBody.setVisibility(View.GONE);
            holder.digLine.setVisibility(View.GONE);
            holder.btn_next.setVisibility(View.GONE);
            holder.rl_btn_all.setVisibility(View.GONE);
            if (holder.viewType == 2) {
                //imageview
                if (holder instanceof ImageViewHolder) {
                    // With no attachments, the multi-image view is hidden so a recycled row does
                    // not keep showing another post's pictures.
                    if(photoDatas!=null&&photoDatas.size()>0){
                        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                        imageViewHolder.multiImageView.setVisibility(View.VISIBLE);
                        imageViewHolder.multiImageView.setList(photoDatas);
                        imageViewHolder.multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // The tapped view's measured size and the tapped index are passed
                                // on. The URL list is rebuilt from every attachment in its
                                // original order, so the index lines up with the pager's pages;
                                // for example, tapping the third of four images opens page 2.
                                ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                                List<String> photoUrls = new ArrayList<>();
                                for ( AttmListBean photoData : photoDatas) {
                                    photoUrls.add(photoData.getFullPath());
                                }
                                ImagePagerActivity.startImagePagerActivity(context, photoUrls, position, imageSize);
                            }
                        });
                    }else{
                        ((ImageViewHolder) holder).multiImageView.setVisibility(View.GONE);
                    }
                }
                Log.i(TAG, "onBindViewHolder: videoobj="+videoObj);
                // A video object shows the cover frame and hides nothing else. Without one, the
                // whole video area is set GONE.
                if(videoObj!=null){
                    Log.i(TAG, "onBindViewHolder: videoobj="+videoObj+"url="+videoObj.getVideoURL());
                    holder.videoBody.setVisibility(View.VISIBLE);
                    RequestOptions rggg=new RequestOptions();
                    rggg.placeholder(holder.iv_video_frame.getDrawable());
                    rggg.diskCacheStrategy(DiskCacheStrategy.ALL);
                    rggg.skipMemoryCache(false);
                    rggg.dontAnimate();
                    Glide.with(context).load(videoObj.getCoverURL()).apply(rggg).into(holder.iv_video_frame);
                    holder.iv_video_frame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if(OnClickUtil.isFastClick()){
                                Intent intent = new Intent(context, TCVodPlayerActivity.class);
                                Log.i("recentId",""+item.getRecentId());
                                intent.putExtra("recentId",""+item.getRecentId());
                                context.startActivity(intent);
                            }

            }
        });


                }else{
                    holder.videoBody.setVisibility(View.GONE);
                }
            }

        }


    }


    /**
     * Holder type for the TYPE_HEAD branch. It only wraps the item view and holds no child views.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }



    @Override
    public int getItemCount() {
        // Logs the size when a list is present. A null list counts as zero rows.
        if(datas!=null){
            Log.i("xxsss",""+datas.size());
        }
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }


    /**
     * Sends the delete-collect-mark request. The response is handled like deleteSc, except that a
     * network failure is only logged and there is no branch for other result codes.
     */
    public void deleteCollectMark(final int recentid, final int position){
        AppRequest.deleteCollectMark(recentid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "onFailure: 取消删除发送消息失败！！！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() reads and closes the body, so it can be called only once per
                // response.
                String jsonData=response.body().string();
                Log.i(TAG, "onResponse: jsonData="+jsonData);
                try {


                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(jsonData);
                    int resultCode = jsonObject.getInt("resultCode");
                    // resultCode 1 means success: arg2 1 tells the handler to clear the flag at
                    // this position. -1 asks for a token login and a retry with the same recent id
                    // and position.
                    if (resultCode == 1) {
                        Message message=new Message();
                        message.arg2=1;
                        message.what=position;
                        message.obj=false;
                        handler.sendMessage(message);
                    } else if(resultCode==-1){
                        Message message=new Message();
                        message.arg2=2;
                        message.what=recentid;
                        message.obj=position;
                        handler.sendMessage(message);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            default:
                break;
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the adapter. Network
     * callbacks post here so that datas changes and notifyItemChanged run on that thread. Message
     * layout: arg2 picks the action, what carries a position or recent id, and obj carries a
     * Boolean, a position or error text.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg2) {
                // Stores the new collect state for the row at position what and redraws only that
                // row. For example, what=3 and obj=false un-highlights the fourth row.
                case 1:
                    int position1=msg.what;
                    boolean isSc=(boolean)msg.obj;

                    Log.i(TAG, "handleMessage: position="+position1+",isSc="+isSc);
                    ((ScItem.BodyBean) datas.get(position1)).setHvaeCollect(isSc);
                    notifyItemChanged(position1);
                    break;
                // Registers a callback and then calls loginByToken. Only a login resultCode of 1
                // retries deleteCollectMark with the saved id and position. Any other code drops
                // the request.
                case 2:
                    final int mrecentid =msg.what;
                    final int mpposition =(Integer) msg.obj;
                    CallBackUtil instance = CallBackUtil.getInstance();
                    instance.setCallback((Activity) context, new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int resultCode, String errorMsg) {
                            if (resultCode == 1) {
                                deleteCollectMark(mrecentid,mpposition);
                            }
                        }
                    });
                    instance.loginByToken((Activity) context);
                    break;
                // Same login-then-retry flow as case 2, but it repeats deleteSc.
                case 3:
                    final  int recentid_dsc=msg.what;
                    final int position_dsc=(Integer) msg.obj;
                    CallBackUtil instance_dsc = CallBackUtil.getInstance();
                    instance_dsc.setCallback((Activity) context, new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int resultCode, String errorMsg) {
                            if (resultCode == 1) {
                                deleteSc(recentid_dsc,position_dsc);
                            }
                        }
                    });
                    instance_dsc.loginByToken((Activity) context);
                    break;

                // Same login-then-retry flow, but it repeats addSc.
                case 4:
                    final  int recentid_dsc1=msg.what;
                    final int position_dsc1=(Integer) msg.obj;
                    CallBackUtil instance_dsc1 = CallBackUtil.getInstance();
                    instance_dsc1.setCallback((Activity) context, new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int resultCode, String errorMsg) {
                            if (resultCode == 1) {
                                addSc(recentid_dsc1,position_dsc1);
                            }
                        }
                    });
                    instance_dsc1.loginByToken((Activity) context);
                    break;

                // Shows the server's errorMsg using the application context, so the toast does not
                // depend on the row's activity.
                case 8:
                    String err=(String)msg.obj;
                    BToast.showToast(LiveApp.getContext(),err);
                    break;
            }
        }
    };

    /**
     * Shows a blocking progress dialog and then removes the collect mark. The dialog is dismissed
     * on both failure and response, before the body is parsed.
     */
    public void deleteSc(final int recentid,final int position){

        LoadingProgress.getInstance().show(context,"正在操作中....");
        Log.i(TAG, "deleteSc: recentid="+recentid);
        AppRequest.deleteSc(recentid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                String jsonData=response.body().string();
                Log.i(TAG, "onResponse: jsonData="+jsonData);
                try {

                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(jsonData);
                    int resultCode = jsonObject.getInt("resultCode");
                    // getString throws if errorMsg is absent. The catch then absorbs it, and no
                    // message is sent even when resultCode is 1.
                    String errorMsg=jsonObject.getString("errorMsg");
                    if (resultCode == 1) {
                        Message message=new Message();
                        message.arg2=1;
                        message.what=position;
                        message.obj=false;
                        handler.sendMessage(message);
                    } else if(resultCode==-1){
                        Message message=new Message();
                        message.what=recentid;
                        message.arg2=3;
                        message.obj=position;
                        handler.sendMessage(message);
                    }else{
                        Message message=new Message();
                        message.arg2=8;
                        message.obj=errorMsg;
                        handler.sendMessage(message);
                    }
                }catch (Exception e){

                    e.printStackTrace();
                }

            }
        });
    }




    /**
     * Adds a collect mark with the same progress dialog and result-code handling as deleteSc.
     * Session expiry routes to case 4.
     */
    public void addSc(final int recentid, final int position){

        LoadingProgress.getInstance().show(context,"正在操作中....");
        AppRequest.addSc(recentid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                String jsonData=response.body().string();
                Log.i(TAG, "onResponse: 设置添加收藏成功.."+jsonData);
                try {

                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(jsonData);
                    int resultCode = jsonObject.getInt("resultCode");
                    String errorMsg=jsonObject.getString("errorMsg");
                    if (resultCode == 1) {
                        Log.i(TAG, "onResponse: 设置置顶成功...");

                        ((ScItem.BodyBean) datas.get(position)).setHvaeCollect(true);
                        // The flag is already set in datas on this callback thread. The message
                        // then sets it again on the handler's thread and triggers the row redraw.
                        Message message=new Message();
                        message.arg2=1;
                        message.what=position;
                        message.obj=true;
                        handler.sendMessage(message);
                    } else if(resultCode==-1){
                        Message message=new Message();
                        message.what=recentid;
                        message.arg2=4;
                        message.obj=position;
                        handler.sendMessage(message);
                    }else{
                        Message message=new Message();
                        message.arg2=8;
                        message.obj=errorMsg;
                        handler.sendMessage(message);
                    }
                }catch (Exception e){

                    e.printStackTrace();
                }

            }
        });
    }


}
