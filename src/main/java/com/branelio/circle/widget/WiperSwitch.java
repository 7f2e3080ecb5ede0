/*
 * Keeps one flag, nowChoose, that decides both the track colour and the knob side. performClick
 * and setChecked are the only places it changes, and both call invalidate so the next onDraw shows
 * it.
 */
package com.branelio.circle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关
 * A tap toggles it and tells the listener; setChecked only changes the state shown.
 */
public class WiperSwitch extends View {

	private boolean nowChoose = false;
	private OnChangedListener listener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets taps reach performClick.
		setClickable(true);
	}

	/**
	 * 设置开关状态，不回调监听
	 */
	public void setChecked(boolean checked) {
		nowChoose = checked;
		invalidate();
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// The flag is flipped before the listener runs, so the listener gets the new state.
		nowChoose = !nowChoose;
		invalidate();
		if (listener != null) {
			listener.OnChanged(this, nowChoose);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 50 by 28 dp, resolved against the parent's spec; at density 2 that is 100 by 56
		// px unless the spec is EXACTLY or a smaller AT_MOST.
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float height = getHeight();
		float width = getWidth();
		// Track: green when on, gray when off.
		paint.setColor(nowChoose ? Color.parseColor("#4BC6A7") : Color.parseColor("#CCCCCC"));
		rect.set(0, 0, width, height);
		canvas.drawRoundRect(rect, height / 2, height / 2, paint);
		// Knob: at the right end when on, at the left end when off.
		paint.setColor(Color.WHITE);
		// The track's ends are half-circles of radius height/2, so a knob centred there with a 2
		// px smaller radius leaves a 2 px rim; e.g. height 56 gives radius 26 at x 28 or width -
		// 28.
		float knobRadius = height / 2 - 2;
		float cx = nowChoose ? width - height / 2 : height / 2;
		canvas.drawCircle(cx, height / 2, knobRadius, paint);
	}

	/**
	 * 开关状态改变的回调
	 */
	public interface OnChangedListener {
		void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
	}
}
