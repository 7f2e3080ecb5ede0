package com.branelio.circle.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenriRo.R;

/**
 * 圆形头像
 * Draws the image center-cropped into a circle, with an optional border (attributes
 * border_width, border_color and border_overlay of the CircleImageView styleable).
 */
public class CircleImageView2 extends ImageView {

	private int mBorderWidth;
	private int mBorderColor;
	/**
	 * When true the border is drawn over the image; otherwise the image sits inside the border.
	 */
	private boolean mBorderOverlay;

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	public CircleImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		mBorderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay, false);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		if (bitmap == null) {
			return;
		}
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float cx = getPaddingLeft() + contentWidth / 2f;
		float cy = getPaddingTop() + contentHeight / 2f;
		float radius = Math.min(contentWidth, contentHeight) / 2f;
		float imageRadius = mBorderOverlay ? radius : radius - mBorderWidth;

		// Scales the bitmap to cover the circle and centers it.
		float scale = Math.max(2 * imageRadius / bitmap.getWidth(), 2 * imageRadius / bitmap.getHeight());
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, imageRadius, mBitmapPaint);

		if (mBorderWidth > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Other drawables (colors, animations) are drawn into a bitmap of their own size, or of
		// the view's size when they have none.
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
