/*
 * Screen for picking background music. It builds a two-tab pager, fetches music categories over
 * the network and shows them in a grid. Tapping a grid item opens a FullScreenDialog for that
 * category in mode 1, and the search bar opens it in mode 2. loadmusic either reuses a file
 * already in the app's loadmusic folder or starts an Aria download. backToEditActivity updates the
 * shared LiveApp.isBgm state, puts the choice in a result Intent with code 1 and finishes. The
 * static player is created in initViews and stopped in onDestroy.
 */
package com.jaltavan.quanz.mvp.dsp.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.msg.response.MusicType;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.Player;
import com.jaltavan.quanz.mvp.view.Area.widget.MyGridView;
import com.jaltavan.quanz.mvp.view.Area.widget.SimpleViewPagerIndicator;
import com.jaltavan.quanz.mvp.view.Area.widget.StickyNavLayout;
import com.jaltavan.quanz.mvp.view.Area.widget.WrapContentHeightViewPager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 选择BGM
 */
public class BgmChooseActivity extends BaseActivity {

    private static final String TAG = "BgmChooseActivity";

    private SimpleViewPagerIndicator mIndicator;
    private WrapContentHeightViewPager mViewPager;

    /**
     * Tab titles. Their count sets the indicator tabs and the count of the adapter built in
     * initDatas, and their order matches the two fragments added to fragmentList.
     */
    private String[] mTitles = new String[]{"热门", "本地"};

    private MusicFragment musicFragment;
    private LocalMusicFragment localMusicFragment;
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;

    private LinearLayout search_layout;
    private StickyNavLayout stickyNavLayout;

    /**
     * Static, so it is shared with other code rather than tied to one instance. Each initViews
     * replaces it with a new Player, and onDestroy calls stop on it.
     */
    public static Player player;

    /**
     * Written on the OkHttp worker thread in getMusicType and read on the main thread in handler
     * after the success message arrives.
     */
    private MusicType musictypebean;
    private List<MusicType.BodyBean> musictypelist = new ArrayList<>();

