/*
 * Uses the same layout as the association news fragment and only calls the base init, so it adds
 * no behavior of its own.
 */
package com.branelio.circle.fragment.association;

import android.view.View;

import com.zenriRo.R;
import com.branelio.circle.BasicFragment;
import com.branelio.util.annotations.LayoutID;

@LayoutID(R.layout.fragment_myassociationnews_layout)
public class MyAssociationProductFragment extends BasicFragment{
 
	@Override
	public void init(View view) {
		super.init(view);
		
	}

}
