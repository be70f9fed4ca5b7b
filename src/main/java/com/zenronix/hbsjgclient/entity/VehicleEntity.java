/*
 * ORMLite mapping for the vehicle table: a database-generated id and eight nullable text columns,
 * each with a plain getter and setter. Dates such as the validity, scrap and insurance end dates
 * are kept as strings, so ordering or expiry checks need parsing by the caller.
 */
package com.zenronix.hbsjgclient.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 车辆 对象类
 */
@DatabaseTable(tableName = "vehicle")
public class VehicleEntity  implements Serializable {
	@DatabaseField(generatedId = true)
	private int _id;

	/**
	 * ORMLite builds objects through this no-argument constructor when it reads rows.
	 */
	public VehicleEntity() {
		super();
	}
	
	/**
	 * HPZL and HPHM are separate columns, and no uniqueness constraint is declared on them.
	 */
	@DatabaseField(canBeNull = true)
	private String HPZL; //号牌种类
	@DatabaseField(canBeNull = true)
	private String HPHM; //号牌号码
	@DatabaseField(canBeNull = true)
	private String CLSBDH;  //车辆识别代码
	@DatabaseField(canBeNull = true)
	private String SYR; //车辆所有人
	@DatabaseField(canBeNull = true)
	private String YXQZ; //有效期止
	@DatabaseField(canBeNull = true)
	private String QZBFQZ; //强制报废期止
	@DatabaseField(canBeNull = true)
	private String BXZZRQ; //保险终止日期
	@DatabaseField(canBeNull = true)
	private String ZT; //车辆状态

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

	public String getCLSBDH() {
		return CLSBDH;
	}

	public void setCLSBDH(String cLSBDH) {
		CLSBDH = cLSBDH;
	}

	public String getSYR() {
		return SYR;
	}

	public void setSYR(String sYR) {
		SYR = sYR;
	}

	public String getYXQZ() {
		return YXQZ;
	}

	public void setYXQZ(String yXQZ) {
		YXQZ = yXQZ;
	}

	public String getQZBFQZ() {
		return QZBFQZ;
	}

	public void setQZBFQZ(String qZBFQZ) {
		QZBFQZ = qZBFQZ;
	}

	public String getBXZZRQ() {
		return BXZZRQ;
	}

	public void setBXZZRQ(String bXZZRQ) {
		BXZZRQ = bXZZRQ;
	}

	public String getZT() {
		return ZT;
	}

	public void setZT(String zT) {
		ZT = zT;
	}

	
	
}
