/*
 * Supplies the product tab by giving NewsBaseFragment the news category and the product news type.
 */
package com.branelio.circle.fragment.news;

import com.zenriRo.R;
import com.branelio.circle.consts;
import com.branelio.util.annotations.LayoutID;

@LayoutID(R.layout.news_fragment_product)
public class NewsProductFragment extends NewsBaseFragment {
    public NewsProductFragment() {
        super(consts.CAT_NEWS, consts.NEWSTYPE_PRODUCT);
    }

}
