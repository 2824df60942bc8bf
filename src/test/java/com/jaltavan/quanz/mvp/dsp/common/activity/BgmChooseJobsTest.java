package com.jaltavan.quanz.mvp.dsp.common.activity;

import static com.jaltavan.quanz.Steps.dialogWith;
import static com.jaltavan.quanz.Steps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.Steps;
import com.jaltavan.quanz.mvp.dsp.videorecord.TCVideoRecordActivity;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.application.LiveApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The background-music chooser as the recorder offers it. */
public class BgmChooseJobsTest extends JobTest {
    /** A gateway's error page, as it may stand in place of the backend's reply. */
    private static final String BAD_GATEWAY =
            "<html><head><title>502 Bad Gateway</title></head><body><h1>502 Bad Gateway</h1></body></html>";

    /** The recorder offers background music; a hot-list song is downloaded, then used, and comes back to the take. */
    @Test
    public void backgroundMusicIsDownloadedChosenAndReturnedToTheRecorder() throws Exception {
        Host.signIn();
        TCVideoRecordActivity recorder = Robolectric.setupActivity(TCVideoRecordActivity.class);
        recorder.findViewById(R.id.video_record_music).performClick();
        Activity chooser = next(recorder);
        assertTrue(chooser instanceof BgmChooseActivity);
        ListView hot = chooser.findViewById(R.id.musicfragment_list);
        assertTrue(Host.runUntil(5000, () -> hot.getAdapter().getCount() == 3));
        assertTrue(Host.runUntil(2000, () -> hot.getChildCount() == 3));
        // Row 2 is "夏日风" (autoId 2): first tap downloads it, the row then offers "使用", a second tap uses it.
        View row = hot.getChildAt(1);
        assertEquals("夏日风", ((TextView) row.findViewById(R.id.music_name)).getText().toString());
        row.findViewById(R.id.load_progressBar).performClick();
        assertTrue(Host.runUntil(5000, () -> Host.texts(hot.getChildAt(1)).contains("使用")));
        hot.getChildAt(1).findViewById(R.id.load_progressBar).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(1, shadowOf(chooser).getResultCode());
        Intent song = shadowOf(chooser).getResultIntent();
        assertEquals("2", song.getStringExtra("songid"));
        assertEquals(1, song.getIntExtra("bgm_position", -1));
        assertTrue(new File(song.getStringExtra("bgm_path")).length() > 0);
        assertEquals("2", LiveApp.songid);
        shadowOf(recorder).receiveResult(chooser.getIntent(), 1, song);
        assertEquals("夏日风", ((TextView) recorder.findViewById(R.id.video_record_song)).getText().toString());
    }

    /** A hot-list song's download moves the bar of the row tapped (it stayed at 0 until the row was redrawn). */
    @Test
    public void downloadShowsItsProgressOnTheTappedRow() throws Exception {
        Host.signIn();
        BgmChooseActivity chooser = Robolectric.setupActivity(BgmChooseActivity.class);
        ListView hot = chooser.findViewById(R.id.musicfragment_list);
        assertTrue(Host.runUntil(5000, () -> hot.getChildCount() == 3));
        ProgressBar bar = hot.getChildAt(1).findViewById(R.id.load_progressBar);
        bar.performClick();
        assertTrue(Host.runUntil(5000, () -> bar.getProgress() == 100));
    }

    /** The hot tab's view is made again (as on coming back from the back stack): each song is listed once. */
    @Test
    public void hotSongsAreListedOnceWhenTheTabIsShownAgain() throws Exception {
        Host.signIn();
        BgmChooseActivity chooser = Robolectric.setupActivity(BgmChooseActivity.class);
        Fragment tab = tab(chooser, MusicFragment.class);
        ListView first = tab.getView().findViewById(R.id.musicfragment_list);
        assertTrue(Host.runUntil(5000, () -> first.getAdapter().getCount() == 3));
        showAgain(chooser, tab);
        ListView hot = tab.getView().findViewById(R.id.musicfragment_list);
        Host.runUntil(2000, () -> hot.getAdapter().getCount() != 3);
        assertEquals(3, hot.getAdapter().getCount());
    }

