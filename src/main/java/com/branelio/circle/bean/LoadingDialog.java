/*
 * A modal loading dialog that loops a frame animation taken from the background of an image in its
 * layout. A static accessor keeps one shared instance, tied to the Activity that last asked for
 * it. onCreate fetches the animation, gaining window focus starts it, and onStop or dismiss stops
 * it.
 */
package com.branelio.circle.bean;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.zenriRo.R;

public class LoadingDialog extends Dialog {
	private ImageView dialogImg;
	private AnimationDrawable animationDrawable = null;

	/**
	 * Returns one shared instance, built anew when another Activity asks for it.
	 */
	public static LoadingDialog getDialog(Activity context) {
		// The check compares references, so the same Activity reuses the cached dialog and any
		// other Activity gets a new one.
		if (dialog == null || dialog.context != context) {
			dialog = new LoadingDialog(context);
		}
		return dialog;
	}

	private static LoadingDialog dialog = null;
	private Context context;

	public LoadingDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// onCreate runs when the dialog is first shown, before its window can take focus, so the
		// drawable is set here; the isRunning check avoids restarting it each time focus returns.
		if (!animationDrawable.isRunning()) {
			animationDrawable.setOneShot(false);
			animationDrawable.start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
		dialogImg = (ImageView) this.findViewById(R.id.dialog_image);
		// The image's background must be an animation-list drawable, or this cast throws
		// ClassCastException.
		animationDrawable = (AnimationDrawable) dialogImg.getBackground();
	}

	@Override
	protected void onStop() {
		super.onStop();
		animationDrawable.stop();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		animationDrawable.stop();
	}

}
