/*
 * Plain Serializable holder for one violation record and the driver and vehicle it concerns.
 * Unlike the other entities it has no ORMLite annotations, so it does not map to a table. The
 * accessors only pass references in and out.
 */
package com.zenronix.hbsjgclient.entity;

import java.io.Serializable;

/**
 * 驾驶证违章查询条件
 */
public class DriverIllegalEntity  implements Serializable{
	/**
	 * Serializing this object also serializes the referenced DriveInfoEntity and CarEntity, so
	 * each must be serializable or null.
	 */
	private DriveInfoEntity driveInfoEntity; //驾驶员对象
	private CarEntity carEntity ;		//车辆对象
	private String id;
	/**
	 * Time, location, score, code and status are free text, and no format is enforced here.
	 */
	private String violationTime;
	private String violationLocation;
	private String score;
	/**
	 * Declared as Number so any numeric type can be stored; callers choose intValue or doubleValue
	 * when reading it.
	 */
	private Number money;
	private String violationContent;
	private String violationCode;
	private String handleUnit;
	private String determineNumber;
	private String status;
	public String getDetermineNumber() {
		return determineNumber;
	}
	public void setDetermineNumber(String determineNumber) {
		this.determineNumber = determineNumber;
	}
	public String getHandleUnit() {
		return handleUnit;
	}
	public void setHandleUnit(String handleUnit) {
		this.handleUnit = handleUnit;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getViolationCode() {
		return violationCode;
	}
	public void setViolationCode(String violationCode) {
		this.violationCode = violationCode;
	}
	public String getViolationContent() {
		return violationContent;
	}
	public void setViolationContent(String violationContent) {
		this.violationContent = violationContent;
	}
	public String getViolationLocation() {
		return violationLocation;
	}
	public void setViolationLocation(String violationLocation) {
		this.violationLocation = violationLocation;
	}
	public String getViolationTime() {
		return violationTime;
	}
	public void setViolationTime(String violationTime) {
		this.violationTime = violationTime;
	}
	public Number getMoney() {
		return money;
	}
	public void setMoney(Number money) {
		this.money = money;
	}
	public CarEntity getCarEntity() {
		return carEntity;
	}
	public void setCarEntity(CarEntity carEntity) {
		this.carEntity = carEntity;
	}
	public DriveInfoEntity getDriveInfoEntity() {
		return driveInfoEntity;
	}
	public void setDriveInfoEntity(DriveInfoEntity driveInfoEntity) {
		this.driveInfoEntity = driveInfoEntity;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
