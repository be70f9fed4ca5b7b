/*
 * Filled once through the constructor and read through getters, with no setters. The temperatures
 * are the response's strings as given, the lower one in minTemp, and the images are the icon codes
 * that getCurrentWeatherImage turns into drawables.
 */
package com.zenronix.hbsjgclient.util;

/**
 * One city's weather for the day: city, temperature range and the day and night icon codes.
 */
public class WeatherInfo {
	private String city;
	private String minTemp;
	private String maxTemp;
	private String dayImage;
	private String nightImage;

	public WeatherInfo(String city, String minTemp, String maxTemp, String dayImage, String nightImage) {
		this.city = city;
		this.minTemp = minTemp;
		this.maxTemp = maxTemp;
		this.dayImage = dayImage;
		this.nightImage = nightImage;
	}

	public String getCity() {
		return city;
	}
	public String getMinTemp() {
		return minTemp;
	}
	public String getMaxTemp() {
		return maxTemp;
	}
	public String getDayImage() {
		return dayImage;
	}
	public String getNightImage() {
		return nightImage;
	}
}
