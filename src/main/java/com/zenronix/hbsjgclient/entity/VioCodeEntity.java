/*
 * ORMLite mapping for the viocode table: one row per violation code with its content, score and
 * fine, all stored as nullable text.
 */
package com.zenronix.hbsjgclient.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 
 * 车违章代码
 * 
 */
@DatabaseTable(tableName = "viocode")
public class VioCodeEntity  implements Serializable{

	@DatabaseField(generatedId = true)
	private int _id;

	public VioCodeEntity() {

	}
	
	/**
	 * Nothing here marks WFDM as unique, so duplicate codes can be stored as separate rows.
	 */
	@DatabaseField(canBeNull = true)
	private String WFDM;

	@DatabaseField(canBeNull = true)
	private String WFNR;  //违法内容
	/**
	 * The score and fine are text, so parse them before doing arithmetic.
	 */
	@DatabaseField(canBeNull = true)
	private String WFJFS; //违章记分数
	@DatabaseField(canBeNull = true)
	private String FKJE; //罚款金额
	
	/**
	 * 
	 * @return WFDM 违章代码
	 */
	public String getWFDM() {
		return WFDM;
	}

	public void setWFDM(String wFDM) {
		WFDM = wFDM;
	}

	/**
	 * 
	 * @return WFNR 违法内容
	 */
	public String getWFNR() {
		return WFNR;
	}

	public void setWFNR(String wFNR) {
		WFNR = wFNR;
	}

	/**
	 * 
	 * @return WFJFS 违章记分数
	 */
	public String getWFJFS() {
		return WFJFS;
	}

	public void setWFJFS(String wFJFS) {
		WFJFS = wFJFS;
	}

	/**
	 * 
	 * @return FKJE 罚款金额
	 */
	public String getFKJE() {
		return FKJE;
	}

	public void setFKJE(String fKJE) {
		FKJE = fKJE;
	}

}
