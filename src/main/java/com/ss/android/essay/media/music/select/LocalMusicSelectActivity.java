/*
 * Shows the device's music tracks and lets the user preview one with a `MediaPlayer` and pick a
 * start point. It returns the choice by local broadcast. `pickItem` resets the player and prepares
 * the selected track asynchronously, and `onPrepared` seeks to `adapter.startPoint` and plays.
 * `togglePlay` then pauses, resumes, or re-prepares. While playing, and only if a positive
 * `duration` extra was given, a `Timer` runs a `ProgressTask` every 200 ms that hands progress
 * updates to the UI thread. `onDestroy` cancels the task and timer, then releases the player.
 */
package com.ss.android.essay.media.music.select;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.ss.android.common.app.BaseActivity;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.Logger;
import com.ss.android.essay.media.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocalMusicSelectActivity extends BaseActivity implements MediaPlayer.OnPreparedListener,MusicSelectCallback{

	RecyclerView musicList;
	ProgressBar loadingBar;
	View okButton;
	MusicListAdapter adapter;
	MediaPlayer player;
	private Timer timer;
	private TimerTask progressTask;
	int duration;
	String path;
	private boolean prepared;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_music_select_layout);
		
		// A `duration` of 0 (the default) disables the progress timer in `togglePlay` and
		// `onPrepared`.
		duration = getIntent().getIntExtra("duration", 0);
		path = getIntent().getStringExtra("path");
		
		findViewById(R.id.cancel_btn).setOnClickListener(new CancelClickListener(this));
		okButton = findViewById(R.id.ok_btn);
		okButton.setEnabled(false);
		okButton.setOnClickListener(new OkClickListener(this));
		loadingBar = (ProgressBar)findViewById(R.id.loading_progress);
		musicList = (RecyclerView)findViewById(R.id.list_view);
		musicList.setLayoutManager(new LinearLayoutManager(this));
		adapter = new MusicListAdapter();
		adapter.setCallback(this);
		// An initial start point from the caller; `onPrepared` seeks to it before playing.
		adapter.startPoint = getIntent().getIntExtra("start_point", 0);
		loadMusic();
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		timer = new Timer();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Playback is only paused here; the player is released in `onDestroy`.
		if(player.isPlaying()){
			player.pause();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The progress task and timer are cancelled before the player is released, so no further
		// scheduled runs occur after it is set to null.
		if(progressTask!=null){
			progressTask.cancel();
		}
		timer.cancel();
		player.release();
		player = null;
		prepared = false;
	}
	
	private void loadMusic(){
		LoadMusicTask loadMusicTask = new LoadMusicTask(this);
		loadMusicTask.execute();
	}
	
	final List<MusicItem> queryMusic(){
		List<MusicItem> list = new ArrayList<MusicItem>();
		ContentResolver contentResolver = getContentResolver();
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		// Selects rows flagged as music (`IS_MUSIC > 0`), newest modified first.
		String whereClause = MediaStore.Audio.Media.IS_MUSIC+" > ?";
		String[] selectionArgs = new String[]{"0"};
		String sortOrder = MediaStore.Audio.Media.DATE_MODIFIED+" DESC";
		Cursor cursor = contentResolver.query(uri, new String[]{
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.SIZE},
				whereClause, selectionArgs, sortOrder);
		MusicItem music;
		// Column indexes follow the projection order. Tracks shorter than 2000 ms are skipped,
		// e.g. a 1500 ms clip, and title and size are read only for kept rows.
		while(cursor.moveToNext()){
			music = new MusicItem();
			music.id = cursor.getLong(0);
			music.albumId = cursor.getLong(1);
			music.albumArtUri = buildAlbumArtUri(music.albumId);
			music.path = cursor.getString(2);
			music.artist = cursor.getString(3);
			music.duration = cursor.getLong(4);
			if(music.duration >= 2000){
				music.title = cursor.getString(5);
				music.size = cursor.getLong(6);
				music.durationText = MusicItem.formatDuration(music.duration);
				list.add(music);
			}
		}
		cursor.close();
		return list;
	}
	
	private Uri buildAlbumArtUri(long albumId){
		return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
	}

	@Override
	public void togglePlay(MusicViewHolder viewholder) {
		// Tapping the playing selected row pauses it. Otherwise a prepared player resumes, and an
		// unprepared one loads the selected item so that `onPrepared` starts it.
		if(player.isPlaying() && adapter.selectedPosition == viewholder.getPosition()){
			logEvent("suspend");
			player.pause();
			if(progressTask!=null){
				progressTask.cancel();
				progressTask = null;
			}
			viewholder.setPlaying(false);
		}else{
			if(prepared){
				player.start();
				if(duration>0){
					if(progressTask!=null){
						progressTask.cancel();
					}
					progressTask = new ProgressTask();
					// Runs immediately, then every 200 ms until cancelled.
					timer.schedule(progressTask, 0, 200);
				}
			}else{
				MusicItem item = adapter.getSelectedItem();
				if(item != null){
					try {
						player.reset();
						player.setDataSource(this,item.getUri());
						player.prepareAsync();
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
				}
			}
			viewholder.setPlaying(true);
		}
	}

	@Override
	public void pickItem(MusicViewHolder viewholder) {
		// Repeated picks of the already selected row do nothing.
		if(adapter.selectedPosition != viewholder.getPosition()){
			logEvent("pick_music");
			if(progressTask!=null){
				progressTask.cancel();
				progressTask = null;
			}
			okButton.setEnabled(true);
			// Resets the start point so the new track plays from 0 in `onPrepared`.
			adapter.startPoint = 0;
			viewholder.setProgress(adapter.startPoint);
			adapter.startPoint = 0;
			if(adapter.selectedPosition >= 0){
				// Finds the first and last visible adapter positions. The old selected row is
				// refreshed only if it is on screen, using its offset from the first visible child
				// and the holder stored in the view's tag.
				View selectedView = musicList.getChildAt(0);
				int first = musicList.getChildPosition(selectedView);
				selectedView = musicList.getChildAt(musicList.getChildCount()-1);
				int last = musicList.getChildPosition(selectedView);
				if(adapter.selectedPosition>last||adapter.selectedPosition<first){
					
				}else{
					MusicViewHolder holder = (MusicViewHolder) musicList.getChildAt(adapter.selectedPosition-first).getTag();
					holder.refresh();
				}
			}
			adapter.selectedPosition = viewholder.getPosition();
			viewholder.setPlaying(true);
			// `reset()` must precede `setDataSource`; clearing `prepared` makes `togglePlay` wait
			// for `onPrepared` instead of starting an unloaded player.
			player.reset();
			prepared = false;
			MusicItem item = adapter.getSelectedItem();
			if(item != null){
				try {
					player.setDataSource(this,item.getUri());
					player.prepareAsync();
				} catch (IOException e) {
					e.printStackTrace();
					viewholder.setPlaying(false);
				}
			}
		}
	}

	@Override
	public void seekProgress(MusicViewHolder viewholder, int progress) {
		logEvent("move_Progress_bar");
		Logger.w("LocalMusicSelectActivity", "seek to "+progress);
		// The seek position becomes the start point that `sendResult` reports.
		adapter.startPoint = progress;
		player.seekTo(progress);
		if(progressTask!=null){
			progressTask.cancel();
		}
		progressTask = new ProgressTask();
		timer.schedule(progressTask, 0, 200);
	}
	
	@Override
	public void syncPlayState(MusicViewHolder viewholder) {
		viewholder.setPlaying(player.isPlaying());
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Marks the player ready, so later `togglePlay` calls resume it directly instead of
		// preparing again.
		prepared = true;
		if(mp!=null){
			mp.seekTo(adapter.startPoint);
			mp.start();
			if(duration>0){
				if(progressTask!=null){
					progressTask.cancel();
				}
				progressTask = new ProgressTask();
				timer.schedule(progressTask, 0, 200);
			}
		}
	}

	void sendResult(MusicItem item) {
		// The local broadcast carries the chosen start point in milliseconds and the track's file
		// path.
		Intent intent = new Intent("com.ss.android.media.result");
		intent.putExtra("start_point",adapter.startPoint);//pick a start point
		intent.putExtra("path", item.path);
		LocalBroadcastManager.getInstance(LocalMusicSelectActivity.this).sendBroadcast(intent);
	}
	
	private void logEvent(String label){
		EventLogger.onEvent(LocalMusicSelectActivity.this, "Local_music", label);
	}
	
	/**
	 * Runs on the timer thread, so it only posts an `UpdateProgressRunnable` to the UI thread.
	 * `activity()` exposes the outer instance to that runnable.
	 */
	class ProgressTask extends TimerTask{

		private ProgressTask() {}

		LocalMusicSelectActivity activity() {
			return LocalMusicSelectActivity.this;
		}

		@Override
		public void run() {
			runOnUiThread(new UpdateProgressRunnable(this));
		}
		
	}
	
}
