package com.branelio.circle.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 开关按钮
 * The switch set through setSwitch and setOnChangeListener; it draws and toggles like
 * WiperSwitch.
 */
public class SwitchButton extends WiperSwitch {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwitch(boolean on) {
		setChecked(on);
	}

	public void setOnChangeListener(final OnChangeListener listener) {
		setOnChangedListener(new OnChangedListener() {
			@Override
			public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
				listener.onChange(SwitchButton.this, checkState);
			}
		});
	}

	/**
	 * 开关状态改变的回调
	 */
	public interface OnChangeListener {
		void onChange(SwitchButton switchButton, boolean state);
	}
}
