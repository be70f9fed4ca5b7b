/*
 * Holds app-wide static state and helpers: the signed-in user name, a lazily built city list and
 * the chosen city, plus date formatting, keyboard hiding, a file download with progress, and name
 * masking. Every city lookup goes through getCityList, so the first lookup fills the list, and
 * setCurrentCity and getCityEntityByName only find names present in it. The state lives in static
 * fields and is shared by every caller for the life of the process.
 */
package com.zenronix.hbsjgclient.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenronix.hbsjgclient.entity.LocationEntity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 工具类
 */
public class Utils {
	/**
	 * Filled in place by setCityList() on first read; its first entry, 全部, is absent from
	 * cityListOut.
	 */
	private static ArrayList<LocationEntity> cityList = new ArrayList<LocationEntity>();
	private static ArrayList<LocationEntity> cityListOut = new ArrayList<LocationEntity>();
	private static LocationEntity currentCity = null;
	// 当前登录用户名
	private static String currentUser = null;

	public static String getCurrentUser() {
		return currentUser;
	}

	public static void setCurrentUser(String currentUser) {
		Utils.currentUser = currentUser;
	}

	/**
	 * Returns a new blank entity when no city is set, so callers never get null, but changes made
	 * to that blank entity are lost on the next call.
	 */
	public static LocationEntity getCurrentCity() {
		return currentCity == null ? new LocationEntity() : currentCity;
	}

	/**
	 * Linear search by exact name through getCityList, which may trigger the default fill; the
	 * first match wins, and an unmatched name gives a new blank entity rather than null.
	 */
	public static LocationEntity getCityEntityByName(String mCurrentCity) {
		LocationEntity entity = new LocationEntity();
		ArrayList<LocationEntity> list = getCityList();
		for (LocationEntity locationEntity : list) {
			if (locationEntity.getCityName().equals(mCurrentCity)) {
				entity = locationEntity;
				break;
			}
		}
		return entity;
	}

	/**
	 * Unlike getCityEntityByName, an unknown name leaves the current city unchanged rather than
	 * clearing it.
	 */
	public static void setCurrentCity(String city) {
		ArrayList<LocationEntity> list = getCityList();
		for (LocationEntity locationEntity : list) {
			if (locationEntity.getCityName().equals(city)) {
				currentCity = locationEntity;
				break;
			}
		}
	}

	/**
	 * Replaces the list reference; if the new list is empty, the next getCityList call adds the
	 * defaults into that same list object.
	 */
	public static void setCityList(ArrayList<LocationEntity> cityList) {
		Utils.cityList = cityList;
	}

	public static ArrayList<LocationEntity> getCityList() {
		// An empty list is treated as unfilled, so a caller who empties the list gets the defaults
		// back on the next read.
		if (cityList.size() == 0) {
			setCityList();
		}
		return cityList;
	}

	public static ArrayList<LocationEntity> getCityListOut() {
		if (cityListOut.size() == 0) {
			setCityListOut();
		}
		return cityListOut;
	}

	/**
	 * Appends without clearing, so calling this directly a second time lists each city twice;
	 * lookups still return the first copy.
	 */
	public static void setCityList() {
		cityList.add(new LocationEntity("全部", "420000", "Z", 30.546,
				114.314, "101200101"));
		cityList.add(new LocationEntity("武汉", "420100", "A", 30.546,
				114.314, "101200101"));
		cityList.add(new LocationEntity("黄石", "420200", "B", 30.205,
				115.045, "101200601"));
		cityList.add(new LocationEntity("十堰", "420300", "C", 32.635,
				110.804, "101201101"));
		cityList.add(new LocationEntity("荆州", "421000", "D", 30.341,
				112.246, "101200801"));
		cityList.add(new LocationEntity("宜昌", "420500", "E", 30.698,
				111.293, "101200901"));
		cityList.add(new LocationEntity("襄阳", "420600", "F", 32.05,
				112.142, "101200201"));
		cityList.add(new LocationEntity("鄂州", "420700", "G", 30.397,
				114.901, "101200301"));
		cityList.add(new LocationEntity("荆门", "420800", "H", 31.042,
				112.206, "101201401"));
		cityList.add(new LocationEntity("黄冈", "421100", "J", 30.46,
				114.879, "101200501"));
		cityList.add(new LocationEntity("孝感", "420900", "K", 30.931,
				113.923, "101200401"));
		cityList.add(new LocationEntity("咸宁", "421200", "L", 29.848,
				114.329, "101200701"));
		cityList.add(new LocationEntity("恩施", "422800", "Q", 30.301,
				109.486, "101200001"));
		cityList.add(new LocationEntity("随州", "421300", "S", 31.696,
				113.389, "101201301"));
		cityList.add(new LocationEntity("仙桃", "429100", "M", 30.368,
				113.429, "101201601"));
		cityList.add(new LocationEntity("潜江", "429200", "N", 30.408,
				112.906, "101201701"));
		cityList.add(new LocationEntity("天门", "429300", "R", 30.67,
				113.173, "101201501"));
		cityList.add(new LocationEntity("神农架", "429000", "P", 31.751,
				110.682, "101201201"));
	}

