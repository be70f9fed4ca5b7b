/*
 * ORMLite maps each instance to one row of the viodriver table, filling the private fields through
 * their annotations. The getters and setters are the only way other code reads or writes those
 * fields. Serializable lets an instance be passed wherever Java serialization is used.
 */
package com.zenronix.hbsjgclient.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName="viodriver")
public class VioDriverEntity implements Serializable{
	
	/**
	 * _id has no getter or setter; because generatedId is set, ORMLite assigns it on insert, so
	 * callers never supply it.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	
	/**
	 * As a primitive int, newTag reads as 0 until set, even though the column itself allows null.
	 */
	@DatabaseField(canBeNull = true)
	private int newTag;
	
	/**
	 * updatetime is a plain String, so its format is whatever the setter receives; nothing here
	 * parses or checks it.
	 */
	@DatabaseField(canBeNull = true)
	private String updatetime;
	
	/**
	 * LX is a primitive int like newTag, so an unset value is 0 rather than null.
	 */
	@DatabaseField(canBeNull = true)
	private int LX;
	/**
	 * Each remaining column is a nullable String that is stored and returned exactly as given.
	 */
	@DatabaseField(canBeNull = true)
	private String JSZH;
	@DatabaseField(canBeNull = true)
	private String XM;
	@DatabaseField(canBeNull = true)
	private String JDSBH;
	@DatabaseField(canBeNull = true)
	private String HPZL;
	@DatabaseField(canBeNull = true)
	private String HPHM;
	@DatabaseField(canBeNull = true)
	private String WFSJ;
	@DatabaseField(canBeNull = true)
	private String WFDZ;
	@DatabaseField(canBeNull = true)
	private String WFXW;
	@DatabaseField(canBeNull = true)
	private String CLJG;
	@DatabaseField(canBeNull = true)
	private String FKJE;
	@DatabaseField(canBeNull = true)
	private String WFJFS;
	@DatabaseField(canBeNull = true)
	private String JKBJ;
	
	/**
	 * No accessor validates or converts, so each caller owns the format and meaning of the values
	 * it stores.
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
	public String getJSZH() {
		return JSZH;
	}
	public void setJSZH(String jSZH) {
		JSZH = jSZH;
	}
	public String getXM() {
		return XM;
	}
	public void setXM(String xM) {
		XM = xM;
	}
	public String getJDSBH() {
		return JDSBH;
	}
	public void setJDSBH(String jDSBH) {
		JDSBH = jDSBH;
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
	public String getCLJG() {
		return CLJG;
	}
	public void setCLJG(String cLJG) {
		CLJG = cLJG;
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
