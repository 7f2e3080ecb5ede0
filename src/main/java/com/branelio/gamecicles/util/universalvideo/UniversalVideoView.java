/*
 * Plays a file or URL with MediaPlayer on this view's surface. A player is built only when both a
 * path and a live surface exist, so setVideoPath and surfaceCreated each try to open it, and
 * losing the surface releases it. mPrepared guards every player call. start and seekTo calls made
 * before preparation are stored in fields and replayed by the prepared listener. State changes go
 * to the linked controller's labels and to an optional callback.
 */
package com.branelio.gamecicles.util.universalvideo;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.zenriRo.R;

import java.io.IOException;

/**
 * 视频播放控件：MediaPlayer显示在SurfaceView上
 * The video opens once both a path and the surface are there. start and seekTo before it is
 * prepared are kept and applied when it is.
 */
public class UniversalVideoView extends SurfaceView implements SurfaceHolder.Callback {

	private String mPath;
	private SurfaceHolder mSurfaceHolder;
	private MediaPlayer mMediaPlayer;
	/**
	 * True only between onPrepared and the next release. While it is false, mMediaPlayer may be
	 * null or not yet usable.
	 */
	private boolean mPrepared;
	private boolean mStartWhenPrepared;
	/**
	 * A stored seek in ms; 0 means none is stored.
	 */
	private int mSeekWhenPrepared;
	/**
	 * Video size from the player, 0 until known; onMeasure uses it to keep the aspect ratio.
	 */
	private int mVideoWidth, mVideoHeight;
	/**
	 * true stretches the video over the whole view; false keeps its aspect ratio.
	 */
	private boolean mFitXY;
	private boolean mFullscreen;

	private UniversalMediaController mMediaController;
	private VideoViewCallback videoViewCallback;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;

	public UniversalVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UniversalVideoView);
		mFitXY = a.getBoolean(R.styleable.UniversalVideoView_uvv_fitXY, false);
		a.recycle();
		// The view learns about its surface through these callbacks, which call openVideo and
		// release.
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setMediaController(UniversalMediaController controller) {
		mMediaController = controller;
		controller.setMediaPlayer(this);
	}

	public void setVideoViewCallback(VideoViewCallback callback) {
		videoViewCallback = callback;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setVideoPath(String path) {
		mPath = path;
		// A new path drops any seek stored for the old one.
		mSeekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		if (mPath == null || mSurfaceHolder == null) {
			return;
		}
		// Any earlier player is released first, so only one exists at a time.
		release();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				mVideoWidth = mp.getVideoWidth();
				mVideoHeight = mp.getVideoHeight();
				requestLayout();
				// The stored seek runs before the stored start, so playback begins at that point.
				if (mSeekWhenPrepared != 0) {
					seekTo(mSeekWhenPrepared);
				}
				if (mStartWhenPrepared) {
					mStartWhenPrepared = false;
					start();
				}
			}
		});
		mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				mVideoWidth = width;
				mVideoHeight = height;
				requestLayout();
			}
		});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mMediaController != null) {
					mMediaController.updatePausePlay();
				}
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(mp);
				}
			}
		});
		mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (videoViewCallback != null) {
					if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
						videoViewCallback.onBufferingStart(mp);
					} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
						videoViewCallback.onBufferingEnd(mp);
					}
				}
				return false;
			}
		});
		try {
			mMediaPlayer.setDataSource(mPath);
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			// Preparation runs in the background; onPrepared above sets mPrepared when it ends.
			mMediaPlayer.prepareAsync();
		} catch (IOException e) {
			Log.w("UniversalVideoView", "Unable to open content: " + mPath, e);
			// On a bad path or source the player is dropped, so later calls only store state until
			// another path is set.
			release();
		} catch (IllegalArgumentException e) {
			Log.w("UniversalVideoView", "Unable to open content: " + mPath, e);
			release();
		}
	}

	private void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPrepared = false;
	}

	public void start() {
		// Before preparation the start is only remembered, and onPrepared calls start again.
		if (mPrepared) {
			mMediaPlayer.start();
			if (videoViewCallback != null) {
				videoViewCallback.onStart(mMediaPlayer);
			}
		} else {
			mStartWhenPrepared = true;
		}
		if (mMediaController != null) {
			mMediaController.updatePausePlay();
		}
	}

	public void pause() {
		if (mPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			if (videoViewCallback != null) {
				videoViewCallback.onPause(mMediaPlayer);
			}
		}
		// Pausing also cancels a stored start, so a pause before preparation keeps the video from
		// starting.
		mStartWhenPrepared = false;
		if (mMediaController != null) {
			mMediaController.updatePausePlay();
		}
	}

	public boolean isPlaying() {
		return mPrepared && mMediaPlayer.isPlaying();
	}

	public int getCurrentPosition() {
		if (mPrepared) {
			return mMediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	public void seekTo(int msec) {
		if (mPrepared) {
			mMediaPlayer.seekTo(msec);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	/**
	 * 全屏/退出全屏：切换窗口的全屏标志，并通知回调 onScaleChange
	 */
	public void setFullscreen(boolean fullscreen) {
		mFullscreen = fullscreen;
		// The view must live in an Activity's context, or this cast throws ClassCastException.
		Activity activity = (Activity) getContext();
		if (fullscreen) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (mMediaController != null) {
			mMediaController.updateScaleButton();
		}
		if (videoViewCallback != null) {
			videoViewCallback.onScaleChange(fullscreen);
		}
	}

	boolean isFullscreen() {
		return mFullscreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize takes the spec size for EXACTLY and AT_MOST, and the video size only when
		// the spec is unspecified.
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		if (!mFitXY && mVideoWidth > 0 && mVideoHeight > 0) {
			// Shrinks one side so the video keeps its aspect ratio inside the given space.
			if (mVideoWidth * height > width * mVideoHeight) {
				// Example: a 1920x1080 video in 1080x1080 space gives 1920*1080 > 1080*1080, so
				// height becomes 1080*1080/1920 = 607.
				height = width * mVideoHeight / mVideoWidth;
			} else if (mVideoWidth * height < width * mVideoHeight) {
				// A taller video narrows the width instead: 1080x1920 in 1080x1080 space gives
				// width 607.
				width = height * mVideoWidth / mVideoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		openVideo();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Losing the surface releases the player. The next surfaceCreated opens the path again
		// from the start, plus any stored seek.
		mSurfaceHolder = null;
		release();
	}

	/**
	 * 播放状态回调
	 */
	public interface VideoViewCallback {
		/**
		 * Receives the new state after each setFullscreen call.
		 */
		void onScaleChange(boolean isFullscreen);

		void onPause(final MediaPlayer mediaPlayer);

		void onStart(final MediaPlayer mediaPlayer);

		void onBufferingStart(final MediaPlayer mediaPlayer);

		void onBufferingEnd(final MediaPlayer mediaPlayer);
	}
}
