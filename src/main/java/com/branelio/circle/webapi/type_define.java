/*
 * Maps a name to a typeiteminfo array; gettypeiteminfo returns null for names missing from
 * typedefs.
 */
package com.branelio.circle.webapi;

import java.util.HashMap;

public class type_define {
	public class typeiteminfo {
		public long type;
		public String name;
		public String deftype;
	}

	public HashMap<String, typeiteminfo[]> typedefs;

	public typeiteminfo[] gettypeiteminfo(String name) {
		return typedefs.get(name);
	}
}
