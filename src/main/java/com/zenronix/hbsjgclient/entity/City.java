/*
 * ORMLite mapping for the city table: a database-generated id and two nullable text columns, with
 * the empty constructor ORMLite uses to build objects.
 */
package com.zenronix.hbsjgclient.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "city")
public class City {

	@DatabaseField(generatedId = true)
	private int _id;

	public City() {

	}

	@DatabaseField(canBeNull = true)
	private String citynname;

	@DatabaseField(canBeNull = true)
	private String cityncode;

}
