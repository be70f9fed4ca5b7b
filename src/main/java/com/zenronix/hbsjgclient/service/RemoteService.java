/*
 * Runs as a bound Android service that fetches server data on request and turns each reply into
 * database rows and an in-app broadcast. A client calls syncDB on the binder, which starts a new
 * thread running a BackgroundThread and passes it this service, which implements
 * BaseRequest.CallBack. callback then matches the url against URLUtil paths, hands the JSON text
 * to one parser, and broadcasts an intent limited to this package. The parsers leave their results
 * in fields such as successCode, userId, the version fields and the id and entity lists, and
 * callback reads those fields right after the parser returns. Most parse and database errors are
 * printed and swallowed, so a failed reply still yields a broadcast carrying stale or default
 * values.
 */
package com.zenronix.hbsjgclient.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.zenronix.hbsjgclient.MainApplication;
import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.entity.DriverEntity;
import com.zenronix.hbsjgclient.entity.NewsEntity;
import com.zenronix.hbsjgclient.entity.VehicleEntity;
import com.zenronix.hbsjgclient.entity.VioDriverEntity;
import com.zenronix.hbsjgclient.entity.VioVehicleEntity;
import com.zenronix.hbsjgclient.util.BackgroundThread;
import com.zenronix.hbsjgclient.util.URLUtil;
import com.zenronix.hbsjgclient.util.Utils;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteService extends Service implements BaseRequest.CallBack {
	private MainApplication app;
	private static final String TAG = "RemoteService";
	/**
	 * Set by the column branches of callback and passed to savelkxxToDB. The banner, upload, login
	 * and version branches leave the previous value in place.
	 */
	private String columnCode;
	/**
	 * Ids of the rows in the latest news reply, sent as the addnews extra. saveNewsToDB recreates
	 * this list on every call, so it is empty after a failed parse or when the reply came from
	 * another url.
	 */
	private ArrayList<String> newsIdAddList;
	/**
	 * Ids of the rows in the latest notice reply, sent as the addnotication extra, and recreated
	 * the same way as newsIdAddList.
	 */
	private ArrayList<String> noticationIdAddList;
	private ArrayList<String> bannerIdList;
	/**
	 * Version details from the last reply whose code was 1. A reply with another code, or a failed
	 * parse, keeps the earlier values, and callback still broadcasts them.
	 */
	private String verName;
	private int verCode;
	private String apkName;
	private String appName;
	private String description;
	/**
	 * Top-level code of the latest reply read by getMessageDate, or -1 when it could not be read.
	 */
	private int successCode;
	/**
	 * Starts empty and changes only on a login or register reply with code 1, so a failed login
	 * broadcasts the last id found.
	 */
	private String userId = "";
	/**
	 * Holds only the rows newly inserted by the last vehicle-and-driver reply. It stays null until
	 * the first such reply reaches code 1.
	 */
	private ArrayList<DriverEntity> driverEntities;
	private ArrayList<VehicleEntity> vehicleEntities;

	@Override
	public void onCreate() {
		super.onCreate();
		// saveNewsToDB reads loadingmMode and activityTag from this object, so it must be set
		// before any callback arrives.
		app = (MainApplication) getApplication();
        Log.d(TAG, "Service onCreate");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed. The start
		// intent itself is not used.
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
        Log.d(TAG, "Service onBind");
		return mBinder;
	}
	
	@Override
	public void callback(String url,String strResult) {
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent();
			// Branches are tested in order and the first URLUtil path found in the url wins. A
			// path that contains another path must therefore be tested before it.
			if(url.indexOf(URLUtil.getNews())!=-1){
				columnCode = "JGXW";
				intent.setAction("zenronix.intent.action.REFRESH_JGXW");
				saveNewsToDB(url, strResult);
				// Only the news and notice branches attach their id lists.
				intent.putStringArrayListExtra("addnews", newsIdAddList);
			}else if(url.indexOf(URLUtil.getBanner())!=-1){
				intent.setAction("zenronix.intent.action.REFRESH_BANNER");
				// Banner rows get the column code BANNER inside saveNewsToDB, so columnCode is not
				// set here.
				saveNewsToDB(url, strResult);
			}else if(url.indexOf(URLUtil.getMessage())!=-1){
				columnCode = "GDXX";
				intent.setAction("zenronix.intent.action.REFRESH_GDXX");
				saveNewsToDB(url, strResult);
			}else if(url.indexOf(URLUtil.getNotification())!=-1){
				columnCode = "TZGG";
				intent.setAction("zenronix.intent.action.REFRESH_TZGG");
				saveNewsToDB(url, strResult);
				intent.putStringArrayListExtra("addnotication", noticationIdAddList);
			}else if(url.indexOf(URLUtil.getLKLG())!=-1){
				columnCode = "LKLG";
				intent.setAction("zenronix.intent.action.REFRESH_LKLG");
				// Each of the six columns handled by savelkxxToDB has all its stored rows replaced
				// by the reply's rows.
				savelkxxToDB(columnCode, strResult);
			}else if(url.indexOf(URLUtil.getLKSL())!=-1){
				columnCode = "LKSL";
				intent.setAction("zenronix.intent.action.REFRESH_LKSL");
				savelkxxToDB(columnCode, strResult);
			}else if(url.indexOf(URLUtil.getCSLG())!=-1){
				columnCode = "CSLG";
				intent.setAction("zenronix.intent.action.REFRESH_CSLG");
				savelkxxToDB(columnCode, strResult);
			}else if(url.indexOf(URLUtil.getCSSL())!=-1){
				columnCode = "CSSL";
				intent.setAction("zenronix.intent.action.REFRESH_CSSL");
				savelkxxToDB(columnCode, strResult);
			}else if(url.indexOf(URLUtil.getGLLG())!=-1){
				columnCode = "GLLG";
				intent.setAction("zenronix.intent.action.REFRESH_GLLG");
				savelkxxToDB(columnCode, strResult);
			}else if(url.indexOf(URLUtil.getGLSL())!=-1){
				columnCode = "GLSL";
				intent.setAction("zenronix.intent.action.REFRESH_GLSL");
				savelkxxToDB(columnCode, strResult);
			}else if(url.indexOf(URLUtil.upVehicleInfo())!=-1){
				intent.setAction("zenronix.intent.action.REFRESH_UP_VehicleInfo");
				// If parsing fails, successCode is -1.
				getMessageDate(url, strResult);
				intent.putExtra("successCode", successCode);
				Log.i("upLoadVehicleInfo", strResult);
			}else if(url.indexOf(URLUtil.upDriverInfo())!=-1){
				intent.setAction("zenronix.intent.action.REFRESH_UP_DriverVio");
				getMessageDate(url, strResult);
				intent.putExtra("successCode", successCode);
			}else if(url.indexOf(URLUtil.upSuggestion())!=-1){
				intent.setAction("zenronix.intent.action.REFRESH_UP_Suggestion");
				// A suggestion reply with code 1 and a content array is stored through the news
				// path as well.
				saveNewsToDB(url, strResult);
			}else if(url.indexOf(URLUtil.getVersionInfo())!=-1){
				intent.setAction("zenronix.intent.action.REFRESH_Version");
				versionDate(url, strResult);
				intent.putExtra("verName", verName);
				intent.putExtra("verCode", verCode);
				intent.putExtra("apkname", apkName);
				intent.putExtra("appname", appName);
				// Empty text is sent when the server gave no description, or gave the literal text
				// null.
				if(description == null || description.equals("null") || description.equals("")){
					intent.putExtra("description", "");
				}else{
					intent.putExtra("description", description);
				}
			}else if(url.indexOf(URLUtil.getIdentifyingCode())!=-1){
				intent.setAction("zenronix.intent.action.REFRESH_UP_Registe");
				getMessageDate(url, strResult);
				intent.putExtra("successCode", successCode);
			}else if(url.indexOf(URLUtil.registe())!=-1){
				intent.setAction("zenronix.intent.action.Registe");
				getMessageDate(url, strResult);
				// The id needs its own parser because it lies inside the content text, while
				// getMessageDate reads only the top-level code.
				getUserId(strResult);
				intent.putExtra("userId", userId);
				intent.putExtra("successCode", successCode);
			}else if(url.indexOf(URLUtil.login())!=-1){
				intent.setAction("zenronix.intent.action.Login");
				getMessageDate(url, strResult);
				getUserId(strResult);
				intent.putExtra("userId", userId);
				intent.putExtra("successCode", successCode);
			}else if(url.indexOf(URLUtil.getPassWord())!=-1){
				intent.setAction("zenronix.intent.action.REFRESH_UP_GetPassWord");
				getMessageDate(url, strResult);
				intent.putExtra("successCode", successCode);
			}else if(url.indexOf(URLUtil.getVehicleAndDriverInfo())!=-1){
				intent.setAction("zenronix.intent.action.GetVehicleAndDriverInfo");
				// The save runs first so that the lists in the bundle come from this reply. If the
				// reply fails, the bundle keeps the previous reply's lists, or null.
				saveVehicleAndDriverInfoToDB(strResult);
				getMessageDate(url, strResult);
				intent.putExtra("successCode", successCode);
				Bundle bundle = new Bundle(); 
				bundle.putSerializable("vehicleList", vehicleEntities);
				bundle.putSerializable("driverList", driverEntities);  
				intent.putExtras(bundle); 
			}else if(url.indexOf(URLUtil.getDriverVio())!=-1){
				intent.setAction("zenronix.intent.action.GetDriverVioInfo");
				// Violation replies carry no successCode, so receivers learn of them only from the
				// action.
				saveDriverVioToDB(strResult);
			}else if(url.indexOf(URLUtil.getVehicleVio())!=-1){
				intent.setAction("zenronix.intent.action.GetVehicleVioInfo");
				saveVehicleVioToDB(strResult);
			}
			// setPackage limits delivery to receivers in this app. A url that matches no branch
			// still sends an intent, with no action set.
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
	}  
	
	/**
	 * Reads response.error.code and, when it is 1, inserts one VioDriverEntity per row of
	 * response.result, with LX set to 1. No lookup for existing rows is made before each create. A
	 * missing key throws and stops the loop, and the rows created before it stay in the table.
	 */
	private void saveDriverVioToDB(String strResult){
		try {
			Dao<VioDriverEntity, Integer> vioDriverDao = DatabaseHelper.getInstance().getVioDriverDao();
			JSONObject jsonobj = new JSONObject(strResult);
			JSONObject result = jsonobj.getJSONObject("response");
			int code = result.getJSONObject("error").getInt("code");
			if(code==1){
				JSONArray array = result.getJSONArray("result");
				// getJSONArray throws rather than returning null, so it is the length test that
				// skips an empty array.
				if(array!=null&&array.length()>0){
		    		for (int i = 0; i < array.length(); i++) {
		    			VioDriverEntity entity = new VioDriverEntity();
						entity.setJSZH(array.getJSONObject(i).getString("JSZH"));
						entity.setXM(array.getJSONObject(i).getString("XM"));
						entity.setJDSBH(array.getJSONObject(i).getString("JDSBH"));
						entity.setHPZL(array.getJSONObject(i).getString("HPZL"));
						entity.setHPHM(array.getJSONObject(i).getString("HPHM"));
						entity.setWFSJ(array.getJSONObject(i).getString("WFSJ"));
						entity.setWFDZ(array.getJSONObject(i).getString("WFDZ"));
						entity.setWFXW(array.getJSONObject(i).getString("WFXW"));
						entity.setCLJG(array.getJSONObject(i).getString("CLJG"));
						entity.setFKJE(array.getJSONObject(i).getString("FKJE"));
						entity.setWFJFS(array.getJSONObject(i).getString("WFJFS"));
						entity.setJKBJ(array.getJSONObject(i).getString("JKBJ"));
						entity.setLX(1);
						vioDriverDao.create(entity);
		    		}
				}
			}
		}catch(JSONException e) {
			e.printStackTrace();
		} catch (SQLException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Works like saveDriverVioToDB for vehicle violations, without the empty-array test. An empty
	 * result array simply runs the loop zero times.
	 */
	private void saveVehicleVioToDB(String strResult){
		try {
			Dao<VioVehicleEntity, Integer> vioVehicleDao = DatabaseHelper.getInstance().getVioVehicleDao();
			JSONObject jsonobj = new JSONObject(strResult);
			JSONObject result = jsonobj.getJSONObject("response");
			int code = result.getJSONObject("error").getInt("code");
			if(code==1){
				JSONArray array = result.getJSONArray("result");
	    		for (int i = 0; i < array.length(); i++) {
	    			VioVehicleEntity entity = new VioVehicleEntity();
					entity.setHPZL(array.getJSONObject(i).getString("HPZL"));
					entity.setHPHM(array.getJSONObject(i).getString("HPHM"));
					entity.setWFSJ(array.getJSONObject(i).getString("WFSJ"));
					entity.setWFDZ(array.getJSONObject(i).getString("WFDZ"));
					entity.setWFXW(array.getJSONObject(i).getString("WFXW"));
					entity.setCJJG(array.getJSONObject(i).getString("CJJG"));
					entity.setFKJE(array.getJSONObject(i).getString("FKJE"));
					entity.setWFJFS(array.getJSONObject(i).getString("WFJFS"));
					entity.setJKBJ(array.getJSONObject(i).getString("JKBJ"));
					entity.setLX(1);
					vioVehicleDao.create(entity);
	    		}
			}
		}catch(JSONException e) {
			e.printStackTrace();
		} catch (SQLException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The content field holds JSON as text, and it is parsed before code is checked. A reply
	 * without readable content therefore leaves userId unchanged, even when its code is 1.
	 */
	private void getUserId(String strResult){
		try {
			JSONObject obj = new JSONObject(strResult);
    		String content = obj.getString("content");
    		JSONObject contentjo = new JSONObject(content);
			int code = obj.getInt("code");
			if(code ==1){
				userId = contentjo.getString("id");
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void getMessageDate(String url, String strResult){
		// A reply with no readable code reports -1, as a missing code does.
		successCode = -1;
		try {
			JSONObject obj = new JSONObject(strResult);
			successCode = obj.getInt("code");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inserts vehicles and drivers that are not stored yet, matched by HPHM and by SFZMHM, and
	 * keeps only the inserted ones in the two lists. For example, a reply with plates A and B,
	 * when A is already stored, creates only B, and vehicleEntities then holds just B.
	 */
	private void saveVehicleAndDriverInfoToDB(String strResult){
		try {
			Dao<VehicleEntity, Integer> vehicleDao = DatabaseHelper.getInstance().getVehicleDao();
			Dao<DriverEntity, Integer> driverDao = DatabaseHelper.getInstance().getDriverDao();
			String strResult1= new String(strResult.getBytes(),"utf-8");//处理乱码
			JSONObject obj = new JSONObject(strResult1);
			int code = obj.getInt("code");
			if(code==1){
				// The value is read as text and parsed again, so either a nested array or a string
				// holding one is accepted.
				JSONArray vehicleArray = new JSONArray(obj.getString("vehicleInfo"));
				// The list is rebuilt only after code 1. A failure partway through leaves it with
				// the rows inserted so far.
				vehicleEntities = new ArrayList<VehicleEntity>();
				for (int i = 0; i < vehicleArray.length(); i++) {
					VehicleEntity vehicleEntity = new VehicleEntity();
					// A JSON null field is stored as null. A non-object row fails this cast with an
					// unchecked exception that is not caught here. It leaves callback before the
					// broadcast is sent.
					JSONObject vehicleObj = (JSONObject) vehicleArray.get(i);
					vehicleEntity.setHPHM(vehicleObj.isNull("carPlates") ? null : vehicleObj.getString("carPlates"));
					vehicleEntity.setHPZL(vehicleObj.isNull("carVin") ? null : vehicleObj.getString("carVin"));
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("HPHM",vehicleEntity.getHPHM());
					List<VehicleEntity> vehicleList=vehicleDao.queryForFieldValuesArgs(map);
					// A vehicle is inserted only when no stored vehicle has the same HPHM.
					if(vehicleList.size()==0){
						vehicleDao.create(vehicleEntity);
						vehicleEntities.add(vehicleEntity);
					}
				}
				
				JSONArray driverArray = new JSONArray(obj.getString("driverInfo"));
				// The driver list is replaced only once every vehicle row has been handled, so a
				// vehicle failure leaves the driver list from an earlier reply.
				driverEntities = new ArrayList<DriverEntity>();
	    		for (int i = 0; i < driverArray.length(); i++) {
	    			DriverEntity driverEntity = new DriverEntity();
					JSONObject driverObj = (JSONObject) driverArray.get(i);
					driverEntity.setXM(driverObj.isNull("driverName") ? null : driverObj.getString("driverName"));
					driverEntity.setSFZMHM(driverObj.isNull("driverNo") ? null : driverObj.getString("driverNo"));
					driverEntity.setDABH(driverObj.isNull("driverFileno") ? null : driverObj.getString("driverFileno"));
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("SFZMHM",driverEntity.getSFZMHM());
					List<DriverEntity> driverList=driverDao.queryForFieldValuesArgs(map);
					// A driver is inserted only when no stored driver has the same SFZMHM.
					if(driverList.size()==0){
						driverDao.create(driverEntity);
						driverEntities.add(driverEntity);
					}
				}
			}
		}catch(JSONException e) {
			e.printStackTrace();
		} catch (SQLException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * content is JSON text that is parsed before the code check. When code is 1 the five fields
	 * are set in order, and a missing key stops the method partway, leaving the later fields with
	 * values from an earlier reply.
	 */
	private void versionDate(String url, String strResult){
		try {
			JSONObject obj = new JSONObject(strResult);
    		String content = obj.getString("content");
    		JSONObject contentjo = new JSONObject(content);
    		int code = obj.getInt("code");
    		if(code==1){
    			verName = contentjo.getString("verName");
    			verCode = contentjo.getInt("verCode");
    			apkName = contentjo.getString("apkname");
    			appName = contentjo.getString("appname");
    			description = contentjo.getString("description");
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes every news row of one column with a bound parameter, rather than by matching an
	 * entity.
	 */
	private void delNewsToDB(String code){
		try {
			Dao<NewsEntity, Integer> newsDao = DatabaseHelper.getInstance().getNewsDao();
			 newsDao.executeRaw("delete from news where columnCode = ?", code);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses a list reply into NewsEntity rows and puts rows with top 1 ahead of the rest. It then
	 * clears the column's old rows when loadingmMode is 0, and writes all the rows in one batch.
	 */
	private void saveNewsToDB(String url, String strResult) {
		// The id lists are recreated first, so callback sends empty lists rather than older ids
		// when this call fails.
		bannerIdList = new ArrayList<String>();
		newsIdAddList = new ArrayList<String>();
		noticationIdAddList = new ArrayList<String>();
		try {
			final List<NewsEntity> newsList_Top = new ArrayList<NewsEntity>();
			List<NewsEntity> newsList = new ArrayList<NewsEntity>();
			List<NewsEntity> newsList_unTop = new ArrayList<NewsEntity>();
			final Dao<NewsEntity, Integer> newsDao = DatabaseHelper.getInstance().getNewsDao();
			JSONObject obj = new JSONObject(strResult);
    		// content is parsed as an array before code is checked, so a reply without an array
    		// content saves nothing.
    		JSONArray array = new JSONArray(obj.getString("content"));
    		int code = obj.getInt("code");
    		if(code==1){
    			for (int i = 0; i < array.length(); i++) {
    				NewsEntity news = new NewsEntity();
    				JSONObject temp = array.getJSONObject(i);
    				news.setNewsId(temp.getString("id"));
    				if (url.indexOf(URLUtil.getNews()) != -1) {
						newsIdAddList.add(news.getNewsId());
					}
    				if (url.indexOf(URLUtil.getNotification()) != -1) {
    					noticationIdAddList.add(news.getNewsId());
					}
    				news.setType(temp.getInt("type"));
    				news.setNewsTitle(temp.getString("newsSubject"));
    				news.setContent(temp.getString("newsContent"));
    				news.setNewsUrl(temp.getString("newsUrl"));
    				// Banner rows are stored under BANNER whatever columnCode the reply gives.
    				if (url.indexOf(URLUtil.getBanner()) != -1) {
    					news.setColumnCode("BANNER");
					}else{
						news.setColumnCode(temp.getString("columnCode"));
					}
    				news.setNewsSummary(temp.getString("newsSummary"));
    				news.setTop(temp.getInt("top"));
    				news.setImagePath(temp.getString("imagePath"));
    				news.setCity(temp.getString("newsCity"));
    				news.setCreateTime(temp.getString("strReleaseTime"));
    				newsList.add(news);
    			}
    			// The split keeps reply order inside each group. For example, rows A (top 0), B
    			// (top 1) and C (top 0) are written as B, A, C.
    			for(NewsEntity ne:newsList){
        			if(ne.getTop()==1) {
        				newsList_Top.add(ne);
        			}else {
        				newsList_unTop.add(ne);
        			}
        		}
        		newsList_Top.addAll(newsList_unTop);
        		if (app.loadingmMode == 0) {
        			//loadingmMode 为 0 时先删除数据库中该栏目的旧数据
        			NewsEntity ne= new NewsEntity();
    				// The news and notice columns are cleared only for their own url while their
    				// screen is the activityTag, and banner and message rows for theirs.
    				if (app.activityTag.equals("TZGG") && url.indexOf(URLUtil.getNotification()) != -1){
    					ne.setColumnCode("TZGG");
						// Notice rows are matched on the current city code, or on the city all
						// when that code is 420000.
						if(!"420000".equals(Utils.getCurrentCity().getCityCode())){
							ne.setCity(Utils.getCurrentCity().getCityCode());
						}else {
							ne.setCity("all");
						}
            			// ORMLite's queryForMatching matches only on fields of ne that differ from
            			// their defaults, here the column code and the city, so rows of other
            			// columns and other cities stay.
            			newsDao.delete(newsDao.queryForMatching(ne));
        			}else if (app.activityTag.equals("JGXW") && url.indexOf(URLUtil.getNews()) != -1) {
        				ne.setColumnCode("JGXW");
        				newsDao.delete(newsDao.queryForMatching(ne));
        			}else if (url.indexOf(URLUtil.getBanner()) != -1) {
        				ne.setColumnCode("BANNER");
        				newsDao.delete(newsDao.queryForMatching(ne));
        			}else if (url.indexOf(URLUtil.getMessage()) != -1) {
        				ne.setColumnCode("GDXX");
        				newsDao.delete(newsDao.queryForMatching(ne));
        			}
				}
        		// All rows are written inside one batch task. createOrUpdate updates a row with
        		// the same entity id and inserts otherwise, so in any loading mode other than 0
        		// the old rows stay beside the new ones.
        		newsDao.callBatchTasks(new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						for (NewsEntity newsInstance : newsList_Top) {
							newsDao.createOrUpdate(newsInstance);
						}
						return null;
					}
				});
    		}
		}catch(JSONException e) {
			e.printStackTrace();
		} catch (SQLException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces every stored row of one column with the reply's rows. The parameter hides the
	 * columnCode field. Rows are inserted one at a time after the delete, so a bad row leaves the
	 * column holding only the rows before it. For example, in a five-row reply whose third row
	 * lacks imagePath, two rows remain.
	 */
	private void savelkxxToDB(String columnCode,String strResult) {
		try {
			final Dao<NewsEntity, Integer> newsDao = DatabaseHelper.getInstance().getNewsDao();
			// This entity serves only as the match pattern for the delete, with just the column
			// code set.
			NewsEntity newsInstance=new NewsEntity();
			newsInstance.setColumnCode(columnCode);
			JSONObject obj = new JSONObject(strResult);
    		JSONArray array = new JSONArray(obj.getString("content"));
    		int code = obj.getInt("code");
    		if(code==1){
    			// The old rows for this column go only once a good response has come.
    			newsDao.delete(newsDao.queryForMatching(newsInstance));
    			for (int i = 0; i < array.length(); i++) {
    				NewsEntity news = new NewsEntity();
    				JSONObject temp = array.getJSONObject(i);
    				news.setNewsId(temp.getString("id"));
    				news.setColumnCode(columnCode);
    				news.setType(temp.getInt("type"));
    				news.setNewsTitle(temp.getString("newsSubject"));
    				news.setContent(temp.getString("newsContent"));
    				news.setNewsUrl(temp.getString("newsUrl"));
    				news.setNewsSummary(temp.getString("newsSummary"));
    				news.setTop(temp.getInt("top"));
    				news.setImagePath(temp.getString("imagePath"));
    				news.setCity(temp.getString("newsCity"));
    				news.setCreateTime(temp.getString("strReleaseTime"));
    				newsDao.create(news);
    			}
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each syncDB call starts its own thread and returns as soon as the thread is started, so the
	 * caller gets no result from the call itself. The outcome reaches clients through the
	 * broadcasts sent from callback.
	 */
	private IRemoteService.Stub mBinder = new IRemoteService.Stub() {  
        @Override
        public void syncDB(String url,String optionsStr) throws RemoteException {
        	Thread thread=new Thread(new BackgroundThread(url, optionsStr, RemoteService.this));
        	thread.start();
        }
	};
}
