/*
 * ORMLite mapping for the viocount table: one row of violation totals keyed by licence and plate
 * fields, with a generated id. The totals are stored as text, so they are read back exactly as
 * written and must be parsed before any sum or comparison.
 */
package com.zenronix.hbsjgclient.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 
 * 車违章统计
 * 
 */
@DatabaseTable(tableName = "viocount")
public class VioCountEntity  implements Serializable{

	@DatabaseField(generatedId = true)
	private int _id;

	public VioCountEntity() {

	}
	
	/**
	 * The licence and plate columns are independent and nullable, so a row may carry either set.
	 */
	@DatabaseField(canBeNull = true)
	private String JSZH;  //驾驶证号

	@DatabaseField(canBeNull = true)
	private String XM;  //姓名
	@DatabaseField(canBeNull = true)
	private String HPZL; //号牌种类
	@DatabaseField(canBeNull = true)
	private String HPHM; //号牌号码
	/**
	 * WFXWZL, WFZCS, WFZJE and WFZJFS are strings. For example, a count of "3" sorts below "12"
	 * only after parsing, because as text "12" comes first.
	 */
	@DatabaseField(canBeNull = true)
	private String WFXWZL;//违法行为总量
	@DatabaseField(canBeNull = true)
	private String WFZCS; //违法总次数
	@DatabaseField(canBeNull = true)
	private String WFZJE; //违法总金额
	@DatabaseField(canBeNull = true)
	private String WFZJFS; //违法总记分数

	/**
	 * 
	 * @return JSZH 驾驶证号
	 */
	public String getJSZH() {
		return JSZH;
	}

	public void setJSZH(String jSZH) {
		JSZH = jSZH;
	}

	/**
	 * 
	 * @return XM 姓名
	 */
	public String getXM() {
		return XM;
	}

	public void setXM(String xM) {
		XM = xM;
	}

	/**
	 * 
	 * @return HPZL 号牌种类
	 */
	public String getHPZL() {
		return HPZL;
	}

	public void setHPZL(String hPZL) {
		HPZL = hPZL;
	}

	/**
	 * 
	 * @return HPHM 号牌号码
	 */
	public String getHPHM() {
		return HPHM;
	}

	public void setHPHM(String hPHM) {
		HPHM = hPHM;
	}

	/**
	 * 
	 * @return WFXWZL 违法行为总量
	 */
	public String getWFXWZL() {
		return WFXWZL;
	}

	public void setWFXWZL(String wFXWZL) {
		WFXWZL = wFXWZL;
	}

	/**
	 * 
	 * @return WFZCS 违法总次数
	 */
	public String getWFZCS() {
		return WFZCS;
	}

	public void setWFZCS(String wFZCS) {
		WFZCS = wFZCS;
	}

	/**
	 * 
	 * @return WFZJE 违法总金额
	 */
	public String getWFZJE() {
		return WFZJE;
	}

	public void setWFZJE(String wFZJE) {
		WFZJE = wFZJE;
	}

	/**
	 * 
	 * @return WFZJFS 违法总记分数
	 */
	public String getWFZJFS() {
		return WFZJFS;
	}

	public void setWFZJFS(String wFZJFS) {
		WFZJFS = wFZJFS;
	}

}
