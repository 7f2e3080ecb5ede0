/*
 * Control bar view that drives a UniversalVideoView. It reads the uvv_scalable attribute, inflates
 * its layout into itself and wires the play/pause and full-screen buttons. Clicks do nothing until
 * the video view links itself through setMediaPlayer. After that the video view calls the update
 * methods to keep both labels in step with its state.
 */
package com.branelio.gamecicles.util.universalvideo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenriRo.R;

/**
 * 视频控制栏：标题、播放/暂停、全屏
 * The full-screen button is shown when uvv_scalable is true (the default).
 */
public class UniversalMediaController extends FrameLayout {

	private UniversalVideoView mPlayer;
	private TextView mTitle;
	private Button mTurnButton;
	private Button mScaleButton;

	public UniversalMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UniversalMediaController);
		boolean scalable = a.getBoolean(R.styleable.UniversalMediaController_uvv_scalable, true);
		a.recycle();

		// Passing this as the root attaches the layout to the controller, so the lookups below
		// search inside it.
		View view = LayoutInflater.from(context).inflate(R.layout.uvv_player_controller, this);
		mTitle = (TextView) view.findViewById(R.id.title);
		mTurnButton = (Button) view.findViewById(R.id.turn_button);
		mScaleButton = (Button) view.findViewById(R.id.scale_button);
		mScaleButton.setVisibility(scalable ? View.VISIBLE : View.GONE);

		mTurnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer == null) {
					return;
				}
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				} else {
					mPlayer.start();
				}
			}
		});
		mScaleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer != null) {
					mPlayer.setFullscreen(!mPlayer.isFullscreen());
				}
			}
		});
	}

	/**
	 * Called from UniversalVideoView.setMediaController; the labels are set at once to match the
	 * player.
	 */
	void setMediaPlayer(UniversalVideoView player) {
		mPlayer = player;
		updatePausePlay();
		updateScaleButton();
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	/**
	 * Reads mPlayer without a null check, so it must come after setMediaPlayer.
	 */
	void updatePausePlay() {
		mTurnButton.setText(mPlayer.isPlaying() ? "暂停" : "播放");
	}

	void updateScaleButton() {
		mScaleButton.setText(mPlayer.isFullscreen() ? "退出全屏" : "全屏");
	}
}
