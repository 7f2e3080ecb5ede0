/*
 * Shows news of category CAT_NEWS and type NEWSTYPE_ALL, using the news_fragment_all layout.
 */
package com.branelio.circle.fragment.news;

import com.zenriRo.R;
import com.branelio.circle.consts;
import com.branelio.util.annotations.LayoutID;

@LayoutID(R.layout.news_fragment_all)
public class NewsAllFragment extends NewsBaseFragment{
    public NewsAllFragment() {
        super(consts.CAT_NEWS, consts.NEWSTYPE_ALL);
    }
}
