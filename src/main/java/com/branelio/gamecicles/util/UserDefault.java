package com.branelio.gamecicles.util;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One saved default setting of the user: a value stored under its key.
 */
@DatabaseTable(tableName = "userdefault")
public class UserDefault {

	@DatabaseField(id = true)
	private String key;

	@DatabaseField
	private String value;
}
