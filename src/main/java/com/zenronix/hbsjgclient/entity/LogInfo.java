/*
 * ORMLite mapping for the log table. Each row records a user id, visit type, visit time and visit
 * id as nullable text, with a generated key.
 */
package com.zenronix.hbsjgclient.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "log")
public class LogInfo {

	@DatabaseField(generatedId = true)
	private int _id;

	/**
	 * ORMLite uses this empty constructor when it reads rows.
	 */
	public LogInfo() {

	}

	@DatabaseField(canBeNull = true)
	private String user_id;

	@DatabaseField(canBeNull = true)
	private String visitType;

	/**
	 * The time is stored as text, so its format is whatever the caller writes.
	 */
	@DatabaseField(canBeNull = true)
	private String visitTime;

	@DatabaseField(canBeNull = true)
	private String visitId;

	
	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}


	public String getVisitType() {
		return visitType;
	}

	public void setVisitType(String visitType) {
		this.visitType = visitType;
	}

	public String getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}

	public String getVisitId() {
		return visitId;
	}

	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}
	
	
}
