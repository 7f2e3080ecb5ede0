/*
 * Shows five fixed strings in a plain ListView through the pic-show adapter, and taps on its rows
 * do nothing.
 */
package com.branelio.circle.fragment.association;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenriRo.R;
import com.branelio.circle.BasicFragment;
import com.branelio.circle.activity.MyAssociationActivity;
import com.branelio.circle.adapter.MyAssociationPicShowFrangmentAdapter;
import com.branelio.util.annotations.LayoutID;

/**
 * 
 * 协会风采
 */
@LayoutID(R.layout.fragment_myassociationpicshow_layout)
public class MyAssociationPicShowFragment extends BasicFragment {
	private ListView listView;
	private MyAssociationPicShowFrangmentAdapter adapter = null;
	/**
	 * These five entries go straight to the adapter, and the list is never reloaded or changed.
	 */
	private String[] items  = {"4","14","25","8","36"};
	/**
	 * Read from MyAssociationActivity's static field once, when the object is created.
	 */
	private String associateid = MyAssociationActivity.accociateid;

	
	@Override
	public void init(View view) {
		listView = (ListView) view.findViewById(R.id.myassociationpicshow_lv);
		adapter = new MyAssociationPicShowFrangmentAdapter(this.getActivity(), items);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
}
