/*
 * Wraps a Dialog in the MyDialog style that shows a given view along the bottom of the screen at
 * full width.
 */
package com.zaldeLix;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zenriRo.R;

/**
 * 底部弹出的全宽对话框，内容为传入的View
 */
public class DialogWidget {

	private Dialog mDialog;

	public DialogWidget(Activity activity, View contentView) {
		mDialog = new Dialog(activity, R.style.MyDialog);
		mDialog.setContentView(contentView);
		Window window = mDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Full width, with the height set by the content.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
