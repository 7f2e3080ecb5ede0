/*
 * Recommended-contacts tab: a ContactsBaseFragment given the contacts category and the recommend
 * type, using the recommend layout.
 */
package com.branelio.circle.fragment.contacts;

import com.zenriRo.R;
import com.branelio.circle.consts;
import com.branelio.util.annotations.LayoutID;

@LayoutID(R.layout.contacts_fragment_recommend)
public class ContactsRecommendFragment extends ContactsBaseFragment {

    public ContactsRecommendFragment() {
        super(consts.CAT_CONTACTS, consts.CONTACTSTYPE_RECOMMEND);
    }

}