    /** The local tab asks for storage, lists the device's .mp3 songs once granted; a row tap previews one, its button uses it. */
    @Test
    public void localSongIsListedAfterTheStoragePermissionPreviewedAndUsed() throws Exception {
        storageHolds(new Object[]{1, "/sdcard/Music/walk.mp3", "散步", "本地歌手", 65000},
                new Object[]{2, "/sdcard/Music/voice.m4a", "录音", "", 3000});
        Host.signIn();
        BgmChooseActivity chooser = Robolectric.setupActivity(BgmChooseActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(chooser).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // The user allows it.
        shadowOf(chooser.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        chooser.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Fragment tab = tab(chooser, LocalMusicFragment.class);
        ListView local = tab.getView().findViewById(R.id.musicfragment_list);
        assertTrue(Host.runUntil(2000, () -> local.getChildCount() == 1));
        assertEquals(Arrays.asList("散步", "本地歌手", "01:05"), Host.texts(local.getChildAt(0)).subList(0, 3));
        // A tap on the row previews the song (on a worker thread); the list is redrawn on the main thread.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            local.performItemClick(local.getChildAt(0), 0, 0);
            Host.runUntil(1000, () -> false);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(Collections.emptyList(), crashes);
        local.getChildAt(0).findViewById(R.id.load_progressBar).performClick();
        assertEquals(1, shadowOf(chooser).getResultCode());
        assertEquals("/sdcard/Music/walk.mp3", shadowOf(chooser).getResultIntent().getStringExtra("bgm_path"));
        assertEquals("0", shadowOf(chooser).getResultIntent().getStringExtra("songid"));
    }

    /** With storage allowed, the local tab's view made again lists each song once. */
    @Test
    public void localSongsAreListedOnceWhenTheTabIsShownAgain() throws Exception {
        storageHolds(new Object[]{1, "/sdcard/Music/walk.mp3", "散步", "本地歌手", 65000});
        Host.signIn();
        shadowOf(LiveApp.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        BgmChooseActivity chooser = Robolectric.setupActivity(BgmChooseActivity.class);
        Fragment tab = tab(chooser, LocalMusicFragment.class);
        showAgain(chooser, tab);
        ListView local = tab.getView().findViewById(R.id.musicfragment_list);
        Host.runUntil(1000, () -> false);
        assertEquals(1, local.getAdapter().getCount());
    }

    /** A category opens its songs; the search row finds songs by title. */
    @Test
    public void categoryAndSearchListTheirSongs() throws Exception {
        Host.signIn();
        BgmChooseActivity chooser = Robolectric.setupActivity(BgmChooseActivity.class);
        GridView grid = chooser.findViewById(R.id.choose_bgm_grid);
        assertTrue(Host.runUntil(5000, () -> grid.getAdapter() != null && grid.getChildCount() == 2));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Dialog category = dialogWith(R.id.type_music_list);
        ListView songs = category.findViewById(R.id.type_music_list);
        assertTrue(Host.runUntil(5000, () -> songs.getChildCount() == 2));
        assertTrue(Host.texts(songs).containsAll(Arrays.asList("晴天小曲", "夏日风")));
        assertEquals("流行", ((TextView) category.findViewById(R.id.type_music_title)).getText().toString());
        category.dismiss();
        chooser.findViewById(R.id.ll_search_music).performClick();
        Dialog search = dialogWith(R.id.music_search_list);
        EditText box = search.findViewById(R.id.search_edit);
        box.setText("安静");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.music_search_list);
        assertTrue(Host.runUntil(5000, () -> found.getChildCount() == 1));
        assertTrue(Host.texts(found).contains("安静的午后"));
    }

    /** Leaving the chooser by its back arrow returns "no music" to the recorder. */
    @Test
    public void leavingTheChooserReturnsNoMusic() throws Exception {
        Host.signIn();
        TCVideoRecordActivity recorder = Robolectric.setupActivity(TCVideoRecordActivity.class);
        recorder.findViewById(R.id.video_record_music).performClick();
        Activity chooser = next(recorder);
        chooser.findViewById(R.id.include_title_bar).findViewById(R.id.iv_title_back).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(1, shadowOf(chooser).getResultCode());
        assertEquals("", shadowOf(chooser).getResultIntent().getStringExtra("songname"));
        assertEquals("", shadowOf(chooser).getResultIntent().getStringExtra("songid"));
        assertEquals(1, LiveApp.isBgm);
    }

    /** An error page in place of the category list: no categories, no crash (the parse threw on OkHttp's thread); the hot songs are listed. */
    @Test
    public void categoriesAnsweredWithAnErrorPageLeaveTheGridEmpty() throws Exception {
        Host.signIn();
        Steps.replyTo("/getSongCategoryList", 502, "text/html", BAD_GATEWAY);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        BgmChooseActivity chooser = crashesWhile(crashes, () -> Robolectric.setupActivity(BgmChooseActivity.class));
        assertEquals(Collections.emptyList(), crashes);
        assertNull(((GridView) chooser.findViewById(R.id.choose_bgm_grid)).getAdapter());
        ListView hot = chooser.findViewById(R.id.musicfragment_list);
        assertTrue(Host.runUntil(5000, () -> hot.getAdapter().getCount() == 3));
    }

    /** An error page in place of the hot songs: the tab says it has none, no crash (the parse threw on OkHttp's thread). */
    @Test
    public void hotSongsAnsweredWithAnErrorPageShowTheEmptyHint() throws Exception {
        Host.signIn();
        Steps.replyTo("/getSongPagedList", 502, "text/html", BAD_GATEWAY);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        BgmChooseActivity chooser = crashesWhile(crashes, () -> Robolectric.setupActivity(BgmChooseActivity.class));
        assertEquals(Collections.emptyList(), crashes);
        View hint = tab(chooser, MusicFragment.class).getView().findViewById(R.id.tv_bgm_empty);
        assertTrue(Host.runUntil(2000, () -> hint.getVisibility() == View.VISIBLE));
    }

    /** The session ended: both lists are answered -1 without a body; no categories, the hot tab says it has none (both handlers crashed). */
    @Test
    public void expiredSessionLeavesTheMusicListsEmpty() throws Exception {
        Host.signIn();
        Const.usertoken1 = "";
        BgmChooseActivity chooser = Robolectric.setupActivity(BgmChooseActivity.class);
        View hint = tab(chooser, MusicFragment.class).getView().findViewById(R.id.tv_bgm_empty);
        assertTrue(Host.runUntil(5000, () -> hint.getVisibility() == View.VISIBLE));
        Host.runUntil(1000, () -> false);
        assertNull(((GridView) chooser.findViewById(R.id.choose_bgm_grid)).getAdapter());
    }

    /** Error pages in place of a category's songs and of the search's: the category says it has none, the search lists none, no crash (the parse threw on OkHttp's thread). */
    @Test
    public void categoryAndSearchAnsweredWithAnErrorPageListNothing() throws Exception {
        Host.signIn();
        BgmChooseActivity chooser = Robolectric.setupActivity(BgmChooseActivity.class);
        GridView grid = chooser.findViewById(R.id.choose_bgm_grid);
        assertTrue(Host.runUntil(5000, () -> grid.getAdapter() != null && grid.getChildCount() == 2));
        Steps.replyTo("/getSongPagedList", 502, "text/html", BAD_GATEWAY);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Dialog category = crashesWhile(crashes, () -> {
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            return dialogWith(R.id.type_music_list);
        });
        assertEquals(View.VISIBLE, category.findViewById(R.id.tv_bgm_empty).getVisibility());
        category.dismiss();
        chooser.findViewById(R.id.ll_search_music).performClick();
        Dialog search = dialogWith(R.id.music_search_list);
        EditText box = search.findViewById(R.id.search_edit);
        box.setText("安静");
        crashesWhile(crashes, () -> {
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            return null;
        });
        assertEquals(Collections.emptyList(), crashes);
        assertEquals(0, ((ListView) search.findViewById(R.id.music_search_list)).getAdapter().getCount());
    }

    /** The music search screen: an error page in place of the results lists nothing, no crash (the parse threw on OkHttp's thread). */
    @Test
    public void musicSearchAnsweredWithAnErrorPageListsNothing() throws Exception {
        Host.signIn();
        MusicSearchActivity screen = Robolectric.setupActivity(MusicSearchActivity.class);
        Steps.replyTo("/getSongPagedList", 502, "text/html", BAD_GATEWAY);
        EditText box = screen.findViewById(R.id.search_edit);
        box.setText("安静");
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        crashesWhile(crashes, () -> {
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            return null;
        });
        assertEquals(Collections.emptyList(), crashes);
        assertEquals(0, ((ListView) screen.findViewById(R.id.search_list)).getAdapter().getCount());
    }

    /** What the step returns; the uncaught exceptions of the app's threads during it and the second after it go to crashes. */
    private static <T> T crashesWhile(List<Throwable> crashes, Callable<T> step) throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            T result = step.call();
            Host.runUntil(1000, () -> false);
            return result;
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** The device's media store answers every query with these songs (id, path, title, artist, duration). */
    private static void storageHolds(Object[]... rows) {
        MatrixCursor songs = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION});
        for (Object[] row : rows) {
            songs.addRow(row);
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                songs.moveToPosition(-1);
                return songs;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    private static Fragment tab(BgmChooseActivity chooser, Class<? extends Fragment> type) {
        Fragment tab = null;
        for (Fragment f : chooser.getSupportFragmentManager().getFragments()) {
            tab = type.isInstance(f) ? f : tab;
        }
        return tab;
    }

    /** The tab's view is made again, as on coming back from the back stack. */
    private static void showAgain(BgmChooseActivity chooser, Fragment tab) {
        chooser.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        chooser.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
    }
}
