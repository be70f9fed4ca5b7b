/*
 * ORMLite maps each instance to one row of the viovehicle table. Its columns match the viodriver
 * entity except that JSZH, XM and JDSBH are absent and a CJJG column is present. Other code
 * reaches the private fields only through the getters and setters.
 */
package com.zenronix.hbsjgclient.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName="viovehicle")
public class VioVehicleEntity implements Serializable{
	/**
	 * _id has no accessor; ORMLite assigns it on insert because generatedId is set.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	
	/**
	 * newTag is a primitive int, so it reads as 0 until set even though the column allows null.
	 */
	@DatabaseField(canBeNull = true)
	private int newTag;
	
	@DatabaseField(canBeNull = true)
	private String updatetime;
	
	/**
	 * LX is also a primitive int, so an unset value is 0 rather than null.
	 */
	@DatabaseField(canBeNull = true)
	private int LX;
	@DatabaseField(canBeNull = true)
	private String HPZL;
	@DatabaseField(canBeNull = true)
	private String HPHM;
	/**
	 * WFSJ, like updatetime, is stored as a String with no format enforced here.
	 */
	@DatabaseField(canBeNull = true)
	private String WFSJ;
	@DatabaseField(canBeNull = true)
	private String WFDZ;
	@DatabaseField(canBeNull = true)
	private String WFXW;
	/**
	 * CJJG, like the other String columns, is nullable and stored as given.
	 */
	@DatabaseField(canBeNull = true)
	private String CJJG;
	@DatabaseField(canBeNull = true)
	private String FKJE;
	@DatabaseField(canBeNull = true)
	private String WFJFS;
	@DatabaseField(canBeNull = true)
	private String JKBJ;
	
	/**
	 * Accessors copy values in and out without checks or conversion.
	 */
	public int getNewTag() {
		return newTag;
	}
	public void setNewTag(int newTag) {
		this.newTag = newTag;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public int getLX() {
		return LX;
	}
	public void setLX(int lX) {
		LX = lX;
	}
	public String getHPZL() {
		return HPZL;
	}
	public void setHPZL(String hPZL) {
		HPZL = hPZL;
	}
	public String getHPHM() {
		return HPHM;
	}
	public void setHPHM(String hPHM) {
		HPHM = hPHM;
	}
	public String getWFSJ() {
		return WFSJ;
	}
	public void setWFSJ(String wFSJ) {
		WFSJ = wFSJ;
	}
	public String getWFDZ() {
		return WFDZ;
	}
	public void setWFDZ(String wFDZ) {
		WFDZ = wFDZ;
	}
	public String getWFXW() {
		return WFXW;
	}
	public void setWFXW(String wFXW) {
		WFXW = wFXW;
	}
	public String getCJJG() {
		return CJJG;
	}
	public void setCJJG(String cJJG) {
		CJJG = cJJG;
	}
	public String getFKJE() {
		return FKJE;
	}
	public void setFKJE(String fKJE) {
		FKJE = fKJE;
	}
	public String getWFJFS() {
		return WFJFS;
	}
	public void setWFJFS(String wFJFS) {
		WFJFS = wFJFS;
	}
	public String getJKBJ() {
		return JKBJ;
	}
	public void setJKBJ(String jKBJ) {
		JKBJ = jKBJ;
	}
	
}
