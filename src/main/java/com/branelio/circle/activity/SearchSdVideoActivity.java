/*
 * Lists every video the media store reports on external storage in a grid, lets the user mark
 * exactly one, and hands its thumbnail, path and name back to the calling screen. onCreate reads a
 * boolean array of marks from the starting intent, builds the video list with searchVideos, then
 * binds it in initviews, so the list is complete before the adapter sees it. The grid click
 * handler and the send button share the checked array and return_list, and the send button returns
 * a result only once a click has filled return_list.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.gamecicles.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class SearchSdVideoActivity extends Activity implements
		View.OnClickListener {
	private GridView gv;
	private VideoApater adapter;
	private Bitmap bitmap;
	private TextView create_searchsv_back,create_searchsv_send;
	/**
	 * One mark per grid position, taken from the starting intent and handed to the adapter; it
	 * needs at least as many entries as there are videos, since a click indexes it by grid
	 * position.
	 */
	private boolean[] checked;
	private ArrayList<VideoEntity>entity_list=new ArrayList<VideoEntity>();
	/**
	 * Holds at most the one video last clicked, because it is cleared before each add.
	 */
	private ArrayList<VideoEntity>return_list=new ArrayList<VideoEntity>();
	private String path,name,title;
	private Long size, duration;
	private long id;
	private VideoEntity entity;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_searchsdvideo_activity);
		Intent intent=getIntent();
		checked=intent.getBooleanArrayExtra("checked");
		searchVideos();
		initviews();
	}

	private void searchVideos() {

		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				null, null, null, MediaStore.Video.Media.DEFAULT_SORT_ORDER);
		try {
			if (cursor != null) {

				cursor.moveToFirst();

				// The loop runs for the row count with an explicit moveToNext, so each row is read
				// once; an empty cursor leaves entity_list empty and the grid blank.
				int fileNum = cursor.getCount();

				for (int counter = 0; counter < fileNum; counter++) {

					title = cursor.getString(cursor
							.getColumnIndex(MediaStore.Video.Media.TITLE));

					path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Video.Media.DATA));

					name = cursor.getString(cursor
							.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));

					id = cursor.getLong(cursor
							.getColumnIndex(MediaStore.Video.Media._ID));

					duration = cursor.getLong(cursor
							.getColumnIndex(MediaStore.Video.Media.DURATION));

					size = cursor.getLong(cursor
							.getColumnIndex(MediaStore.Video.Media.SIZE));

					bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, id,
							MediaStore.Video.Thumbnails.MINI_KIND, null);

					entity = new VideoEntity(id, title, path, name, bitmap,formatTime(duration), formatBytes(size));
					entity_list.add(entity);

					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			// An exception stops the scan but keeps the videos already added, and the finally
			// block closes the cursor either way.
			Log.e("SearchSdVideoActivity", "exception is: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The integer division runs before the rounding, so fractions are dropped: 1536 bytes gives
	 * 1536/1024 = 1, times 100 and divided by 100 is still 1, so "1KB". Values under 1024 come
	 * back as a bare number with no unit.
	 */
	public String formatBytes(long bytes) {
		String b = "";
		if (bytes >= 1024 * 1024 * 1024) {
			b = (Math.round(bytes / (1024 * 1024 * 1024) * 100) / 100) + "GB";
		} else if (bytes >= (1024 * 1024)) {
			b = (Math.round(bytes / (1024 * 1024) * 100) / 100) + "MB";
		} else if (bytes >= 1024) {
			b = (Math.round(bytes / 1024 * 100) / 100) + "KB";
		} else {
			b = bytes + "";
		}
		return b;
	}

	/**
	 * Builds mm:ss, or hh:mm:ss from one hour up, with each part padded to two digits: 3725000 ms
	 * is 3725 s, giving "01:", then 125 s gives "02:", then 5 s gives "05", so "01:02:05", while
	 * 5000 ms gives just "05".
	 */
	public String formatTime(long mss) {
		long s = mss / 1000;
		String b = "";
		if (s >= 60 * 60) {
			if (Math.round((s / (60 * 60))) < 10) {
				b += "0" + Math.round((s / (60 * 60))) + ":";
			} else {
				b += Math.round((s / (60 * 60))) + ":";
			}
			s = s % (60 * 60);

		}
		// Once an hour part exists, the minutes are always written, so 3605 s shows "01:00:05" and
		// the zero minutes are not skipped.
		if (s >= 60 || b.length() > 0) {
			if (Math.round((s / 60)) < 10) {
				b += "0" + Math.round((s / 60)) + ":";
			} else {
				b += Math.round((s / 60)) + ":";
			}
			s = s % 60;

		}
		if (s < 10) {
			b += "0" + s;
		} else {
			b += s;
		}
		return b;
	}

	private void initviews() {
		gv = (GridView) findViewById(R.id.searchsdvideo_gridview);
		create_searchsv_send=(TextView) findViewById(R.id.create_searchsv_send);
		create_searchsv_send.setOnClickListener(this);
		create_searchsv_back=(TextView) findViewById(R.id.create_searchsv_back);
		create_searchsv_back.setOnClickListener(this);
		
		adapter = new VideoApater(this,checked,entity_list);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.notifyDataSetChanged();
				ImageView ch=(ImageView) view.findViewById(R.id.item_searchsv_choice);
				return_list.clear();
				ch.setImageResource(R.drawable.xin_03);
				// Clearing every mark before setting the clicked one keeps the selection to a
				// single video.
				for (int i = 0; i < checked.length; i++) { 
					checked[i] = false;
				}
				checked[position]=true;
				return_list.add(entity_list.get(position));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_searchsv_send:
			checked=adapter.getChecked();
			if(return_list.size()==0){
				ToastUtils.getToast("暂未选择任何视频");
			}else{
				Intent intent=new Intent(SearchSdVideoActivity.this,CreateProductActivity.class);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				Bitmap bitmap = return_list.get(0).getBitmap();
				// With no thumbnail the stream stays empty, and an empty byte array is sent.
				if (bitmap != null) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				}
				byte[] bitmapByte = baos.toByteArray();
				intent.putExtra("bitmap", bitmapByte);
				intent.putExtra("checked", checked);
				intent.putExtra("path", return_list.get(0).getPath());
				intent.putExtra("name", return_list.get(0).getName());
				// The caller receives result code 1 together with the chosen video's data.
				setResult(1, intent);
				finish();
			}
			break;
		case R.id.create_searchsv_back:
			isExit();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the confirmation dialog instead of reaching super, so it never closes
		// the screen directly; other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isExit();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	private void isExit() {
		new AlertDialog.Builder(this).setTitle("真的要取消吗？")
								.setMessage("取消不会选择任何视频")
								.setPositiveButton("确定取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Finishing here sets no result, so the caller gets the
										// default cancelled result and no video data.
										finish();
									}
								}).setNegativeButton("继续选择", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();
	}
}
