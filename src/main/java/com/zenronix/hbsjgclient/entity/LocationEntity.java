/*
 * Immutable city record: values are set once through the six-argument constructor and only read
 * afterwards.
 */
package com.zenronix.hbsjgclient.entity;

/**
 * A city of the province: name, administrative code, plate letter, position and weather code.
 * The empty entity stands for "no city" and holds empty texts.
 */
public class LocationEntity {
	/**
	 * The empty-string defaults hold only for the no-argument constructor; the other stores
	 * whatever it is given, null included.
	 */
	private String cityName = "";
	private String cityCode = "";
	private String briefCode = "";
	/**
	 * latitude and longtitude stay 0.0 in the empty entity.
	 */
	private double latitude;
	private double longtitude;
	private String weatherCode = "";

	public LocationEntity() {
	}

	public LocationEntity(String cityName, String cityCode, String briefCode,
			double latitude, double longtitude, String weatherCode) {
		this.cityName = cityName;
		this.cityCode = cityCode;
		this.briefCode = briefCode;
		this.latitude = latitude;
		this.longtitude = longtitude;
		this.weatherCode = weatherCode;
	}

	public String getCityName() {
		return cityName;
	}
	public String getCityCode() {
		return cityCode;
	}
	public String getBriefCode() {
		return briefCode;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongtitude() {
		return longtitude;
	}
	public String getWeatherCode() {
		return weatherCode;
	}
}
