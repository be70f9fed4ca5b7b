/*
 * Plain mutable holder with no database mapping; every field is null or 0 until its setter runs.
 */
package com.zenronix.hbsjgclient.entity;

/**
 * One summary row of a saved vehicle or driver: name (plate or driver), licence number,
 * number of violations, total fine and total points.
 */
public class CountResultEntity {
	private String name;
	private String jszh;
	/**
	 * number, totalMoney and totalScore hold sums already computed by the caller; nothing here
	 * checks or adds them.
	 */
	private int number;
	private int totalMoney;
	private int totalScore;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getJszh() {
		return jszh;
	}
	public void setJszh(String jszh) {
		this.jszh = jszh;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public int getTotalMoney() {
		return totalMoney;
	}
	public void setTotalMoney(int totalMoney) {
		this.totalMoney = totalMoney;
	}
	public int getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}
}
