/*
 * Shows news of category CAT_NEWS and type NEWSTYPE_DATA, using the news_fragment_data layout.
 */
package com.branelio.circle.fragment.news;

import com.zenriRo.R;
import com.branelio.circle.consts;
import com.branelio.util.annotations.LayoutID;

@LayoutID(R.layout.news_fragment_data)
public class NewsDataFragment extends NewsBaseFragment {
    public NewsDataFragment() {
        super(consts.CAT_NEWS, consts.NEWSTYPE_DATA);
    }
}
