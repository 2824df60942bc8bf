/*
 * Shows the signed-in user's profile page: it inflates a layout, fills the avatar, nickname and ID
 * from the DataManger singleton, and sends each row tap to another screen. onCreateView calls
 * init, which looks up the views, registers this fragment as their shared click listener and does
 * the first fill. Binding an invite code is the one asynchronous path: the request callback stores
 * the parsed reply in a field and posts a Message to Mhandler, which then opens the dialog.
 * Returning from the profile-edit screen with result 11 refreshes the avatar and nickname.
 */
package com.jaltavan.quanz.mvp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.user.UserBindInviteCode;
import com.jaltavan.quanz.mvp.im.imwidgets.CircleImageView;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.user.LoginActivity;
import com.jaltavan.quanz.mvp.view.Area.CollectActivity;
import com.jaltavan.quanz.mvp.view.person.BdyqmDialog;
import com.jaltavan.quanz.mvp.view.person.PersonInfoAboutMdqActivity;
import com.jaltavan.quanz.mvp.view.person.PersonInfoMoneyActivity;
import com.jaltavan.quanz.mvp.view.person.PersonInfoShareActivity;
import com.jaltavan.quanz.mvp.view.person.PersonInfoYjfkActivity;
import com.jaltavan.quanz.mvp.view.person.PersonInfoYzsfxxActivity;
import com.jaltavan.quanz.mvp.view.person.PersonInfoZhyaqActivity;
import com.jaltavan.quanz.mvp.view.person.PersonInfoZiLiaoActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PersonFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.personinfo, container, false);
        // Replaces the context stored in onAttach with the host activity, so Glide is bound to the
        // activity when init loads the avatar.
        mContext = getActivity();
        init(view);
        return view;
    }

    /**
     * These views are filled only by init, so onClick and onActivityResult depend on onCreateView
     * having run first.
     */
    CircleImageView ivHead;
    TextView tvNickname;
    TextView tvId;
    RelativeLayout personInfo1;
    RelativeLayout money;
    RelativeLayout rlTjgpy;
    RelativeLayout rlZhyaq;
    RelativeLayout rlSmrz;
    RelativeLayout rlBzyfk;
    TextView tvExit;
    private Context mContext;
    RelativeLayout rlGymdq;
    RelativeLayout shouchang;
    RelativeLayout rl_bdyqm;

    /**
     * Must get the inflated view, because every lookup is made on it. Each clickable row is given
     * this fragment as its listener, so a new row also needs a case in onClick.
     */
    public void init(View view) {
        ivHead = view.findViewById(R.id.iv_head);
        tvNickname = view.findViewById(R.id.tv_nickname);
        tvId = view.findViewById(R.id.tv_id);
        personInfo1 = view.findViewById(R.id.person_info1);
        personInfo1.setOnClickListener(this);
        money = view.findViewById(R.id.money);
        money.setOnClickListener(this);
        rlTjgpy = view.findViewById(R.id.rl_tjgpy);
        rlTjgpy.setOnClickListener(this);
        rlZhyaq = view.findViewById(R.id.rl_zhyaq);
        rlZhyaq.setOnClickListener(this);
        rlSmrz = view.findViewById(R.id.rl_smrz);
        rlSmrz.setOnClickListener(this);
        rlBzyfk = view.findViewById(R.id.rl_bzyfk);
        rlBzyfk.setOnClickListener(this);
        tvExit = view.findViewById(R.id.tv_exit);
        tvExit.setOnClickListener(this);
        rlGymdq = view.findViewById(R.id.rl_gymdq);
        rlGymdq.setOnClickListener(this);
        shouchang = view.findViewById(R.id.shouchang);
        shouchang.setOnClickListener(this);
        rl_bdyqm = view.findViewById(R.id.rl_bdyqm);
        rl_bdyqm.setOnClickListener(this);

        // With no third-party login stored, the views keep whatever the layout gives them.
        if (DataManger.getInstance().getLoginThird() != null) {

            Log.i("tls_sdk", "initView: thirdid=" + DataManger.getInstance().getLoginThird().getUserId() + "mContext=" + mContext + ",ivhead" + ivHead);
            //头像
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.club_head_bg);
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            // The placeholder shows until the image loads. The ALL strategy caches both the source
            // and the resized image on disk.
            Glide.with(mContext).load(DataManger.getInstance().getLoginThird().getAllHeadPic()).apply(options).into(ivHead);

            //昵称
            tvNickname.setText(DataManger.getInstance().getLoginThird().getNickName());
            // A null or empty ID shows only the label "ID："; an ID of "A7" shows "ID：A7".
            if (DataManger.getInstance().getLoginThird().getUniqueID() == null || DataManger.getInstance().getLoginThird().getUniqueID().equals("")) {
                tvId.setText("ID" + "：");
            } else {
                tvId.setText("ID" + "：" + DataManger.getInstance().getLoginThird().getUniqueID());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fragment attachment comes before onCreateView, so mContext is set even before
        // onCreateView replaces it.
        mContext = context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Chooses the screen by view ID. Most rows open an activity and expect no result.
        switch (v.getId()) {
            case R.id.shouchang:
                Intent intent11 = new Intent(getActivity(), CollectActivity.class);
                getActivity().startActivity(intent11);
                break;
            case R.id.rl_bdyqm://绑定邀请码
                getUserBindInviteCode();
                break;
            case R.id.person_info1:
                Intent intent6 = new Intent(getActivity(), PersonInfoZiLiaoActivity.class);
                // Request code 1 is what onActivityResult checks before it reloads the header.
                startActivityForResult(intent6, 1);
                break;
            case R.id.money:
                Intent intent = new Intent(getActivity(), PersonInfoMoneyActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_tjgpy:
                Intent intent1 = new Intent(getActivity(), PersonInfoShareActivity.class);
                getActivity().startActivity(intent1);
                break;
            case R.id.rl_zhyaq:
                Intent intent2 = new Intent(getActivity(), PersonInfoZhyaqActivity.class);
                getActivity().startActivity(intent2);
                break;
            case R.id.rl_smrz://实名认证
                Intent intent7 = new Intent(getActivity(), PersonInfoYzsfxxActivity.class);
                getActivity().startActivity(intent7);
                break;
            case R.id.rl_gymdq://关于页面
                Intent intent3 = new Intent(getActivity(), PersonInfoAboutMdqActivity.class);
                getActivity().startActivity(intent3);
                break;
            case R.id.rl_bzyfk:
                Intent intent4 = new Intent(getActivity(), PersonInfoYjfkActivity.class);
                getActivity().startActivity(intent4);
                break;
            case R.id.tv_exit:
                Intent intent5 = new Intent(getActivity(), LoginActivity.class);
                // Sets the isExit flag for LoginActivity. This fragment clears no login data
                // itself.
                intent5.putExtra("isExit", true);
                getActivity().startActivity(intent5);
                break;
        }
    }

    /**
     * Sends the bind-invite-code request. The reply is handled through Mhandler rather than inside
     * the callback.
     */
    public void getUserBindInviteCode() {
        AppRequest.getUserBindInviteCode(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp lets a response body be read only once, so the whole JSON is read into a
                // string and then parsed.
                String json = response.body().string();
                Gson gson = new Gson();
                // Stored in a field before the message is sent, because handleMessage reads
                // userBindInviteCode and not the message.
                userBindInviteCode = gson.fromJson(json, UserBindInviteCode.class);
                // Result code 1 is sent on as what 1 and code 2 as what 2, and each opens the
                // dialog in that mode. Any other code sends no message, so nothing appears.
                if (userBindInviteCode.getResultCode() == 1) {
                    bodyBean = userBindInviteCode.getBody();
                    Message msg = new Message();
                    msg.what = 1;
                    Mhandler.sendMessage(msg);
                } else if (userBindInviteCode.getResultCode() == 2) {
                    Message msg = new Message();
                    msg.what = 2;
                    Mhandler.sendMessage(msg);
                }
            }
        });
    }

    UserBindInviteCode userBindInviteCode = null;
    UserBindInviteCode.BodyBean bodyBean = null;
    /**
     * The no-argument Handler is tied to the looper of the thread that builds the fragment.
     * Posting to it moves the dialog work out of the network callback.
     */
    Handler Mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the fragment has left its activity shows no dialog.
            if (msg.what == 1 && isAdded()) {
                BdyqmDialog bdyqmDialog = new BdyqmDialog(getActivity(), userBindInviteCode, 1);
                bdyqmDialog.show();
            } else if (msg.what == 2 && isAdded()) {
                BdyqmDialog bdyqmDialog = new BdyqmDialog(getActivity(), userBindInviteCode, 2);
                bdyqmDialog.show();
            } else if (msg.what == 3) {
                String text = (String) msg.obj;
                BToast.showToast1(text);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("tls_sdk", "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode);
        if (DataManger.getInstance().getLoginThird() != null) {
            Log.i("tls_sdk", "onActivityResult: DataManger.getInstance().getLoginThird().getAllHeadPic()=" + DataManger.getInstance().getLoginThird().getAllHeadPic());
        }
        // Only a return from the profile screen (request 1) with result 11 reloads the avatar and
        // nickname from DataManger. Any other pair only logs.
        if (requestCode == 1 && resultCode == 11) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.club_head_bg);
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext).load(DataManger.getInstance().getLoginThird().getAllHeadPic()).apply(options).into(ivHead);
            tvNickname.setText(DataManger.getInstance().getLoginThird().getNickName());
        }
    }
}
