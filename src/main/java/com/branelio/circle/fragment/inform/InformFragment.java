/*
 * Notification screen that inflates its layout and leaves all setup to BasicFragment's init,
 * adding no views or listeners.
 */
package com.branelio.circle.fragment.inform;

import android.view.View;

import com.zenriRo.R;
import com.branelio.circle.BasicFragment;
import com.branelio.util.annotations.LayoutID;

@LayoutID(R.layout.fragment_inform)
public class InformFragment extends BasicFragment {

    @Override
    public void init(View convertView) {
        super.init(convertView);
    }
}
