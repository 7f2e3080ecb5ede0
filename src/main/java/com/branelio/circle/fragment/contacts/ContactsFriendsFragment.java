/*
 * Friends tab of the contacts feed: it binds its layout and fixes the base class's category and
 * type, so loadData calls the friends endpoint.
 */
package com.branelio.circle.fragment.contacts;

import com.zenriRo.R;
import com.branelio.circle.consts;
import com.branelio.util.annotations.LayoutID;

@LayoutID(R.layout.contacts_fragment_friends)
public class ContactsFriendsFragment extends ContactsBaseFragment {
	
	public ContactsFriendsFragment() {
		super(consts.CAT_CONTACTS, consts.CONTACTSTYPE_FRIEND);
	}

	

}
