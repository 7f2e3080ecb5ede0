/*
 * Pages through full-size images in a PagerAdapter. The caller supplies a list of URLs and a
 * parallel list of pre-built page views, both read by the same position. instantiateItem finds the
 * ImageView with id image inside the page view, starts its load, adds the page to the container
 * and returns that same view as the page key. destroyItem removes it again, and the view stays in
 * the list for reuse.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenriRo.R;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.utils.ImageUILUtil;

import java.util.ArrayList;

public class ShowBigPicAdapter extends PagerAdapter {

	private Activity mActivity;
	private ArrayList<String> mImageUrl; 
	private ImageView mImageView;
	/**
	 * Must hold at least as many views as there are URLs, since getCount uses the URL list and the
	 * views are read by the same position.
	 */
	private ArrayList<View> mIV = new ArrayList<View>();
	private LoadingDialog dialog;
	public ShowBigPicAdapter(Activity activity,ArrayList<String> mImageList,ArrayList<View> mImageView){
		this.mActivity = activity;
		this.mImageUrl = mImageList;
		this.mIV = mImageView;
		dialog = new LoadingDialog(activity);
		dialog.setCanceledOnTouchOutside(false);
	}
	@Override
	public int getCount() {
		return mImageUrl.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the very view it added to the container.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The dialog is dismissed before this method returns, so it spans only the setup of the
		// load.
		dialog.show();
		mImageView = (ImageView) mIV.get(position).findViewById(R.id.image);
		// Shows a transparent system background until the loaded image arrives.
		ImageUILUtil.initImageLoader(mImageView, mImageUrl.get(position), android.R.drawable.screen_background_light_transparent);
		container.addView(mIV.get(position));
		dialog.dismiss();
		return mIV.get(position);
	}
	
	 @Override  
     public void destroyItem(ViewGroup container, int position, Object object) {  
         // Only detaches the page; the view stays in mIV and is added again when the pager returns
         // to this position.
         container.removeView(mIV.get(position));
     } 

}
