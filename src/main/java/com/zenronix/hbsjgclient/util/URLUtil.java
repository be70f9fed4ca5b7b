/*
 * Builds the request addresses the app uses by appending a fixed endpoint path to one of three
 * base addresses; every method takes no arguments and returns a newly concatenated string.
 * Addresses on App_Server_DN end at a resource name. Those on HBJG_Server end with ?, so a caller
 * appends the query string directly. Those on SMS_Server end with /, so a caller appends a path
 * segment. Nothing here checks or encodes what a caller appends.
 */
package com.zenronix.hbsjgclient.util;

/**
 * URL管理类 在此类中维护各类url地址
 */
public class URLUtil {
	/**
	 * Each base ends with /, so the endpoint paths below are appended with no separator of their
	 * own.
	 */
	public static final String SMS_Server = "http://203.0.113.10/HBSJGServer/service/";
	public static final String App_Server_DN = "http://mobi.appserver.example/HBSJGServer/service/";
	public static final String HBJG_Server = "http://query.appserver.example:8090/hbjjapp/";
	// 各种类型新闻栏目编码
	public static final String COLUMN_NAME_MESSAGE = "SYTJ";
	public static final String COLUMN_NAME_NEWS = "JGXW";
	public static final String COLUMN_NAME_NOTIFICATION = "TZGG";
	/**
	 * Equals the scheme and host part of App_Server_DN, without its path.
	 */
	public static final String URL_HEAD = "http://mobi.appserver.example";

	/**
	 * 更新查询新版本接口
	 * 
	 * @return
	 */
	public static String getVersion() {
		// getVersion, updateApk and getVersionInfo all return the same address, so a change to the
		// version endpoint has to be made in all three.
		String url = App_Server_DN + "versionInfo";
		return url;
	}
	
	/**
	 * 更新应用程序接口
	 * 
	 * @return
	 */
	public static String updateApk() {
		String url = App_Server_DN + "versionInfo";
		return url;
	}

	/**
	 * 信息接口
	 * 
	 * @return
	 */
	public static String getMessage() {
		// The getNews/ methods differ only in the trailing column code; for example, getNews
		// yields App_Server_DN followed by getNews/JGXW.
		String url = App_Server_DN + "getNews/GDXX";
		return url;
	}

	/**
	 * 公告通知接口
	 * 
	 * @return
	 */
	public static String getNotification() {
		String url = App_Server_DN + "getNews/TZGG";
		return url;
	}

	/**
	 * 警官新闻接口
	 * 
	 * @return
	 */
	public static String getNews() {
		String url = App_Server_DN + "getNews/JGXW";
		return url;
	}

	/**
	 * Banner接口
	 * 
	 * @return
	 */
	public static String getBanner() {
		String url = App_Server_DN + "getBanner";
		return url;
	}

	/**
	 * 监管-路况信息-路况路公
	 * 
	 * @return
	 */
	public static String getLKLG() {
		// These six codes, LKLG through GLSL, are the same codes used by the REFRESH_ broadcast
		// actions in Constant.
		String url = App_Server_DN + "getNews/LKLG";
		return url;
	}

	/**
	 * 监管-路况信息-路况实拍
	 * 
	 * @return
	 */
	public static String getLKSL() {
		String url = App_Server_DN + "getNews/LKSL";
		return url;
	}

	/**
	 * 监管-车载信息-车载路公
	 * 
	 * @return
	 */
	public static String getCSLG() {
		String url = App_Server_DN + "getNews/CSLG";
		return url;
	}

	/**
	 * 监管-车载信息-车载实拍
	 * 
	 * @return
	 */
	public static String getCSSL() {
		String url = App_Server_DN + "getNews/CSSL";
		return url;
	}

	/**
	 * 监管-高路信息-高路路公
	 * 
	 * @return
	 */
	public static String getGLLG() {
		String url = App_Server_DN + "getNews/GLLG";
		return url;
	}

	/**
	 * 监管-高路信息-高路实拍
	 * 
	 * @return
	 */
	public static String getGLSL() {
		String url = App_Server_DN + "getNews/GLSL";
		return url;
	}

	/**
	 * 查询车辆违章信息的接口
	 * 
	 * @return
	 */
	public static String getVehicleVio() {
		// Vehicle queries sit under veh/ and driver queries under drv/, with the same action names
		// on both sides (viomore, vionew, viohis, viohigh, viocount).
		String url = HBJG_Server + "veh/viomore.do?";
		return url;
	}

	public static String getVehicleNewVio() {
		String url = HBJG_Server + "veh/vionew.do?";
		return url;
	}

	public static String getVehicleHistoryVio() {
		String url = HBJG_Server + "veh/viohis.do?";
		return url;
	}

