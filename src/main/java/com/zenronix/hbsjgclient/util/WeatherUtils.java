/*
 * Fetches a city's daily weather as JSON by its code and picks the drawable that fits the hour.
 * getWeatherByHttpGetWithZGTQ reads the whole body, takes its weatherinfo object and builds a
 * WeatherInfo; any failure, a non-200 status included, gives null. getCurrentWeatherImage then
 * maps the day or night icon code to a drawable field found by name through reflection.
 */
package com.zenronix.hbsjgclient.util;

import com.zenronix.hbsjgclient.R;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

/**
 * 中国天气网 (weather.com.cn): the day's weather of a city by its weather code.
 */
public class WeatherUtils {
	private static final String CITY_INFO_URL = "http://www.weather.com.cn/data/cityinfo/";

	/** The weather of the city, or null when it can't be had. */
	public WeatherInfo getWeatherByHttpGetWithZGTQ(String weatherCode) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(CITY_INFO_URL + weatherCode + ".html").openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != 200) {
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (String line; (line = reader.readLine()) != null;) {
				sb.append(line);
			}
			reader.close();
			JSONObject info = new JSONObject(sb.toString()).getJSONObject("weatherinfo");
			String temp1 = info.getString("temp1");
			String temp2 = info.getString("temp2");
			// temp1 and temp2 may come in either order; comparing their numbers puts the lower
			// into minTemp, so "5℃" and "-3℃" give min "-3℃" and max "5℃".
			boolean ordered = degrees(temp1) <= degrees(temp2);
			return new WeatherInfo(info.getString("city"), ordered ? temp1 : temp2, ordered ? temp2 : temp1,
					info.getString("img1"), info.getString("img2"));
		} catch (Exception e) {
			return null;
		}
	}

	/** The icon of the weather for the time of day: d00–d31 by day, n00–n31 at night. */
	public int getCurrentWeatherImage(WeatherInfo info) {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Hours 6 through 17 use the day icon; 18 onward and before 6 use the night one.
		boolean day = hour >= 6 && hour < 18;
		String image = day ? info.getDayImage() : info.getNightImage();
		String number = image.replaceAll("\\D", "");
		// Only digits are kept and one digit is padded, so "n1.gif" at night becomes "n01", and
		// "d12.gif" by day "d12".
		String name = (day ? "d" : "n") + (number.length() == 1 ? "0" + number : number);
		try {
			// A name with no matching drawable field falls back to d00 or n00 for the same time of
			// day.
			return R.drawable.class.getField(name).getInt(null);
		} catch (Exception e) {
			return day ? R.drawable.d00 : R.drawable.n00;
		}
	}

	private static int degrees(String temp) {
		return Integer.parseInt(temp.replaceAll("[^-0-9]", ""));
	}
}
