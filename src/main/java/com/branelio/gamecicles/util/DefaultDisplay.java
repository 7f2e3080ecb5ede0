/*
 * Reads the pixel size of the default display for an Activity and sizes window layout params from
 * it. Each method fills a fresh DisplayMetrics from the Activity's WindowManager, so results
 * follow the current display and orientation.
 */
package com.branelio.gamecicles.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DefaultDisplay {
	private int width;
	private int height;
	
	
    public static int getWidthPx(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();

        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }

    public static int getHeightPx(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();

        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;
    }
    
    /**
     * The exact ratio checks only choose the width fraction. A 16:9 portrait screen gets 9/10 of
     * the screen width and every other shape gets 5/6. Height is always width*5/4. For example, at
     * 1080x1920, 16*1080 = 9*1920 = 17280, so the width is 972 and the height is 1215.
     */
    public static WindowManager.LayoutParams setRedW_H(
    		WindowManager.LayoutParams wm, Activity context){
    	DisplayMetrics dm = new DisplayMetrics();
    	context.getWindowManager().getDefaultDisplay().getMetrics(dm);
    	double cw= dm.widthPixels;
    	double ch= dm.heightPixels;
    	if(4*cw==3*ch){
    		wm.width=(int)(cw/6*5);
    		wm.height= wm.width*5/4;
    	}else if(5*cw==3*ch){
    		wm.width=(int)(cw/6*5);
    		wm.height= wm.width*5/4;
    	}else if(16*cw==9*ch){
    		wm.width=(int)(cw/10*9);
    		wm.height= wm.width*5/4;
    	}
    	else{
    		wm.width=(int)(cw/6*5);
    		wm.height= wm.width*5/4;
    	}
    	return wm;
    	
    }
}
