/*
 * ORMLite mapping for the column table: a database-generated id and one nullable text column.
 */
package com.zenronix.hbsjgclient.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "column")
public class Column {

	@DatabaseField(generatedId = true)
	private int _id;

	public Column() {

	}

	@DatabaseField(canBeNull = true)
	private String columnname;

}
