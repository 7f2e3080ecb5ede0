/*
 * Hosts three association pages in a ViewPager under a row of three text tabs with a sliding
 * underline. initView finds the views and gives each tab a click listener that selects a fixed
 * page index. initViewPagerData then creates the three page fragments and highlights the first
 * tab. It also listens for page changes to move the underline and recolor the tabs. initTabLine
 * runs last and sets the underline width to one third of the screen, and the scroll listener uses
 * that same value as the step for the underline's left margin.
 */
package com.branelio.circle.fragment.association;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.BasicFragment;
import com.branelio.circle.activity.MainActivity;
import com.branelio.circle.adapter.MyPagerAdapter;
import com.branelio.util.annotations.FActivity;
import com.branelio.util.annotations.LayoutID;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 协会Fragment
 */
@LayoutID(R.layout.fragment_association)
public class AssociationFragment extends BasicFragment{
	private TextView myassociation_tv,find_tv,dynamic_tv;
	private ImageView tabline;
	/**
	 * A third of the screen width in pixels, set in initTabLine; until then it is 0 and the
	 * underline stays at the left.
	 */
	private int widthScreen1_2;//放三分之一屏幕宽度 
	private ViewPager vp;
	private List<Fragment>  fragments;
	@FActivity MainActivity activity;
	
	
	@Override
	public void init(View view) {
		initView(view);
		initViewPagerData();
	}
	
	private void initViewPagerData() {
		fragments = new ArrayList<Fragment>();
		fragments.add(new AssociationDynamicFragment());
		fragments.add(new AssociationMyFragment());
		fragments.add(new AsssociationFindFragment());
		
		// The pages are managed through the host activity's fragment manager.
		vp.setAdapter(new MyPagerAdapter(activity.getSupportFragmentManager(), fragments)) ;
		vp.setCurrentItem(0);
		dynamic_tv.setTextColor(Color.parseColor("#33C09C"));
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				 LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)tabline.getLayoutParams();
				 // The margin follows the drag, so on a 1080-pixel screen (360 per page) halfway
				 // from page 0 to page 1 (position 0, offset 0.5) gives a margin of 180.
				 lp.leftMargin = (int)((position + positionOffset) * widthScreen1_2);
				 tabline.setLayoutParams(lp);
			}
			
			@Override
			public void onPageSelected(int position) {
				resetTextViewColor();
				// These indices match the ones given to the tab click listeners in initView: 0 is
				// the news tab, 1 is find_tv and 2 is myassociation_tv.
				switch(position){
				case 0:
					dynamic_tv.setTextColor(Color.parseColor("#33C09C"));
					break;
				case 1:
					find_tv.setTextColor(Color.parseColor("#33C09C"));
					break;
				case 2:
					myassociation_tv.setTextColor(Color.parseColor("#33C09C"));
					break;
				}
			}
		});
		 
		initTabLine();
	}

	private void initView(View view) {
		dynamic_tv = (TextView) view.findViewById(R.id.association_dynamic_tv);
		dynamic_tv.setOnClickListener(new MyOnClickListener(0));
		
		myassociation_tv = (TextView) view.findViewById(R.id.association_myassociation_tv);
		myassociation_tv.setOnClickListener(new MyOnClickListener(2));
		
		tabline = (ImageView) view.findViewById(R.id.association_tabline);
		vp = (ViewPager) view.findViewById(R.id.vp_association);
		find_tv = (TextView) view.findViewById(R.id.association_find_tv);
		find_tv.setOnClickListener(new MyOnClickListener(1));
	}

	/**
	 * Sets all three tabs to black so that onPageSelected can then color only the selected one.
	 */
	private void resetTextViewColor(){
		dynamic_tv.setTextColor(Color.parseColor("#000000"));
		myassociation_tv.setTextColor(Color.parseColor("#000000"));
		find_tv.setTextColor(Color.parseColor("#000000"));
	}
	
	private void initTabLine(){
		Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Integer division drops the remainder, so both 1080 and 1081 give 360.
		widthScreen1_2 = metrics.widthPixels/3;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)tabline.getLayoutParams();
		lp.width = widthScreen1_2;
		tabline.setLayoutParams(lp);
	}
	
	/**
	 * Stores a fixed page index so that one class serves all three tabs. Setting the pager to that
	 * index fires onPageSelected when the page changes, and that recolors the tabs.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			vp.setCurrentItem(index);
		}
	};
	
}
