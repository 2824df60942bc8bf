/*
 * Backs a list of background music tracks, showing each one's title, artists, length, cover and
 * whether its song file is already on the device. A track counts as downloaded when a file named
 * like the last segment of its song URL exists in the app's loadmusic folder. Tapping a row's
 * progress bar records that bar in progressBars under the row's position and asks
 * BgmChooseActivity to load the song. checktag marks at most one row with the suspended icon.
 */
package com.jaltavan.quanz.mvp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.msg.response.MusicList;
import com.jaltavan.quanz.mvp.dsp.common.activity.BgmChooseActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MusicAdapter extends BaseAdapter {
    private Context context;
    private List<MusicList.BodyBean> data;
    /**
     * Filled only by taps on a row's progress bar; a later tap on the same position overwrites its
     * entry, and no entry is removed here.
     */
    private Map<String,ProgressBar> progressBars=new HashMap<>();
    private static final String TAG ="MusicAdapter";
    /**
     * -1 means no row is checked.
     */
    private int checktag=-1;
    public MusicAdapter(Context context,List<MusicList.BodyBean> data){
        this.context=context;
        this.data=data;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on each call, so the bar saved in
        // progressBars is the one from the row that was on screen when tapped.
        View musicview=View.inflate(context, R.layout.musicfragment_item,null);
         ImageView music_img= (ImageView) musicview.findViewById(R.id.music_img);
         ImageView music_start= (ImageView) musicview.findViewById(R.id.music_start_icon);
          TextView musicmame= (TextView) musicview.findViewById(R.id.music_name);
          TextView music_durtion= (TextView) musicview.findViewById(R.id.music_durtion);
          TextView music_arter= (TextView) musicview.findViewById(R.id.music_arter);
         TextView  load_desc= (TextView) musicview.findViewById(R.id.load_desc);
        final ProgressBar music_load= (ProgressBar) musicview.findViewById(R.id.load_progressBar);
        RequestOptions options=new RequestOptions();
        // The placeholder is whatever drawable the layout already gives music_img.
        options.placeholder(music_img.getDrawable());
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.dontAnimate();
        options.skipMemoryCache(false);
        musicmame.setText(data.get(position).getTitle());
        music_arter.setText(data.get(position).getArtists());
        music_durtion.setText(data.get(position).getTimeLength());
       // Downloaded tracks read as ready to use with a full bar; others offer a download with an
       // empty bar.
       if (getFileName(data.get(position).getFullSongUrl())) {
           load_desc.setText("使用");
           load_desc.setTextColor(Color.WHITE);
           music_load.setProgress(100);
       }else {
           load_desc.setText("下载");
           load_desc.setTextColor(Color.RED);
           music_load.setProgress(0);
       }
        Glide.with(context).load(data.get(position).getFullCoverUrl()).apply(options).into(music_img);
        music_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Saves this row's bar so progress can be shown on it, then asks the activity
                    // to load the song; context must be a BgmChooseActivity or the cast throws.
                    progressBars.put(""+position,music_load);
                    ((BgmChooseActivity)context).loadmusic(data.get(position).getFullSongUrl(),position,data.get(position).getAutoId(),data.get(position).getTitle(),data.get(position).getFullCoverUrl());
            }
        });
        if (checktag==position){
            music_start.setImageResource(R.drawable.icon_music_suspended);
        }else {
            music_start.setImageResource(R.drawable.icon_music_play);
        }



        return musicview;
    }
    /**
     *
     * @param url  文件的url地址
     * @return true 已下载 false 未下载
     */
    public Boolean getFileName(String url) {
        // Example: a URL ending in "/bgm/song.mp3" gives "song.mp3"; a URL with no slash gives the
        // whole URL, since lastIndexOf returns -1 and the substring starts at 0.
        String fileName=url.substring(url.lastIndexOf("/")+1,url.length());
        String path =context.getFilesDir().toString();
        Boolean isLoaded=false;
        Vector<String>musicnamestr=new Vector<>();
        File[] mp3Files = new File(path + "/loadmusic").listFiles();
        // listFiles returns null when the folder does not exist, so a missing folder counts as not
        // downloaded; subfolders are skipped by the loop.
        if (mp3Files == null || mp3Files.length <= 0) {
        } else {
            for (int i = 0; i < mp3Files.length; i++) {
                if (!mp3Files[i].isDirectory()) {
                    if (mp3Files[i].getName().equals(fileName)){
                        isLoaded=true;
                        break;
                    }
                }
            }
        }
        return isLoaded;
    }

    /**
     * Calling with the checked position clears it, and any other position replaces it; nothing is
     * redrawn here, so the icon changes only when getView next runs.
     */
    public void setChecked(int position) {
        if (position==checktag){
            checktag=-1;
        }else {
            checktag=position;
        }
    }
    public int getChecked() {
        return checktag;
    }

    /** The bars of the rows whose download was tapped, keyed by position as a string. */
    public Map<String, ProgressBar> getProgressBars() {
        return progressBars;
    }
}
