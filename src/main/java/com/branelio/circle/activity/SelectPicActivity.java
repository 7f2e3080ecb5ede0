/*
 * Shows every image path the media store lists on external storage in a grid, lets the user tick
 * any number of them, and returns the ticked ones wrapped in an UpTalkImages object. onCreate must
 * call initView before initImageList, because the list builder binds its adapter to the grid found
 * there. setListener comes last, since the click handler reads the lists that initImageList
 * creates. imageList holds every photo with its own selected flag, while selseList mirrors the
 * ticked subset in the order the photos were ticked.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenriRo.R;
import com.branelio.circle.adapter.CameraImageListAdapter;
import com.branelio.circle.bean.CameraImage;
import com.branelio.circle.bean.UpTalkImages;

import java.util.ArrayList;
import java.util.List;

/**
 * @Usage : 选取相册照片页面
 *
 */

public class SelectPicActivity extends Activity implements View.OnClickListener {

	private ImageView 				back;  //返回按钮
	private GridView 				pics_gv;
	private Button 					yes_btn; //确定
	
	private List<CameraImage> 		imageList;//显示的照片列表
	private List<CameraImage> 		selseList;//存储选中的照片
	
	private UpTalkImages			upTalkImage;
	
	CameraImage ci;
	
	private CameraImageListAdapter 	adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_selsectpic_activity);
		
		upTalkImage=new UpTalkImages();
		
		initView();
		initImageList();
		setListener();
	}
	
	
	/**
	 * @Desc : 从sd卡中查找所有图片
	 */
	private void initImageList(){//取SD卡里所有图片
		
		imageList = new ArrayList<CameraImage>();
		selseList = new ArrayList<CameraImage>();
		
		// 构建查询字段列名
		String[] projection = new String[] { MediaStore.MediaColumns._ID,
											 MediaStore.MediaColumns.DISPLAY_NAME,
											 MediaStore.MediaColumns.DATA };
		// 构建查询Uri
		Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// 创建内容解析者
		ContentResolver mContentResolver = getContentResolver();
		// 进行查询,返回游标
		Cursor cursor = mContentResolver.query(mediaUri, projection, null, null,
												null);
		while (cursor.moveToNext()) {
			// 取出文件路径
			String path = cursor.getString(2);
			ci=new CameraImage(path);
			imageList.add(ci);
		}
		cursor.close();
		System.out.println("imageList" + imageList.toString());
		adapter = new CameraImageListAdapter(SelectPicActivity.this, 
											imageList, 
											pics_gv);
		pics_gv.setAdapter(adapter);
	}

	
	/**
	 * @Desc : 实例化布局
	 */
	private void initView(){
		back 		= (ImageView) findViewById(R.id.selectPic_back_imge);
		yes_btn 	= (Button) findViewById(R.id.selectPic_yes);
		pics_gv		= (GridView) findViewById(R.id.selectPic_gv);
	}
	
	/**
	 * @Desc : 设置监听器
	 */
	private void setListener(){
		back.setOnClickListener(this);
		yes_btn.setOnClickListener(this);
		pics_gv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);
				
				// The new state is the opposite of what the item's checkbox currently shows, so
				// each click toggles the photo.
				imageList.get(position).setSelected(!checkBox.isChecked());
				adapter.notifyDataSetChanged();
				
				if(imageList.get(position).isSelected()){
					// The contains checks keep selseList free of duplicates and skip removing an
					// entry that is absent when the same photo is clicked repeatedly.
					if(!selseList.contains(imageList.get(position))){
						selseList.add(imageList.get(position));
					}
				}else{
					if(selseList.contains(imageList.get(position))){
						selseList.remove(imageList.get(position));
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.selectPic_back_imge:
			// Back finishes without setting a result.
			finish();
			break;

		case R.id.selectPic_yes:
			// Every confirm returns a result, even with nothing ticked, in which case the wrapped
			// list is empty.
			upTalkImage.setSelseList(selseList);
			System.err.println(upTalkImage.getSelseList().toString());
			Intent intent=new Intent();
			intent.putExtra("imageUrl", upTalkImage);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

}
