/*
 * Pages an ad carousel, where each page is a new ImageView added to the ViewPager. The image comes
 * from the ad's imageUrl through Universal Image Loader, with memory and disk caching and
 * power-of-two downsampling. ImageLoader must be configured before the first page is built. The
 * view is also the page key, so isViewFromObject compares identity and destroyItem removes that
 * same view. saveState returns null and restoreState ignores its input, so no page state is kept.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.branelio.circle.activity.AdActivity;
import com.branelio.circle.webapi.WebApi_Ad;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 轮播图的adapter：每条广告一个ImageView; a tap opens the ad (AdActivity with its id).
 * The page count follows the caller's list, so the caller fills it and calls
 * notifyDataSetChanged.
 */
public class SbanarAdapter extends PagerAdapter {

	private List<WebApi_Ad.info> adnews;
	private Activity activity;
	private DisplayImageOptions options;

	public SbanarAdapter(List<WebApi_Ad.info> adnews, Activity activity) {
		this.adnews = adnews;
		this.activity = activity;
		// IN_SAMPLE_POWER_OF_2 decodes at 1/2, 1/4 and so on of the source size, and ARGB_8888
		// keeps full colour.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	@Override
	public int getCount() {
		return adnews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page's view is also its key object.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		ImageView imageview = new ImageView(activity);
		// CENTER_CROP fills the whole page and trims whatever overflows.
		imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(adnews.get(position).imageUrl, imageview, options);

		imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ad is looked up when the image is tapped, so the page opens the entry that
				// is at that index in the list at tap time.
				activity.startActivity(new Intent(activity, AdActivity.class).putExtra("id", adnews.get(position).id));
			}
		});

		((ViewPager) container).addView(imageview);
		return imageview;
	}
}
