/*
 * ORMLite mapping for the driveInfo table, holding two nullable text values with accessors. It is
 * Serializable, so it can travel inside DriverIllegalEntity.
 */
package com.zenronix.hbsjgclient.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 驾驶证 对象类（页面）
 */
@DatabaseTable(tableName = "driveInfo")
public class DriveInfoEntity  implements Serializable {
	@DatabaseField(generatedId = true)
	private int _id;

	public DriveInfoEntity() {
		super();
	}
	@DatabaseField(canBeNull = true)
	private String driveLicenceNum;  //驾驶证号码
	private String driverName;
	@DatabaseField(canBeNull = true)
	private String filesNum; //档案编号
	
	public String getDriveLicenceNum() {
		return driveLicenceNum;
	}
	public void setDriveLicenceNum(String driveLicenceNum) {
		this.driveLicenceNum = driveLicenceNum;
	}
	public String getFilesNum() {
		return filesNum;
	}
	public void setFilesNum(String filesNum) {
		this.filesNum = filesNum;
	}
}
