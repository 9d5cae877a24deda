package com.rentenia.baomihuawang.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

/**
 * 在SurfaceView上播放视频，并每秒更新进度条
 */
public class Player implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {
	public MediaPlayer mediaPlayer = new MediaPlayer();
	private final SeekBar skbProgress;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean prepared;
	private int pendingSeek;

	private final Runnable updateProgress = new Runnable() {
		public void run() {
			if (mediaPlayer == null) {
				return;
			}
			if (prepared && mediaPlayer.isPlaying() && !skbProgress.isPressed()) {
				int duration = mediaPlayer.getDuration();
				if (duration > 0) {
					skbProgress.setProgress((int) ((long) skbProgress.getMax()
							* mediaPlayer.getCurrentPosition() / duration));
				}
			}
			handler.postDelayed(this, 1000);
		}
	};

	public Player(SurfaceView surfaceView, SeekBar skbProgress) {
		this.skbProgress = skbProgress;
		surfaceView.getHolder().addCallback(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		handler.postDelayed(updateProgress, 1000);
	}

	/**
	 * 准备并播放（阻塞到准备完成）
	 */
	public void playUrl(String videoUrl) {
		prepare(videoUrl, false);
	}

	/**
	 * 异步准备并播放，不阻塞调用线程
	 */
	public void playVideoUrl(String videoUrl) {
		prepare(videoUrl, true);
	}

	private void prepare(String videoUrl, boolean async) {
		try {
			prepared = false;
			mediaPlayer.reset();
			mediaPlayer.setDataSource(videoUrl);
			if (async) {
				mediaPlayer.prepareAsync();
			} else {
				mediaPlayer.prepare();
			}
		} catch (Exception e) {
			Log.e("Player", "play " + videoUrl, e);
		}
	}

	public void seekTo(int msec) {
		if (prepared) {
			mediaPlayer.seekTo(msec);
		} else {
			pendingSeek = msec;
		}
	}

	/**
	 * 当前播放位置（毫秒）
	 */
	public int getCurrentDuration() {
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	public void play() {
		if (prepared) {
			mediaPlayer.start();
		}
	}

	public void pause() {
		if (prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void stop() {
		handler.removeCallbacks(updateProgress);
		if (mediaPlayer != null) {
			prepared = false;
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		mp.start();
		if (pendingSeek > 0) {
			mp.seekTo(pendingSeek);
			pendingSeek = 0;
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		skbProgress.setSecondaryProgress(percent);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(null);
		}
	}
}
