/*
 * Supplies the market tab by giving NewsBaseFragment the news category and the market news type.
 */
package com.branelio.circle.fragment.news;

import com.zenriRo.R;
import com.branelio.circle.consts;
import com.branelio.util.annotations.LayoutID;

@LayoutID(R.layout.news_fragment_market)
public class NewsMarketFragment extends NewsBaseFragment {
    public NewsMarketFragment() {
        super(consts.CAT_NEWS, consts.NEWSTYPE_MARKET);
    }
}
