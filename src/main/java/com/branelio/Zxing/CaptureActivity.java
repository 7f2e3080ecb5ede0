/*
 * Scans a QR code from the camera preview and returns its text to the caller. The camera is opened
 * only once a preview surface exists: onResume opens it at once if the surface survived, otherwise
 * it registers for surfaceCreated, which sets hasSurface and opens it. Each frame is requested
 * with a one-shot callback, and onPreviewFrame decodes it. After a miss it re-arms the callback;
 * after a hit it beeps, sets RESULT_OK with the extra "result" and finishes. onPause releases the
 * camera whichever way the scan ended.
 */
package com.branelio.Zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenriRo.R;
import com.branelio.gamecicles.util.ToastUtils;

import java.io.IOException;

/**
 * 扫描二维码：打开相机预览，逐帧识别，识别成功后响一声，把文本放在"result"里返回。
 * 按返回则不带结果关闭。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, OnClickListener {

	private SurfaceView previewView;
	private ImageView back;
	private Camera camera;
	/**
	 * True from surfaceCreated until surfaceDestroyed; onResume uses it to decide whether it can
	 * open the camera directly.
	 */
	private boolean hasSurface = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mo_scanner_main);
		previewView = (SurfaceView) findViewById(R.id.mo_scanner_preview_view);
		back = (ImageView) findViewById(R.id.mo_scanner_back);
		back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = previewView.getHolder();
		if (hasSurface) {
			openCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		if (!hasSurface) {
			// With no surface yet, the callback added in onResume is removed here, so a later
			// surfaceCreated cannot open the camera while the activity is paused.
			previewView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	private void openCamera(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			// Only the on-screen preview is rotated; the bytes handed to onPreviewFrame keep the
			// sensor's orientation.
			camera.setDisplayOrientation(90);
			// One-shot means only the next frame is delivered, so onPreviewFrame must re-arm the
			// callback after every frame it fails to decode.
			camera.setOneShotPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			// 相机被占用或没有相机
			e.printStackTrace();
			ToastUtils.getToast("无法打开相机");
			// Finishing without setResult leaves the caller with the default RESULT_CANCELED and
			// no "result" extra.
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Uses the whole frame as the luminance source: crop origin (0,0), full preview width and
		// height, no horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = new QRCodeReader().decode(new BinaryBitmap(
					new HybridBinarizer(source)));
			handleResult(result.getText());
		} catch (ReaderException e) {
			// 这一帧没有识别出二维码，继续识别下一帧
			camera.setOneShotPreviewCallback(this);
		}
	}

	/**
	 * 识别成功：响一声并返回结果
	 */
	private void handleResult(String text) {
		playBeep();
		setResult(RESULT_OK, new Intent().putExtra("result", text));
		finish();
	}

	private void playBeep() {
		MediaPlayer player = MediaPlayer.create(this, R.raw.mo_scanner_beep);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Each beep creates its own player, so it is released as soon as playback
					// completes.
					mp.release();
				}
			});
			player.start();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mo_scanner_back:
			finish();
			break;
		default:
			break;
		}
	}
}
