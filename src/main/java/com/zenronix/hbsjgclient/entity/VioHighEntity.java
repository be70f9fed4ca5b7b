/*
 * ORMLite maps each instance to a row of the viohigh table. The row has a generated _id and five
 * nullable String columns, each exposed through a plain getter and setter.
 */
package com.zenronix.hbsjgclient.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName="viohigh")
public class VioHighEntity implements Serializable{

	/**
	 * _id has no accessor; ORMLite fills it on insert.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	
	
	@DatabaseField(canBeNull = true)
	private String city;
	/**
	 * Unlike the int LX in the other two entities, this lx is a String, so it keeps any text
	 * value, including null.
	 */
	@DatabaseField(canBeNull = true)
	private String lx;
	@DatabaseField(canBeNull = true)
	private String NR;
	@DatabaseField(canBeNull = true)
	private String WFZCS;
	@DatabaseField(canBeNull = true)
	private String FLBJ;
	
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getLx() {
		return lx;
	}
	public void setLx(String lx) {
		this.lx = lx;
	}
	public String getNR() {
		return NR;
	}
	public void setNR(String nR) {
		NR = nR;
	}
	public String getWFZCS() {
		return WFZCS;
	}
	public void setWFZCS(String wFZCS) {
		WFZCS = wFZCS;
	}
	public String getFLBJ() {
		return FLBJ;
	}
	public void setFLBJ(String fLBJ) {
		FLBJ = fLBJ;
	}
	
	
}