	public static void setCityListOut() {
		cityListOut.add(new LocationEntity("武汉", "420100", "A", 30.546,
				114.314, "101200101"));
		cityListOut.add(new LocationEntity("黄石", "420200", "B", 30.205,
				115.045, "101200601"));
		cityListOut.add(new LocationEntity("十堰", "420300", "C", 32.635,
				110.804, "101201101"));
		cityListOut.add(new LocationEntity("荆州", "421000", "D", 30.341,
				112.246, "101200801"));
		cityListOut.add(new LocationEntity("宜昌", "420500", "E", 30.698,
				111.293, "101200901"));
		cityListOut.add(new LocationEntity("襄阳", "420600", "F", 32.05,
				112.142, "101200201"));
		cityListOut.add(new LocationEntity("鄂州", "420700", "G", 30.397,
				114.901, "101200301"));
		cityListOut.add(new LocationEntity("荆门", "420800", "H", 31.042,
				112.206, "101201401"));
		cityListOut.add(new LocationEntity("黄冈", "421100", "J", 30.46,
				114.879, "101200501"));
		cityListOut.add(new LocationEntity("孝感", "420900", "K", 30.931,
				113.923, "101200401"));
		cityListOut.add(new LocationEntity("咸宁", "421200", "L", 29.848,
				114.329, "101200701"));
		cityListOut.add(new LocationEntity("恩施", "422800", "Q", 30.301,
				109.486, "101200001"));
		cityListOut.add(new LocationEntity("随州", "421300", "S", 31.696,
				113.389, "101201301"));
		cityListOut.add(new LocationEntity("仙桃", "429100", "M", 30.368,
				113.429, "101201601"));
		cityListOut.add(new LocationEntity("潜江", "429200", "N", 30.408,
				112.906, "101201701"));
		cityListOut.add(new LocationEntity("天门", "429300", "R", 30.67,
				113.173, "101201501"));
		cityListOut.add(new LocationEntity("神农架", "429000", "P", 31.751,
				110.682, "101201201"));
	}

	/**
	 * A new formatter is built on each call because SimpleDateFormat is not thread safe. The
	 * output is 14 digits, from year through second with no separators, in the default time zone.
	 */
	public static String getSimpleDateFormatString(Date date) {
		// 日期格式
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(date);
	}

	/**
	 * 隐藏编辑框键盘
	 * 
	 * @param edit
	 */
	public static void hideSoftInput(Activity activity, View edit) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}

	/**
	 * SDCard从服务器上取文件
	 * 
	 * @param path
	 *            请求数据的URL地址
	 * @param pd
	 *            显示请求数据的进度条
	 */
	public static File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Runs only when external storage is mounted; otherwise the method returns null
			// without touching the network, so callers must check for null.
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// 获取到文件的大小
			pd.setMax(conn.getContentLength());
			// The progress maximum set above comes from getContentLength, which is -1 when the
			// server sends no length.
			InputStream is = conn.getInputStream();
			// Always writes to the same file name in the storage root, replacing any earlier
			// download.
			File file = new File(Environment.getExternalStorageDirectory(),
					"HBSJGClient.apk");
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			// Copies in chunks of up to 1024 bytes and reports the running total. For a 2500-byte
			// body where each read fills the buffer, progress goes 1024, 2048, 2500.
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// 获取当前下载量
				pd.setProgress(total);
			}
			fos.close();
			bis.close();
			is.close();
			return file;
		} else {
			return null;
		}
	}

	/**
	 * 隐藏驾驶员真实姓名，将第一个字替换为*，如 AB 变成 *B
	 * 
	 * @param name
	 * @return
	 */
	public static String getPrivacyDriverName(String name) {
		// Keeps the length and replaces only the first character: ABC gives *BC, a one-character
		// name gives *, and an empty name gives an empty string. A null name throws
		// NullPointerException.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.toCharArray().length; i++) {
			if (i == 0) {
				sb.append("*");
			} else {
				sb.append(name.toCharArray()[i]);
			}
		}
		return sb.toString();
	}
}
