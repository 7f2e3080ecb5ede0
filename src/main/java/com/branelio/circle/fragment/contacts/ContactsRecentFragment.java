/*
 * Recent-contacts tab: a ContactsBaseFragment bound to the contacts category and the recent type,
 * with its own layout.
 */
package com.branelio.circle.fragment.contacts;

import com.zenriRo.R;
import com.branelio.circle.consts;
import com.branelio.util.annotations.LayoutID;

@LayoutID(R.layout.contacts_fragment_recent)
public class ContactsRecentFragment extends ContactsBaseFragment {

    public ContactsRecentFragment() {
        super(consts.CAT_CONTACTS, consts.CONTACTSTYPE_RECENT);
    }
}
