/*
 * One page of a guide: it inflates a layout with a video view and an image view, and picks one of
 * three guide images by the index given to the constructor.
 */
package com.branelio.circle.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.zenriRo.R;

public class GuideFragment extends Fragment {
	private int index;
	private VideoView mVideoView;
	private ImageView mImageView;

	@SuppressLint("ValidFragment")
	public GuideFragment(int index) {
		this.index = index;
	}

	/**
	 * A fragment made with this constructor, as when the framework recreates it, keeps index 0 and
	 * shows the first image.
	 */
	public GuideFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View guideView = inflater.inflate(R.layout.fragment_guide, container,
				false);
		mVideoView = (VideoView) guideView.findViewById(R.id.videoView);
		mImageView = (ImageView) guideView.findViewById(R.id.wordView);
		// An index outside 0 to 2 leaves the image the layout itself sets.
		switch (index) {

		case 0:
			mImageView.setImageResource(R.drawable.guide1);
			break;
		case 1:
			mImageView.setImageResource(R.drawable.guide2);
			break;
		case 2:
			mImageView.setImageResource(R.drawable.guide3);
			break;
		}
		return guideView;
	}
}
