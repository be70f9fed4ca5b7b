/*
 * ORMLite mapping for the driver table: a database-generated id and eleven nullable text columns,
 * each with a plain getter and setter. Dates, score and status are all kept as strings, so nothing
 * is parsed or validated here and callers convert values as needed. Serializable lets a whole
 * record be passed as one object.
 */
package com.zenronix.hbsjgclient.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 
 * 驾驶者信息
 * 
 */
@DatabaseTable(tableName = "driver")
public class DriverEntity  implements Serializable{

	/**
	 * The database assigns this value on insert, and no accessor exposes it.
	 */
	@DatabaseField(generatedId = true)
	private int _id;

	/**
	 * ORMLite needs this no-argument constructor to create objects when it reads rows.
	 */
	public DriverEntity() {

	}
	
	@DatabaseField(canBeNull = true)
	private String SFZMHM;
	@DatabaseField(canBeNull = true)
	private String DABH;
	@DatabaseField(canBeNull = true)
	private String XM;
	@DatabaseField(canBeNull = true)
	private String ZJCX;
	@DatabaseField(canBeNull = true)
	private String LJJF;
	@DatabaseField(canBeNull = true)
	private String QFRQ;
	@DatabaseField(canBeNull = true)
	private String SYRQ;
	@DatabaseField(canBeNull = true)
	private String CCLZRQ;
	@DatabaseField(canBeNull = true)
	private String YXQS;
	@DatabaseField(canBeNull = true)
	private String YXQZ;
	@DatabaseField(canBeNull = true)
	private String ZT;

	/**
	 * 
	 * @return SFZMHM 身份证明号
	 */
	public String getSFZMHM() {
		return SFZMHM;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, so the plain
	 * assignment reaches the field without this.
	 */
	public void setSFZMHM(String sFZMHM) {
		SFZMHM = sFZMHM;
	}

	/**
	 * 
	 * @return DABH 档案编号
	 */
	public String getDABH() {
		return DABH;
	}

	public void setDABH(String dABH) {
		DABH = dABH;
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
	 * @return ZJCX 准驾车型
	 */
	public String getZJCX() {
		return ZJCX;
	}

	public void setZJCX(String zJCX) {
		ZJCX = zJCX;
	}

	/**
	 * 
	 * @return LJJF 累计记分
	 */
	public String getLJJF() {
		// The score is held as text, so compare it as a number only after parsing it.
		return LJJF;
	}

	public void setLJJF(String lJJF) {
		LJJF = lJJF;
	}

	/**
	 * 
	 * @return QFRQ 签发日期
	 */
	public String getQFRQ() {
		return QFRQ;
	}

	public void setQFRQ(String qFRQ) {
		QFRQ = qFRQ;
	}

	/**
	 * 
	 * @return SYRQ 首佚日期
	 */
	public String getSYRQ() {
		return SYRQ;
	}

	public void setSYRQ(String sYRQ) {
		SYRQ = sYRQ;
	}

	/**
	 * 
	 * @return CCLZRQ 初次领证日期
	 */
	public String getCCLZRQ() {
		return CCLZRQ;
	}

	public void setCCLZRQ(String cCLZRQ) {
		CCLZRQ = cCLZRQ;
	}

	/**
	 * 
	 * @return YXQS 有效期始
	 */
	public String getYXQS() {
		return YXQS;
	}

	public void setYXQS(String yXQS) {
		YXQS = yXQS;
	}

	/**
	 * 
	 * @return YXQZ 有效期止
	 */
	public String getYXQZ() {
		return YXQZ;
	}

	public void setYXQZ(String yXQZ) {
		YXQZ = yXQZ;
	}

	/**
	 * 
	 * @return ZT 驾驶证状态
	 */
	public String getZT() {
		return ZT;
	}

	public void setZT(String zT) {
		ZT = zT;
	}
}
