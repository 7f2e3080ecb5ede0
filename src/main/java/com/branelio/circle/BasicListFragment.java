/*
 * List-fragment counterpart of BasicFragment: it builds its view once through InitAndFindUtils,
 * without passing the container, runs the abstract init(View) on it, and returns the cached view
 * on every later request.
 */
package com.branelio.circle;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branelio.gamecicles.util.BeanViewUtils;
import com.branelio.gamecicles.util.InitAndFindUtils;

/**
 * Fragment基掊实现类<br/>
 * <p>Fragment基掊实现类,自动绑定界面和事件
 */
public abstract class BasicListFragment extends ListFragment
{
    /** contentview对象 */
    private View contentView;

   
    /** {@inheritDoc} */

    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);
        InitAndFindUtils.onAttach(activity, this);
        
    }

    /** {@inheritDoc} */

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState)
    {
        if (contentView == null)
        {
            // Built only on the first call; later calls return the same view, so init runs once.
            contentView = InitAndFindUtils.onCreate(this, inflater);
            if (contentView != null)
            {
                init(contentView);
                return contentView;
            }
            else
            {
                
                // With no view from InitAndFindUtils, ListFragment's default list layout is used
                // and init is not called on it.
                return super.onCreateView(inflater, container, savedInstanceState);
            }
        }
        else
        {
            ViewGroup group = (ViewGroup)contentView.getParent();
            if (group != null)
            {
                // Detaches the cached view from its previous parent, since a View cannot be added
                // to a second parent; removeView also requests a layout.
                group.removeView(contentView);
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
        // Binds data into the current view with scale 0; null data does nothing.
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
        if (data != null)
        {
            BeanViewUtils.setBeanToView(data, contentView, getActivity(), scale);
        }
    }

    /**
     * 实现界面初始化.<br/>
     * @param view  view 
     */
    public abstract void init(View view);
}
