/*
 * Concatenates several sections, called groups, into one list adapter whose count is the sum of
 * the groups' counts. getView and getItemId walk the groups in insertion order, find the group
 * whose range covers the position, and delegate using a position local to that group. The returned
 * view is tagged with its group so a recycled view can later be matched to the group that made it.
 * A group is either a fixed view, one bean rendered through a layout, or a nested BeanViewAdapter.
 * Nested adapters share one observer that forwards their change notifications to this adapter.
 */
package com.branelio.circle.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.branelio.gamecicles.util.BeanViewUtils;
import com.branelio.util.annotations.LayoutID;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class BasicGroupAdapter extends BaseAdapter{
	/**
	 * view Group
	 * 是一个组类似于一个viewHolder，是一组view 的聚合，每个group添加之后，
	 * item 的ID 会对应这个类型。
	 */
	public abstract class Group{
		/**
		 * Set from the group list's size when the group is added, so it equals the group's
		 * position in that list.
		 */
		private int index;					/**每个group因为状态不同，需要定义一个index*/
		public int getIndex(){ return index; }
		public Group(int i){
			index=i;
		}

		public abstract View getView(final int position, View convertView, ViewGroup parent);

		public abstract int getCount();
		
		public boolean equals(Object o){
			// Because || binds tighter than ?:, any two groups with the same index are equal,
			// whatever their subclass; null or a non-group is never equal.
			return this==o||o instanceof Group?index==((Group) o).index:false;
		}
	};
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Group> groups; 
	
	public BasicGroupAdapter(Context context){
		mContext=context;
		mInflater=LayoutInflater.from(context);
		groups = new ArrayList<Group>();
	}
	
	@Override
	public int getCount(){
		// For groups with counts 1, 5 and 1 this returns 7.
		int sum=0;
		for(Group group:groups){
			sum +=group.getCount();
		}
		return sum;
	}
	
	public void addGroup(BeanViewAdapter<?> beanViewAdapter){
		// groups.size() is read before the add, so the new group's index equals its list position.
		groups.add(new BeanListGroup(beanViewAdapter, groups.size()));
	}
	
	public void replaceGroup(BeanViewAdapter<?> beanViewAdapter,int index){
		// Throws ClassCastException if the group at index is not a bean-list group; no change
		// notification is sent here.
		BeanListGroup beanListGroup=(BeanListGroup) groups.get(index);
		beanListGroup.setBeanViewAdapter(beanViewAdapter);
	}
	
	public void addGroup(Object bean){
		groups.add(new BeanViewGroup(bean, groups.size()));
	}
	
	public void addGroup(Object bean,int layoutID){
		groups.add(new BeanViewGroup(bean,layoutID, groups.size()));
	}
	
	public View addGroup(int layoutID){
		// Inflated once with a null parent; the group hands back this same instance on every call.
		View v=mInflater.inflate(layoutID, null);
		groups.add(new EViewGroup(v, groups.size()));
		return v;
	}
	
	public void addGroup(View v){
		groups.add(new EViewGroup(v, groups.size()));
	}
	
	@Override
	public Object getItem(int position){
		// Always returns null, whatever the group.
		return null;
	}
	
	@Override
	public long getItemId(int position){
		// With counts 1, 5 and 1, position 3 lies in the second range (1 to 5) and returns 3 − 1 =
		// 2, so ids restart at 0 in each group and repeat across groups; an out-of-range position
		// returns 0.
		int count=0;
		for(int i=0;i<groups.size();i++){
			int last=count;
			Group group=groups.get(i);
			count+=group.getCount();
			if(last<=position&&position<count){
				return position-last;
			}
		}
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int count=0;
		for(int i=0;i<groups.size();i++){
			int last=count;
			Group group=groups.get(i);
			count+=group.getCount();
			if(last<=position&&position<count){
				convertView=getView(group, position-last, convertView, parent);
				// Replaces any tag the group's view set, so a recycled view's tag is always the
				// group that produced it.
				convertView.setTag(group);	//用对应的group作为viewTag
				return convertView;
			}
		}
		// A position at or beyond the total count yields null.
		return null;
	}
	
	private View getView(Group group, int position, View view, ViewGroup parent) {
		return group.getView(position, view, parent);
	}
	
	private class LayoutGroup extends Group{
		private LayoutInflater mInflater;
		private int layoutId;

		public LayoutGroup(int layoutId,int i){
			super(i);
			this.layoutId=layoutId;
			mInflater=LayoutInflater.from(mContext);
		}

		@Override
		public int getCount(){
			return 1;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent){
			// Inflates a new view on every call and ignores the recycled view.
			return mInflater.inflate(layoutId, null);
		}
	}
	
	private class EViewGroup extends Group{

		private View mView;

		public EViewGroup(View v,int i){
			super(i);
			this.mView=v;
		}

		@Override
		public int getCount(){
			return 1;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent){
			// Returns the same view instance whatever recycled view is offered.
			return mView;
		}
	}
	
	public class BeanViewGroup extends Group{

		private Object bean;
		private LayoutInflater mInflater;
		/**
		 * -1 means no explicit layout; getView then looks for a LayoutID annotation on the bean's
		 * class.
		 */
		private int layoutId=-1;

		public BeanViewGroup(Object beanObject,int i){
			super(i);
			bean=beanObject;
			mInflater=LayoutInflater.from(mContext);
		}

		public BeanViewGroup(Object object, int layoutId,int i) {
			super(i);
			bean=object;
			this.layoutId=layoutId;
			mInflater=LayoutInflater.from(mContext);
		}

		@Override
		public int getCount(){
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			int layoutid=layoutId;
			// An explicit layout id wins. Otherwise fromField calls an annotated method on every
			// bind, while value() is read once and cached in layoutId. Without the annotation, or
			// after a reflection exception, layoutid stays -1 and is passed to inflate.
			if(layoutid==-1&&bean.getClass().isAnnotationPresent(LayoutID.class)){
				LayoutID layoutID = (LayoutID) bean.getClass().getAnnotation(LayoutID.class);
				if(layoutID.fromField()){
					Method[] methods = bean.getClass().getDeclaredMethods(); 
					for(Method method : methods){
						if(method.isAnnotationPresent(LayoutID.class)){
							try {
								// The method is called with the position as its only argument and
								// its result cast to Integer; Java does not fix the order of
								// getDeclaredMethods, so with several annotated methods the one
								// chosen is not fixed.
								layoutid=(Integer) method.invoke(bean, position);
								break;
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
								break;
							} catch (IllegalAccessException e) {
								e.printStackTrace();
								break;
							} catch (InvocationTargetException e) {
								e.printStackTrace();
								break;
							}
						}
					} 
				}else{
					layoutid=layoutID.value();
					layoutId=layoutid;
				}
			}
			View view=convertView;
			// A convertView is reused only if it is tagged with a group of the same index, and
			// then only refilled.
			if(convertView==null||!equals(convertView.getTag())){
				view=mInflater.inflate(layoutid, null);
			}
			BeanViewUtils.setBeanToView(bean, view, mContext,null,position,0F);
			return view;
		}
	}
	
	private class BeanListGroup extends Group{
		private BeanViewAdapter<?> beanViewAdapter;
		
		public void setBeanViewAdapter(BeanViewAdapter<?> beanViewAdapter){
			// The old adapter is unregistered first so it stops triggering refreshes; a null
			// adapter is allowed and makes getCount return 0.
			if(this.beanViewAdapter!=null){
				this.beanViewAdapter.unregisterDataSetObserver(dataSetObservable);
			}
			this.beanViewAdapter=beanViewAdapter;
			if(this.beanViewAdapter!=null){
				this.beanViewAdapter.registerDataSetObserver(dataSetObservable);
			}
		}

		public BeanListGroup(BeanViewAdapter<?> beanViewAdapt,int i){
			super(i);
			this.beanViewAdapter=beanViewAdapt;
			// Registers without a null check, so a null adapter throws NullPointerException here.
			beanViewAdapt.registerDataSetObserver(dataSetObservable);
		}

		@Override
		protected void finalize() throws Throwable {
			// Runs only when the group is garbage collected, so until then the nested adapter
			// keeps the shared observer.
			if(beanViewAdapter!=null){
				beanViewAdapter.unregisterDataSetObserver(dataSetObservable);
			}
			super.finalize();
		}
		@Override
		public int getCount(){
			return beanViewAdapter!=null?beanViewAdapter.getCount():0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			// A recycled view is handed on only if its tag is an equal group; otherwise the nested
			// adapter receives null and inflates a fresh row instead of refilling a row from
			// another group.
			return convertView!=null&&equals(convertView.getTag())?
					beanViewAdapter.getView(position, convertView, parent):
						beanViewAdapter.getView(position, null, parent);
		}
	}

	/**
	 * One observer is shared by every nested adapter, so a change in any of them refreshes or
	 * invalidates the whole list.
	 */
	private DataSetObserver dataSetObservable=new DataSetObserver(){

		@Override
		public void onChanged(){
			BasicGroupAdapter.this.notifyDataSetChanged();
		}

		@Override
		public void onInvalidated(){
			BasicGroupAdapter.this.notifyDataSetInvalidated();
		}
	};
}
