/*
 * Base fragment that builds its view once through InitAndFindUtils, runs an init hook on it, and
 * hands back that same view each time the fragment's view is requested again. Subclasses override
 * init(View) to set up the page and call updateUI() to push a data object into the view through
 * BeanViewUtils. An optional resume listener is called after each onResume().
 */
package com.branelio.circle;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branelio.circle.interfaces.OnResumeLinstener;
import com.branelio.circle.interfaces.ProcessLinstener;
import com.branelio.gamecicles.util.BeanViewUtils;
import com.branelio.gamecicles.util.InitAndFindUtils;

/**
 * Fragment基掊实现类
 * <p>Fragment基掊实现类,自动绑定界面和事件.
 */
public abstract class BasicFragment extends Fragment
{
    /** contentview对象 */
    private View contentView;
    /** 处理事件接口 */
    private ProcessLinstener processLinstener;
    /**
     * Optional; when set, it is called after every onResume().
     */
    private OnResumeLinstener onResumeLinstener;

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */

    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);
        InitAndFindUtils.onAttach(activity, this);
        
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(
     * android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState)
    {
        // contentView is cached for the fragment's lifetime, so init runs only on the first call
        // and the view's state survives later calls, such as returning from the back stack.
        if (contentView == null)
        {
            contentView = InitAndFindUtils.onCreate(this, inflater, container);
            if (contentView != null)
            {
                
                init(inflater, contentView);
                return contentView;
            }
            else
            {
                
                // When InitAndFindUtils yields no view, the default Fragment behaviour is used and
                // init is skipped; contentView stays null, so the next call tries again.
                return super.onCreateView(inflater, container, savedInstanceState);
            }
        }
        else
        {
            ViewGroup group = (ViewGroup)contentView.getParent();
            if (group != null)
            {
                // A View can have only one parent, so the cached view is detached from its old
                // container before being returned for the new one; removeViewInLayout does this
                // without requesting a new layout pass.
                group.removeViewInLayout(contentView);
            }
            return contentView;
        }
    }
    
    /**
     * description:以注解中的view更找UI
     * @param data 数据
     */
    public void updateUI(final Object data)
    {
        // Uses the current view from getView() and a scale of 0; getView() is null until
        // onCreateView has returned.
        this.updateUI(data, getView(), 0);
    }
    

    /**
     * description:以注解中的view更找UI
     * @param data 数据
     * @param scale scale
     */
    public void updateUI(final Object data, final float scale)
    {
        this.updateUI(data, getView(), scale);
    }
    
    /**
     * description:更新UI
     * @param data data
     * @param contentView contentView
     * @param scale scale
     */
    public void updateUI(final Object data, final View contentView, final float scale)
    {
        // Null data is ignored and the views stay unchanged.
        if (data != null)
        {
            BeanViewUtils.setBeanToView(data, contentView, getActivity(), scale);
        }
    }
    
    /**
     * 实现界面初始化.带contentView的实例调用
     * @param contentView 内容View
     */
    public void init(final LayoutInflater inflater, final View contentView)
    {
     // Subclasses that need the inflater override this overload; otherwise it forwards to
     // init(View), which does nothing by default.
     init(contentView);   
    }
    

    /**
     * 实现界面初始化.大多数情况重写此方法初始化页面
     * @param contentview contentView
     */
    public void init(final View contentview)
    {
        
    }
    
    public ProcessLinstener getProcessLinstener()
    {
        return processLinstener;
    }

    public void setProcessLinstener(final ProcessLinstener processLinstener)
    {
        this.processLinstener = processLinstener;
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */

    @Override
    public void onResume()
    {
        super.onResume();
        if(onResumeLinstener!=null)
        	onResumeLinstener.onResume();
    }

	public OnResumeLinstener getOnResumeLinstener() {
		return onResumeLinstener;
	}

	public void setOnResumeLinstener(OnResumeLinstener onResumeLinstener) {
		this.onResumeLinstener = onResumeLinstener;
	}

}
