/*
 * Binds a list of beans to list rows. Each row's layout comes either from the constructor's id or,
 * when that id is -1, from a LayoutID annotation on the bean's class. A plain annotation value is
 * cached into mItemLayoutId on first use; fromField instead makes getView ask an annotated method
 * of the bean for a layout id at every position. getView inflates only when no recycled view is
 * given, hands the bean to setBeanToView, and marks the row selected when its position equals
 * selectedPosition.
 */
package com.branelio.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.branelio.gamecicles.util.BeanViewUtils;
import com.branelio.util.annotations.LayoutID;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class BeanViewAdapter<Bean> extends BaseAdapter {
	private ArrayList<Bean> mBeans;
	private Context mContext;
	private LayoutInflater mInflater;
	private int mItemLayoutId;
	private float version;
	/**
	 * -1 means no row is selected, since getView compares it against row positions.
	 */
	private int selectedPosition=-1;
	
	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public ArrayList<Bean> getBeans() {
		return mBeans;
	}

	public void setBeans(ArrayList<Bean> mBeans) {
		this.mBeans = mBeans;
	}

	/**
	 * Creates the backing list lazily, so adding works even before setBeans; a null argument adds
	 * nothing.
	 */
	public void addBeans(ArrayList<Bean> mAddBeans) {
		if(mBeans==null)
			mBeans = new ArrayList<Bean>();
		if(mAddBeans!=null)
			mBeans.addAll(mAddBeans);
	}
	
	public void addBean(Bean bean) {
		if(mBeans==null)
			mBeans = new ArrayList<Bean>();
		mBeans.add(bean);
	}
	
	public Bean getBean(int position) {
		return mBeans==null?null:mBeans.get(position);
	}
	
	/**
	 * Narrows by cast, so ids returned by getItemId map straight back to positions.
	 */
	public Bean getBean(long position) {
		return getBean((int)position);
	}

	public void removeBean(int position){
		if(mBeans!=null)
			mBeans.remove(position);
	}
	
	public void removeBean(Bean bean){
		if(mBeans!=null)
			mBeans.remove(bean);
	}
	
	public void removeAllBeans(){
		if(mBeans!=null)
			mBeans.clear();
	}
	public BeanViewAdapter(Context context,int itemLayoutId) {
		this(context,itemLayoutId,0);
	}
	
	public BeanViewAdapter(Context context) {
		// -1 makes getView read the layout from the bean's LayoutID annotation instead.
		this(context,-1,0);
	}
	
	public BeanViewAdapter(Context context,int itemLayoutId,float version) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mItemLayoutId = itemLayoutId;
		this.version = version;
	}

	/**
	 * Returns null for every position, so rows are fetched with getBean rather than getItem.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}
	public void setVersion(float version){
		this.version = version;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		Bean bean = mBeans.get(position);
		int layoutid = mItemLayoutId;
		// Runs only while no layout id is known; once a class-level value is cached below, later
		// calls skip this whole branch.
		if(layoutid==-1&&bean.getClass().isAnnotationPresent(LayoutID.class)){
			LayoutID layoutid_obj = bean.getClass().getAnnotation(LayoutID.class);
			if(layoutid_obj.fromField()){
				// The first declared method carrying LayoutID is invoked with the position and
				// must return an Integer; if the call throws, layoutid stays -1.
				Method[] methods = bean.getClass().getDeclaredMethods();
				for(Method method : methods){
					if(method.isAnnotationPresent(LayoutID.class)){
						try {
							layoutid = (Integer)method.invoke(bean, position);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}else{
				layoutid = layoutid_obj.value();
				// Caching means every later row uses this layout, whatever class its bean is.
				mItemLayoutId = layoutid;
			}
		}
		View convertView_temp = convertView ;
		// A recycled view keeps the layout it was first inflated with.
		if(convertView_temp==null)
			convertView_temp = mInflater.inflate(layoutid, null);
		setBeanToView(bean,convertView_temp,mContext,this,position,version);
		// Selection is set both ways because a recycled view may still carry another row's
		// selected state.
		if(selectedPosition==position)
			convertView_temp.setSelected(true);
		else
			convertView_temp.setSelected(false);
		return convertView_temp;
	}

	protected void setBeanToView(Bean bean, View convertView_temp,Context context, ListAdapter mAdapter, int position,float version) {
		// Passes the adapter's own context and itself to BeanViewUtils, not the context and
		// mAdapter arguments.
		BeanViewUtils.setBeanToView(bean, convertView_temp, mContext, this, position, version);
	}

	@Override
	public int getCount() {
		return mBeans==null?0:mBeans.size();
	}

	public int getmItemLayoutId() {
		return mItemLayoutId;
	}
	
}
