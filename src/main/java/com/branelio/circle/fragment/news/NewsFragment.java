/*
 * Shows news of category CAT_NEWS, with the news type given by whoever constructs it.
 */
package com.branelio.circle.fragment.news;

import com.zenriRo.R;
import com.branelio.circle.consts;
import com.branelio.util.annotations.LayoutID;

@LayoutID(R.layout.news_fragment)
public class NewsFragment extends NewsBaseFragment {

    public NewsFragment(int newstype) {
        super(consts.CAT_NEWS, newstype);
    }
}
