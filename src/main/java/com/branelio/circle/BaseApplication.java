/*
 * Keeps process-wide statics for the application, namely the context and instance set in
 * onCreate() and a user code string, plus a per-instance cell height, and recomputes WindowUtil's
 * scale and rotation whenever the device configuration changes.
 */
package com.branelio.circle;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;

import com.branelio.gamecicles.util.WindowUtil;

public class BaseApplication extends Application
{
	/**application上下文*/
    private static Context mContext = null;
    /**用户码*/
    private static String ua;
    /**动画item的高度*/
    private int cellHeight = 0;
    
    private static BaseApplication instance;
    
    /* (non-Javadoc)
     * @see android.app.Application#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics stay null until the framework calls onCreate(), so getAppContext() and
        // instance() must not be used before then.
        mContext = this;
        instance = this;
    }

    /* (non-Javadoc)
     * @see android.app.Application#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig); 
        // Scale is recomputed before rotation on every configuration change, such as rotating the
        // device.
        WindowUtil.computeScaleRatio();
        WindowUtil.computeWindowRotation();
        
    }

    /* (non-Javadoc)
     * @see android.app.Application#onLowMemory()
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * 获取Application Context.<br>
     * 本方法可以很方便的提供获取application context 的工作.非android组件当必须在某处需要
     * 要application context的时候调用.
     * @return context
     */
    public static Context getAppContext()
    { 
        return mContext;
    }

    /* (non-Javadoc)
     * @see android.app.Application#onTerminate()
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 是否是测试模式
     * @return 模式
     */
    public static boolean isDebugMode() {
        ApplicationInfo info = getAppContext().getApplicationInfo();
        // FLAG_DEBUGGABLE is a single bit in flags; the result is true when the manifest marks the
        // app debuggable.
        return 0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }
    
     /**
     * 设置用户码.
     * @param uaStr 用户通讯码
     */
    public static void setUA( final String uaStr)
    {
        // Held only in memory, so the value is lost when the process ends and getUA() then returns
        // null.
        ua = uaStr;
    }
    
    
    
    /**
     * description:GetUA
     * @return 用户码
     */
    public static String getUA()
    {
        return ua;
    }
    
	/**
     * description:instance
     * @return 当前Application实例
     */
    public static BaseApplication instance()
    {
        return instance;
    }
    /**
     * cellHeight belongs to the instance and stays 0 until setCellHeight() is called.
     */
    public int getCellHeight(){
		return cellHeight;
	}
	public void setCellHeight(int cellHeight) {
		this.cellHeight = cellHeight;
	}
	
}
