package com.branelio.gamecicles.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 上传图片: on creation offers 拍照 (camera, request 2222) or 相册 (gallery, request 1111); the picture
 * is then cropped to aspectX:aspectY (request 3333). The activity hands those results to
 * onActivityResult, which gives the file:// Uri of the finished image.
 */
public class UploadHeadImgUtils {
	private static final int REQUEST_PICK = 1111;
	private static final int REQUEST_CAMERA = 2222;
	private static final int REQUEST_CROP = 3333;

	private Activity activity;
	private int aspectX;
	private int aspectY;
	/** 拍照的图片 */
	private File cameraFile;
	/** 裁剪后的图片 */
	private File cropFile;

	public UploadHeadImgUtils(View view, Activity activity, int aspectX, int aspectY) {
		this.activity = activity;
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		new AlertDialog.Builder(activity)
				.setTitle("选择图片")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							takePhoto();
						} else {
							pickPhoto();
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	private void takePhoto() {
		cameraFile = newImageFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_PICK);
	}

	/**
	 * @return the file:// Uri of the finished image (a new, uniquely named file under external
	 *         storage) once the crop is done, else null
	 */
	public Uri onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		switch (requestCode) {
		case REQUEST_PICK:
			return crop(data.getData());
		case REQUEST_CAMERA:
			return crop(Uri.fromFile(cameraFile));
		case REQUEST_CROP:
			return Uri.fromFile(cropFile);
		}
		return null;
	}

	/**
	 * Starts the crop of source into a new file and returns null. Without a crop app the picture is
	 * copied as it is into the new file, whose Uri is returned at once.
	 */
	private Uri crop(Uri source) {
		cropFile = newImageFile();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivityForResult(intent, REQUEST_CROP);
			return null;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = activity.getContentResolver().openInputStream(source);
			out = new FileOutputStream(cropFile);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			ToastUtils.getToast("图片读取失败");
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
		return Uri.fromFile(cropFile);
	}

	/** A new, uniquely named image file under external storage (GameCircles/Images). */
	private File newImageFile() {
		File dir = new File(Environment.getExternalStorageDirectory(), "GameCircles" + File.separator + "Images");
		dir.mkdirs();
		return new File(dir, UUID.randomUUID().toString() + ".jpg");
	}
}