	/**
	 * This is the drv/ read-new endpoint; ReadvionewVeh below is its veh/ counterpart even though
	 * the naming differs.
	 */
	public static String getReadvionewDrv() {
		String url = HBJG_Server + "drv/readvionew.do?";
		return url;
	}

	public static String ReadvionewVeh() {
		String url = HBJG_Server + "veh/readvionew.do?";
		return url;
	}

	public static String getVehcileVioHigh() {
		String url = HBJG_Server + "veh/viohigh.do?";
		return url;
	}

	public static String getVehicleVioCount() {
		String url = HBJG_Server + "veh/viocount.do?";
		return url;
	}

	public static String getVehicle() {
		String url = HBJG_Server + "veh/veh.do?";
		return url;
	}

	/**
	 * 查询驾驶员违章信息的接口
	 * 
	 * @return
	 */
	public static String getDriverVio() {
		String url = HBJG_Server + "drv/viomore.do?";
		return url;
	}

	public static String getDriverNewVio() {
		String url = HBJG_Server + "drv/vionew.do?";
		return url;
	}

	public static String getDriverHistoryVio() {
		String url = HBJG_Server + "drv/viohis.do?";
		return url;
	}

	public static String getDriverVioHigh() {
		String url = HBJG_Server + "drv/viohigh.do?";
		return url;
	}

	public static String getDriverVioCount() {
		String url = HBJG_Server + "drv/viocount.do?";
		return url;
	}

	public static String getDriver() {
		String url = HBJG_Server + "drv/drv.do?";
		return url;
	}

	/**
	 * 查询违章代码的接口
	 * 
	 * @return
	 */
	public static String getVioCode() {
		// Uses the same base as the violation queries but sits under help/.
		String url = HBJG_Server + "help/wfdm.do?";
		return url;
	}

	/**
	 * 上传车辆信息的URL
	 * 
	 * @return
	 */
	public static String upVehicleInfo() {
		// Save and delete endpoints come in pairs for each record type: saveCar with delCar, and
		// saveDriver with delDriver.
		String url = App_Server_DN + "saveCar";
		return url;
	}

	/**
	 * 删除车辆信息的URL
	 * 
	 * @return
	 */
	public static String delVehicleInfo() {
		String url = App_Server_DN + "delCar";
		return url;
	}

	/**
	 * 上传或修改驾驶员信息的URL
	 * 
	 * @return
	 */
	public static String upDriverInfo() {
		String url = App_Server_DN + "saveDriver";
		return url;
	}

	/**
	 * 删除驾驶员信息的URL
	 * 
	 * @return
	 */
	public static String delDriverInfo() {
		String url = App_Server_DN + "delDriver";
		return url;
	}

	/**
	 * 获取车辆和驾驶员信息
	 * 
	 * @return
	 */
	public static String getVehicleAndDriverInfo() {
		String url = App_Server_DN + "getVehicleAndDriverInfo";
		return url;
	}

	/**
	 * 上传日志文件的URL
	 * 
	 * @return
	 */
	public static String upLogInfo() {
		String url = App_Server_DN + "saveLogInfo";
		return url;
	}

	/**
	 * 上传意见的URL
	 * 
	 * @return
	 */
	public static String upSuggestion() {
		String url = App_Server_DN + "saveFeedback";
		return url;
	}

	/**
	 * 获取客户端版本信息
	 * 
	 * @return
	 */
	public static String getVersionInfo() {
		String url = App_Server_DN + "versionInfo";
		return url;
	}

	/**
	 * 客户端安装包的下载地址
	 * 
	 * @return
	 */
	public static String uploadClient() {
		// Unlike the other methods, this returns a complete fixed address that is not built from
		// any base constant, so changing a base leaves it as it is.
		String url = "http://203.0.113.20:80/HBSJGServer/upload/soft/HBSJGClient.apk";
		return url;
	}

	/**
	 * 获取验证码URL
	 * 
	 * @return
	 */
	public static String getIdentifyingCode() {
		// Both SMS_Server addresses end with /, so the caller's value becomes the last path
		// segment.
		String url = SMS_Server + "sendMessage/";
		return url;
	}

	/**
	 * 获取忘记密码
	 * 
	 * @return
	 */
	public static String getPassWord() {
		String url = SMS_Server + "forgetPassword/";
		return url;
	}

	/**
	 * 注册请求的URL
	 * 
	 * @return
	 */
	public static String registe() {
		// register and loginCheck live on App_Server_DN, not on SMS_Server with the code and
		// password-reset requests.
		String url = App_Server_DN + "register";
		return url;
	}

	/**
	 * 登录请求的URL
	 * 
	 * @return
	 */
	public static String login() {
		String url = App_Server_DN + "loginCheck";
		return url;
	}
}
