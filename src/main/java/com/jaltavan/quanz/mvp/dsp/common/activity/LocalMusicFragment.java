/*
 * Lists the MP3 files in the device's audio library and plays the tapped one through the shared
 * player in BgmChooseActivity. Reading the library needs storage permission: checkPermission
 * either loads at once or asks, and onRequestPermissionsResult loads after a grant. getAllMusic
 * fills musicList, the same list the inner adapter draws from. Tapping a row's progress bar hands
 * that song's path and name to the host activity via backToEditActivity.
 */
package com.jaltavan.quanz.mvp.dsp.common.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.dsp.common.utils.TCUtils;
import com.jaltavan.quanz.mvp.dsp.videoeditor.bgm.utils.TCBGMInfo;

import java.util.ArrayList;

public class LocalMusicFragment extends Fragment {
    private ArrayList<TCBGMInfo> musicList = new ArrayList<>();
    /**
     * Static, so it is shared by every instance; it is set in onCreateView and must be set before
     * getAllMusic runs.
     */
    private static ContentResolver mContentResolver;
    private ListView listview;
    private TextView tv_bgm_empty;
    Mylocaladapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_musicfragment, container, false);
        listview = (ListView) view.findViewById(R.id.musicfragment_list);
        tv_bgm_empty = (TextView) view.findViewById(R.id.tv_bgm_empty);
        mContentResolver = getActivity().getContentResolver();


        // The adapter shares musicList itself, so rows added by getAllMusic appear after a notify.
        adapter = new Mylocaladapter(musicList);
        listview.setAdapter(adapter);
        // Called after the adapter is set; if permission is missing, loading waits for the result
        // callback.
        checkPermission();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // playUrl runs on a new thread, and the path is looked up when that thread runs,
                // not at tap time.
                new Thread(
                    new Runnable() {
                        @Override
                        public void run(){
                            BgmChooseActivity.player.playUrl(musicList.get(position).getPath());
                        }
                    }
                ).start();
                adapter.setChecked(position);
                adapter.notifyDataSetInvalidated();
            }
        });
        return view;
    }

    /**
     * Draws rows straight from the list it was given and keeps the index of a checked row in
     * checktag.
     */
    private class Mylocaladapter extends BaseAdapter {
        private ArrayList<TCBGMInfo> datas;

        public Mylocaladapter(ArrayList<TCBGMInfo> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        /**
         * -1 means no row is checked; setChecked sets it back to -1 only when called with the
         * stored index.
         */
        private int checktag = -1;

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not reused.
            View itemview = View.inflate(getActivity(), R.layout.musicfragment_item, null);
            //歌曲图片
            ImageView music_img = (ImageView) itemview.findViewById(R.id.music_img);
            //开始播放图标
            ImageView music_start_icon = (ImageView) itemview.findViewById(R.id.music_start_icon);
            TextView nameview = (TextView) itemview.findViewById(R.id.music_name);
            TextView arterview = (TextView) itemview.findViewById(R.id.music_arter);
            TextView durtionview = (TextView) itemview.findViewById(R.id.music_durtion);
            TextView tv_load_desc = (TextView) itemview.findViewById(R.id.load_desc);
            ProgressBar pb_load_progressBar = (ProgressBar) itemview.findViewById(R.id.load_progressBar);
            RequestOptions mRequestOpetipns = new RequestOptions();
            mRequestOpetipns.placeholder(music_img.getDrawable());
            mRequestOpetipns.diskCacheStrategy(DiskCacheStrategy.ALL);
            mRequestOpetipns.dontAnimate();
            mRequestOpetipns.skipMemoryCache(false);
            nameview.setText(datas.get(position).getSongName());
            arterview.setText(datas.get(position).getSingerName());
            durtionview.setText(datas.get(position).getFormatDuration());
            // Tapping the bar returns this row's index, path and name to the host, with "0" and ""
            // as the last two arguments; the cast fails with ClassCastException if the host is not
            // BgmChooseActivity.
            pb_load_progressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((BgmChooseActivity)getActivity()).backToEditActivity(position,datas.get(position).getPath(),datas.get(position).getSongName(),"0","");

                }
            });
            return itemview;
        }

        public void setChecked(int position) {
            if (position == checktag) {
                checktag = -1;
            }
        }

    }

    public ArrayList<TCBGMInfo> getAllMusic() {
        String[] proj = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION
        };

        // With null selection and sort arguments the query returns every row of the external audio
        // table, in the provider's order.
        Cursor cursor = mContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);
        // A null cursor leaves the list as it was.
        if (cursor == null) {
            return musicList;
        }
        // moveToFirst is false on an empty cursor, so the loop is skipped; otherwise each row is
        // visited once and the loop ends when moveToNext fails.
        if (cursor.moveToFirst()) {
            while (true) {
                TCBGMInfo musicInfo = new TCBGMInfo();
                musicInfo.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                // Only rows with a positive duration whose path ends in lower-case ".mp3" are
                // kept; "a.MP3", or any file of duration 0, is skipped.
                if (musicInfo.getDuration() > 0) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    if (path.endsWith(".mp3")) {
                        musicInfo.setPath(path);
                        musicInfo.setSongName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
                        musicInfo.setSingerName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
                        musicInfo.setFormatDuration(TCUtils.duration(musicInfo.getDuration()));
                        // Adds to the existing list without clearing it, so a caller that reloads
                        // must clear first, as checkPermission does.
                        musicList.add(musicInfo);
                    }
                }
                if (!cursor.moveToNext()) {
                    break;
                }
            }
        }
        cursor.close();
        return musicList;
    }

    public void checkPermission() {

        // Code 100 is the request code that onRequestPermissionsResult matches on.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //申请READ_EXTERNAL_STORAGE权限
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    100);
        } else {
            musicList.clear();
            getAllMusic();
            tv_bgm_empty.setVisibility(musicList.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // 0 is PackageManager.PERMISSION_GRANTED; on denial the list stays empty and the empty
            // label is not updated.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                getAllMusic();
                // The list changed after the adapter was attached, so the adapter is told to
                // redraw.
                adapter.notifyDataSetChanged();
                tv_bgm_empty.setVisibility(musicList.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }
}
