/*
 * Shows the songs of one music collection, named by the mc_id and mc_name extras, and returns the
 * one the user picks. MusicListLoader fetches the list, and onMusicListLoaded turns each Music
 * record into a MusicModel for MusicListAdapter; playMusic previews BAIDU entries on MusicPlayer
 * and all others on OnlineMusicPlayer. Picking a track goes through downloadMusic: ONLINE tracks
 * are downloaded to a file under the music directory behind a timeout timer, while other tracks
 * ask MusicPlayer for their path. Both routes end by putting a path, name and cover into a
 * RESULT_OK Intent and finishing, reading the currentMusic that downloadMusic stored.
 */
package com.ss.android.essay.base.videoedit.music.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.videoedit.music.download.MusicDownloader;
import com.ss.android.essay.base.videoedit.music.presenter.MusicActionListener;
import com.ss.android.essay.base.videoedit.music.presenter.MusicListCallback;
import com.ss.android.essay.base.videoedit.music.presenter.MusicListLoader;
import com.ss.android.essay.base.videoedit.music.presenter.MusicLoadListener;
import com.ss.android.essay.base.videoedit.music.presenter.MusicPlayer;
import com.ss.android.essay.base.videoedit.music.presenter.OnlineMusicPlayer;
import com.ss.android.essay.base.videoedit.music.model.Music;
import com.ss.android.essay.base.videoedit.music.model.MusicList;
import com.ss.android.essay.base.videoedit.music.model.MusicModel;
import com.ss.android.essay.base.videoedit.shortvideo.adapter.MusicListAdapter;
import com.ss.android.essay.base.videoedit.shortvideo.config.ShortVideoPaths;
import com.ss.android.medialib.view.LoadingDialog;
import com.ss.android.sdk.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicListActivity extends BaseActivity implements MusicDownloader.DownloadCallback,
        MusicActionListener, MusicLoadListener, MusicListCallback{

    String TAG = MusicListActivity.class.getName();
    ListView listView;
    ImageView returnButton;
    TextView titleView;
    String musicCollectionId;
    String musicCollectionName;
    MusicListAdapter musicAdapter;
    MusicListLoader musicListLoader;
    MusicPlayer musicPlayer;

    OnlineMusicPlayer onlinePlayer;
    LoadingDialog loadingDialog;
    private String downloadPath;
    private String pendingPath;
    private MusicModel currentMusic;
    int cursor;
    boolean hasMore = true;
    /**
     * Passed to MusicPlayer in initContent as its list callback, as an object separate from this
     * activity's own MusicListCallback implementation.
     */
    private MusicListCallback musicListCallback = new MusicListCallbackImpl(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);

        //init views
        initViews();
        // The extras must be read before initContent, which uses the name for the title and the id
        // for the first load.
        musicCollectionId = this.getIntent().getStringExtra("mc_id");
        musicCollectionName = this.getIntent().getStringExtra("mc_name");
        initContent();
        pendingPath = null;

    }
    private void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_name);
        returnButton.setOnClickListener(new PlayClickListener(this));
    }
    private void initContent() {
        titleView.setText(musicCollectionName);
        // The adapter is created before the loader starts, because onMusicListLoaded writes the
        // converted list into it.
        musicAdapter = new MusicListAdapter(this, this);
        musicListLoader = new MusicListLoader(this);
        musicListLoader.loadMusicList(musicCollectionId, 0, 16);
        onlinePlayer = new OnlineMusicPlayer(this, this);
        musicPlayer = new MusicPlayer(this.getApplicationContext(), this, musicListCallback);
        listView.setOnScrollListener(new ScrollListener(this));
        // The header is added before setAdapter, which older ListView versions require; passing
        // false for isSelectable keeps it from acting as a list item.
        ViewGroup header = (ViewGroup)getLayoutInflater().
                inflate(R.layout.header_view_music_list, listView, false);
        listView.addHeaderView(header, null, false);

        listView.setAdapter(musicAdapter);

    }

    @Override
    public void playMusic(MusicModel music) {
        Logger.e(TAG, "play music");


        // Both players are stopped before either starts, so a new preview never overlaps the
        // previous one, whichever player that one used.
        musicPlayer.stop();
        onlinePlayer.stop();

        if(music.getMusicType().equals(MusicModel.MusicType.BAIDU)){
            Logger.e(TAG, "play baidu music");
            musicPlayer.play(music.getPath());

        }
        else{
            Logger.e(TAG, "play online music");
            onlinePlayer.play(music.getPath());
        }
    }

    @Override
    public void pauseMusic(MusicModel music) {
        // Pausing ignores the given music and stops both players outright.
        Logger.e(TAG, "pause music");
        musicPlayer.stop();
        onlinePlayer.stop();
    }

    @Override
    public void downloadMusic(MusicModel music) {
        // currentMusic is read later by onDownloadSuccess and finishWithPath to fill the result
        // name and cover.
        currentMusic = music;
        if(music.getMusicType().equals(MusicModel.MusicType.ONLINE)){
            Logger.e(TAG, "download music:" + music.getPath());
            String s = music.getPath();
            File file = new File(ShortVideoPaths.musicDir);
            // mkdir creates only the last directory level, so the parent of musicDir must already
            // exist.
            if(!file.exists())
                file.mkdir();
            loadingDialog = LoadingDialog.showLoading(this, this.getString(R.string.ss_loading));
            // Every online download writes to the same download.mp3 file in musicDir, and
            // onDownloadSuccess returns this path rather than the one the downloader reports.
            downloadPath = ShortVideoPaths.musicDir + "download.mp3";
            MusicDownloader.download(s, downloadPath, this);
            // The preview is stopped and the timeout armed only after the download has been
            // started; pendingPath keeps the source URL.
            onlinePlayer.stop();
            pendingPath = s;
            startDownloadTimer();
        }else{
            // Any earlier path dialog is dismissed before a new one is shown, so repeated picks do
            // not stack dialogs.
            if(downloadDialog != null) {
                downloadDialog.dismiss();
                downloadDialog = null;
            }
            downloadDialog = LoadingDialog.showLoading(this, this.getString(R.string.ss_loading));
            // The activity stays open here; it closes in finishWithPath, which returns whatever
            // path its caller supplies.
            musicPlayer.requestMusicPath();
        }
    }

    @Override
    public void onMusicListLoaded(MusicList musicList) {
        // A null list is treated as a failed load: only a toast is shown and the adapter keeps its
        // current data.
        if(musicList == null){
            ToastUtils.showToast(MusicListActivity.this, R.string.music_list_no_network);

        }else {
            Logger.e(TAG, "" + musicList);
            if (musicList.getMusicList() != null) {
                List<MusicModel> list = new ArrayList<MusicModel>();
                for (Music music : musicList.getMusicList()) {
                    MusicModel musicModel = new MusicModel();
                    // The duration is scaled by 1000, so a value of 30 becomes 30000 in the model.
                    musicModel.setDuration(music.getDuration() * 1000);
                    if (music.getCoverMedium() != null) {
                        if (music.getCoverMedium().getUrlList() != null && music.getCoverMedium().getUrlList().size() > 0) {
                            // Only the first cover URL is kept; a missing cover or an empty URL
                            // list leaves the album unset.
                            musicModel.setAlbum(music.getCoverMedium().getUrlList().get(0));
                        }
                    }
                    MusicModel.MusicType type = MusicModel.MusicType.ONLINE;
                    // A source of 4 marks a BAIDU track; every other source is treated as ONLINE.
                    if (music.getSource() == 4) {
                        type = MusicModel.MusicType.BAIDU;
                    }
                    musicModel.setSinger(music.getAuthorName());
                    if (type.equals(MusicModel.MusicType.ONLINE))
                        musicModel.setPath(music.getPlayUrl().getUrlList().get(0));
                    else {
                        // BAIDU tracks need extra to be JSON with a meta object holding song_id,
                        // so {"meta":{"song_id":"123"}} gives the path 123; if extra is null, or
                        // getJSONObject or getString throws because meta or song_id is absent,
                        // songid stays null and the track is skipped.
                        String extra = music.getExtra();
                        String songid = null;
                        if (extra == null)
                            continue;
                        try {
                            JSONObject jsonOj = new JSONObject(extra);
                            JSONObject meta = jsonOj.getJSONObject("meta");
                            songid = meta.getString("song_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (songid == null)
                            continue;

                        musicModel.setPath(songid);
                    }
                    musicModel.setMusicType(type);
                    musicModel.setSinger(music.getAuthorName());
                    musicModel.setName(music.getMusicName());
                    list.add(musicModel);
                    // The id is set after the model is added, which still takes effect because the
                    // list holds the same object.
                    musicModel.setId_str(music.getMid());
                }

                // Only a response with a non-null music_list reaches the adapter.
                musicAdapter.setData(list);
                musicAdapter.notifyDataSetChanged();
            }
        }
    }



    @Override
    protected void onDestroy() {
        // The timeout timer is cancelled first so its task cannot run after the activity is gone.
        if(timeoutTimer != null){
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        super.onDestroy();


        onlinePlayer.stop();
        onlinePlayer = null;
        musicPlayer.stop();
        // MusicPlayer is released as well as stopped, while OnlineMusicPlayer is only stopped.
        musicPlayer.release();
        musicPlayer = null;
    }

    @Override
    public void onDownloadSuccess(String path) {
        Logger.e(TAG, "下载成功:" + path + ", " + downloadPath);
        // Cancelling the timer first keeps the timeout task from running after a download that
        // succeeded.
        if(timeoutTimer != null){
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        onlinePlayer.stop();
        loadingDialog.dismiss();
        Intent data = new Intent();
        // The result holds the fixed downloadPath plus the name and album of currentMusic, which
        // downloadMusic set before starting the download.
        data.putExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_PATH", downloadPath);
        data.putExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_TEXT", currentMusic.getName());
        data.putExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_PIC", currentMusic.getAlbum());
        MusicListActivity.this.setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onDownloadProgress(String path, int progess) {
        // Relies on loadingDialog, which the ONLINE branch of downloadMusic creates before the
        // download starts.
        loadingDialog.setProgress(progess);
    }

    @Override
    public void onDownloadFailed(String url, String error) {
        Logger.e(TAG, "下载失败" );
        // The error handling is posted through runOnUiThread so ErrorRunnable runs on the main
        // thread whatever thread reports the failure.
        this.runOnUiThread(new ErrorRunnable(this));
    }

    @Override
    public void onLoadComplete() {

        musicAdapter.setLoadComplete(true);
    }

    @Override
    public void onMusicError(int code, String message) {

    }

    @Override
    public void onPlayComplete() {

    }

    final void runOnUiRefresh() {
        // Package-private and final, so helper classes in this package can ask for a refresh that
        // runs on the main thread.
        runOnUiThread(new RefreshRunnable(this));
    }

    Timer timeoutTimer ;

    /**
     * Schedules DownloadTimeoutTask to run once after 21000 ms, that is 21 seconds, on the Timer's
     * own background thread; onDownloadSuccess and onDestroy cancel it before then.
     */
    private void startDownloadTimer(){
        DownloadTimeoutTask task = new DownloadTimeoutTask(this);
        Logger.e(TAG, "启动定时器");
        timeoutTimer = new Timer();
        timeoutTimer.schedule(task, 21000);
    }

    LoadingDialog downloadDialog;

    /**
     * Builds the same result Intent as onDownloadSuccess but with the given path, stops
     * MusicPlayer and finishes; currentMusic must already have been set by downloadMusic.
     */
    void finishWithPath(String path){
        Intent data = new Intent();

        Logger.e(TAG, "百度音乐路径: " + path);
        data.putExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_PATH", path);
        data.putExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_TEXT", currentMusic.getName());
        data.putExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_PIC", currentMusic.getAlbum());
        MusicListActivity.this.setResult(Activity.RESULT_OK, data);
        musicPlayer.stop();
        finish();
    }

    /**
     * Does nothing when no dialog is showing, and clears the field so a second call is a no-op.
     */
    final void dismissDownloadDialog() {
        if(downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
    }
}