    /**
     * With the no-argument constructor the Handler binds to the looper of the thread that builds
     * the activity, the main thread, so handleMessage may touch the grid. getMusicType sends arg2
     * == 1 only after a parse succeeds. The handler then takes the parsed body as musictypelist
     * and installs a new grid adapter over it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg2 == 1) {
                musictypelist = musictypebean.getBody();
                Log.i(TAG, "handleMessage: oiu" + musictypelist.size());
                // The adapter holds this same list object, so the grid click listener and the
                // adapter index the same items by position.
                gridAdapter = new MyGridAdapter(BgmChooseActivity.this, musictypelist);
                gridView.setAdapter(gridAdapter);

            }

        }
    };
    private MyGridView gridView;
    private BaseAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_music);

        // initViews must run first because initDatas and initEvents use the mIndicator and
        // mViewPager it looks up.
        initTitleBar();
        initViews();
        initDatas();
        initEvents();

    }

    @Override
    public void initView() {

    }

    private void initEvents() {
        // Only scroll progress is forwarded: the page index and offset fraction let the indicator
        // follow a swipe. For example, halfway from tab 0 to tab 1 gives position 0 and offset
        // 0.5.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Gives the indicator its titles and builds a FragmentPagerAdapter whose count is the title
     * count. Its getItem reads fragmentList, so mTitles must never be longer than fragmentList.
     */
    private void initDatas() {
        mIndicator.setTitles(mTitles);
        for (int i = 0; i < mTitles.length; i++) {
        }
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mTitles.length;
            }
        };
    }

    /**
     * Looks up views, fills fragmentList in mTitles order and attaches MyPagerAdapter before
     * linking the indicator. It then creates the player, wires the grid and search clicks, and
     * finally starts the category request.
     */
    private void initViews() {
        mIndicator = (SimpleViewPagerIndicator) findViewById(R.id.bgm_choose_indicator);
        mViewPager = (WrapContentHeightViewPager) findViewById(R.id.bgm_choose_viewpager);
        musicFragment = new MusicFragment();
        localMusicFragment = new LocalMusicFragment();
        fragmentList.add(musicFragment);
        fragmentList.add(localMusicFragment);
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(myPagerAdapter);
        mViewPager.setCurrentItem(0);

        mIndicator.setViewPager(mViewPager);
        player = new Player();
        search_layout = (LinearLayout) findViewById(R.id.ll_search_music);

        gridView = (MyGridView) findViewById(R.id.choose_bgm_grid);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes musictypelist, the list the grid shows. The category's title
                // and its autoId turned into a string open the dialog in mode 1.
                FullScreenDialog fullScreenDialog = new FullScreenDialog(BgmChooseActivity.this, musictypelist.get(position).getTitle(), musictypelist.get(position).getAutoId() + "", 1);
                fullScreenDialog.show();
            }
        });



        search_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search opens the same dialog with an empty title, id "0" and mode 2.
                FullScreenDialog fullScreenDialog = new FullScreenDialog(BgmChooseActivity.this, "", "0", 2);
                fullScreenDialog.show();
            }
        });
        // Called last so that the views and listeners exist before any response can reach the
        // handler.
        getMusicType();
    }


    private void initTitleBar() {
        View barView = findViewById(R.id.include_title_bar);
        ImageView back = barView.findViewById(R.id.iv_title_back);
        TextView tvBack = barView.findViewById(R.id.tv_title_back);
        TextView tvTitle = barView.findViewById(R.id.tv_title_title);
        ImageView next = barView.findViewById(R.id.iv_title_next);
        TextView tvNext = barView.findViewById(R.id.tv_title_next);
        TextView tvDesc = barView.findViewById(R.id.tv_title_desc);


        // Only the back arrow and the title stay visible.
        tvBack.setVisibility(View.GONE);
        next.setVisibility(View.GONE);
        tvNext.setVisibility(View.GONE);

        tvTitle.setText("选择音乐");
        tvDesc.setVisibility(View.GONE);

        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For intenttype "3" the activity just finishes, and setResult is not called on
                // this path. Any other value, including a missing extra, goes through
                // backToEditActivity with an empty song name, which resets LiveApp.isBgm and
                // returns result code 1.
                String intenttype = getIntent().getStringExtra("intenttype");
                if (intenttype != null && intenttype.equals("3")) {
                    Intent intent = new Intent();
                    intent.putExtra("bgm_position", 0);
                    intent.putExtra("bgm_path", "");
                    intent.putExtra("songname", "");
                    finish();
                } else {
                    backToEditActivity(0, "", "", "", "");
                }

            }
        });
    }

    @Override
    public void requestData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same branching as the title-bar back arrow. Returning false after finishing keeps the
        // back key from reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String intenttype = getIntent().getStringExtra("intenttype");
            if (intenttype != null && intenttype.equals("3")) {
                Intent intent = new Intent();
                intent.putExtra("bgm_position", 0);
                intent.putExtra("bgm_path", "");
                intent.putExtra("songname", "");
                finish();
            } else {
                backToEditActivity(0, "", "", "", "");
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void getMusicType() {
        // The request is asynchronous, and onFailure does nothing. A failed call, or the
        // invalid-response path that calls onFailure, leaves the grid without an adapter.
        AppRequest.getMusicType(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on the OkHttp worker thread. string() reads the whole body at once,
                // and the UI update is handed to handler. A body that is not the category JSON (an
                // error page) or has no category list is handled as a failed request.
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData" + jsonData);
                Gson gson = new Gson();
                try {
                    musictypebean = gson.fromJson(jsonData, MusicType.class);
                } catch (JsonParseException e) {
                    musictypebean = null;
                }
                if (musictypebean == null || musictypebean.getBody() == null) {
                    onFailure(call, new IOException("invalid response"));
                    return;
                }
                Message message = new Message();
                // arg2 holds the success code that handleMessage tests, and sendMessage moves the
                // UI work onto the main thread.
                message.arg2 = 1;
                handler.sendMessage(message);
            }
        });
    }

    public void loadmusic(final String musicurl, final int position, final int songid, final String songname, final String url) {
        // The local name is everything after the last '/'. For example, .../bgm/song.mp3 gives
        // song.mp3, stored as <filesDir>/loadmusic/song.mp3, and a url with no '/' gives
        // lastIndexOf -1, so the whole url becomes the name.
        String showldpath = musicurl.substring(musicurl.lastIndexOf("/") + 1, musicurl.length());
        File displayDir = getFilesDir();//文件夹
        String path = displayDir.toString() + "/loadmusic/" + showldpath;
        Log.i(TAG, "loadmusic: path '" + "'" + path);
        File savePath = new File(displayDir, "loadmusic");//保存文件的的路径放在data/data中
        // mkdir creates only the loadmusic level, which is enough because getFilesDir returns an
        // existing directory. getFileName needs this folder to exist.
        if (!savePath.exists()) {//目录不存在创建
            savePath.mkdir();
        }
        Boolean flag = getFileName(displayDir.toString() + "/loadmusic", showldpath);
        // If the file is not there yet, this only starts an Aria download to that path and the
        // screen stays open. If it is already there, the method returns at once to the caller with
        // the local path.
        if (!flag) {
            Aria.download(this)
                    .load(musicurl)
                    .setFilePath(displayDir.toString() + "/loadmusic/" + showldpath)
                    .start();

        } else {

            backToEditActivity(position, displayDir.toString() + "/loadmusic/" + showldpath, songname, songid + "", url);
        }

    }

    /**
     * Returns true only when a non-directory entry in path has exactly filename as its name,
     * compared case-sensitively. path must be an existing directory: otherwise listFiles returns
     * null and files.length throws.
     */
    public Boolean getFileName(String path, String filename) {
        //声明一个集合
        Vector<String> fileList = new Vector<String>();
        //将路径赋值给文件
        File file = new File(path);
        //得到路径文件夹下的文件
        File[] files = file.listFiles();
        //遍历路径下的文件
        for (int i = 0; i < files.length; i++) {
            //若不是文件夹
            if (!files[i].isDirectory()) {
                //得到文件名
                String fname = files[i].getName();
                if (fname.equals(filename)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared static player when this screen is destroyed.
        player.stop();
    }

    /**
     * A non-empty songname counts as picking a song and an empty one as backing out. The
     * LiveApp.isBgm state is adjusted first, then the choice goes back with result code 1.
     */
    public void backToEditActivity(int position, String musicurl, String songname, String songid, String url) {
        Log.i(TAG, "backToEditActivity: oo" + LiveApp.isBgm);
        Log.i(TAG, "backToEditActivity: ooo" + LiveApp.isRecordEnd);
        // Picking a song: from isBgm below 2, or at 5, it becomes 5 if isRecordEnd is 2 and
        // otherwise 2. From any other value of 2 or more it becomes 4. For example, 0 becomes 2
        // and then a second pick turns 2 into 4.
        if (!songname.equals("") && (LiveApp.isBgm < 2 || LiveApp.isBgm == 5)) {
            if (LiveApp.isRecordEnd == 2) {
                LiveApp.isBgm = 5;
            } else {
                LiveApp.isBgm = 2;
            }

        } else if (!songname.equals("") && LiveApp.isBgm >= 2) {
            LiveApp.isBgm = 4;
        }
        // Backing out: 4 drops to 2, while 3 or anything above 5 stays as it is. Values of 2 or
        // less, and 5, reset to 1. For example, backing out twice from 4 gives 2 and then 1.
        if (songname.equals("")) {
            if (LiveApp.isBgm > 2 && LiveApp.isBgm != 5) {
                if (LiveApp.isBgm == 4) {
                    LiveApp.isBgm = 2;
                }
            } else {
                LiveApp.isBgm = 1;
            }
        }
        Log.i(TAG, "backToEditActivity: oo1" + LiveApp.isBgm);
        Intent intent = new Intent();
        intent.putExtra("bgm_position", position);
        intent.putExtra("bgm_path", musicurl);
        intent.putExtra("songname", songname);
        intent.putExtra("songid", songid);
        intent.putExtra("url", url);
        // The song id is also kept in LiveApp.songid, shared state outside this activity.
        LiveApp.songid = songid;
        // The result code is 1, not RESULT_OK (-1), so the caller must check for 1.
        setResult(1, intent);
        finish();
    }


    /**
     * Pager adapter over the given fragment list. It keeps the caller's list by reference, and its
     * count follows that list's size.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mfragmentList;


        public MyPagerAdapter(FragmentManager fm, List<Fragment> mfragmentList) {
            super(fm);
            this.mfragmentList = mfragmentList;

        }

        @Override
        public Fragment getItem(int position) {
            return mfragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mfragmentList.size();
        }


    }


    /**
     * Grid adapter over category beans. Each cell shows the category title and loads its icon url
     * with Glide.
     */
    private class MyGridAdapter extends BaseAdapter {
        private List<MusicType.BodyBean> datas;
        private Context context;

        public MyGridAdapter(Context context, List<MusicType.BodyBean> titles) {

            this.context = context;
            this.datas = titles;
        }


        @Override
        public int getCount() {
            Log.i(TAG, "getCount: size" + musictypelist.size());
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A new view is inflated on every call and any passed-in convertView is replaced, so
            // each cell starts from the layout's own state.
            convertView = View.inflate(context, R.layout.music_type_item, null);
            ImageView mustictype_img = convertView.findViewById(R.id.mustictype_item_img);
            TextView mustictype_title = convertView.findViewById(R.id.mustictype_item_tv);
            RequestOptions requestOptions = new RequestOptions();
            // The placeholder is the freshly inflated image's drawable, that is, whatever the
            // layout sets. DiskCacheStrategy.ALL keeps both the downloaded data and the decoded
            // result on disk, and the memory cache stays on.
            requestOptions.placeholder(mustictype_img.getDrawable());
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestOptions.dontAnimate();
            requestOptions.skipMemoryCache(false);
            mustictype_title.setText(datas.get(i).getTitle());
            Log.i(TAG, "getView: url" + datas.get(i).getFullIconUrl());
            Glide.with(BgmChooseActivity.this).load(datas.get(i).getFullIconUrl()).apply(requestOptions).into(mustictype_img);
            return convertView;
        }


    }
}
