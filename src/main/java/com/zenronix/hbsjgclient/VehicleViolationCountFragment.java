/*
 * Fetches per-vehicle violation statistics, stores them locally and shows one summary card plus
 * one chart page per vehicle. onCreateView reads the vehicle list from the hosting activity's
 * intent, builds a single query URL for all plates and starts a BackgroundThread with it. The
 * server reply comes back through addDateToListView, which replaces the stored rows for these
 * plates and posts GET_ALL_VIO to the handler. The handler records today's date in preferences and
 * calls initView, which rebuilds the cards from the database rather than from the reply.
 */
package com.zenronix.hbsjgclient;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.entity.VehicleEntity;
import com.zenronix.hbsjgclient.entity.VioCountEntity;
import com.zenronix.hbsjgclient.util.BackgroundThread;
import com.zenronix.hbsjgclient.util.MD5Util;
import com.zenronix.hbsjgclient.util.URLUtil;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleViolationCountFragment extends BaseFragment {
    private ListView listView;
    private LinearLayout driverInfoList;
    private ScrollView listScrollView;
    private LinearLayout btu_LinearLayout;
    private View view;
    private TextView defaultText;

    /**
     * Message code that addDateToListView posts to the handler once fresh rows are saved.
     */
    private static final int GET_ALL_VIO = 1001;

    private ArrayList<VioCountEntity> countList = new ArrayList<>();
    private ArrayList<VehicleEntity> vehicleList = new ArrayList<>();
    WebView webwiew;


    private Dao<VioCountEntity, Integer> vioCountDao = null;


    /**
     * ly_time is formatted once when the fragment is constructed, as "yyyy-MM-dd", and is the
     * value the handler stores under "updateTime".
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private String ly_time = sdf.format(new Date());

    private SharedPreferences sharedPreferences = null;
    private String updateTime = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_drive_info_list, null);
        driverInfoList = (LinearLayout) view.findViewById(R.id.driverInfoList);
        btu_LinearLayout = (LinearLayout) view.findViewById(R.id.btu_LinearLayout);
        btu_LinearLayout.setVisibility(View.GONE);
        defaultText = (TextView) view.findViewById(R.id.default_view);
        defaultText.setVisibility(View.GONE);
        listScrollView = (ScrollView) view.findViewById(R.id.search_list);
        // The activity must supply a non-empty "vehicleArrayList" extra, because the first element
        // is read below before the size is checked.
        vehicleList = (ArrayList<VehicleEntity>) getActivity().getIntent().getSerializableExtra("vehicleArrayList");

        try {
            vioCountDao = DatabaseHelper.getInstance().getVioCountDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        sharedPreferences = getActivity().getSharedPreferences("count_vehicle", Context.MODE_PRIVATE);
        updateTime = sharedPreferences.getString("updateTime", "0");


        String url = URLUtil.getVehicleVioCount();

        // The signing value comes only from the first plate plus the literal "viocount", and it is
        // appended once, after the last plate pair.
        String jkxlh = MD5Util.Encrypt(vehicleList.get(0).getHPHM() + "viocount");
        if (vehicleList.size() == 1) {
            url = url + "hpzl=" + vehicleList.get(0).getHPZL() + "&hphm=" + vehicleList.get(0).getHPHM() + "&jkxlh=" +jkxlh;

        } else {

            // For two vehicles this produces "hpzl=A&hphm=X&hpzl=B&hphm=Y&jkxlh=<hash>", so only
            // the first pair has no leading "&" and only the last carries jkxlh.
            for (int i = 0; i < vehicleList.size(); i++) {
                if (i == 0) {
                    url = url + "hpzl=" + vehicleList.get(i).getHPZL() + "&hphm=" + vehicleList.get(i).getHPHM();
                } else if (i == (vehicleList.size() - 1)) {
                    url = url + "&hpzl=" + vehicleList.get(i).getHPZL() + "&hphm=" + vehicleList.get(i).getHPHM()+ "&jkxlh=" + jkxlh;
                } else {
                    url = url + "&hpzl=" + vehicleList.get(i).getHPZL() + "&hphm=" + vehicleList.get(i).getHPHM();
                }
            }
        }
        Thread thread = new Thread(new BackgroundThread(url, null, getActivity()));
        thread.start();

        return view;
    }

    /**
     * The Handler is bound to the looper of the thread that constructs the fragment, so initView
     * runs there instead of on whichever thread called addDateToListView.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_ALL_VIO:
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("updateTime", ly_time);
                    editor.commit();
                    initView();
                    break;
            }
        }
    };

    /**
     *   填充数据
     */
    private void initView() {
        // Each vehicle's rows are looked up by plate alone through queryForMatching, and vehicles
        // with no stored rows get neither a card nor a chart.
        for (int i = 0; i < vehicleList.size(); i++) {
            VioCountEntity entity = new VioCountEntity();
            entity.setHPHM(vehicleList.get(i).getHPHM());
            ArrayList<VioCountEntity> vioCountEntityList = new ArrayList<>();
            try {
                vioCountEntityList = (ArrayList<VioCountEntity>) vioCountDao.queryForMatching(entity);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (vioCountEntityList.size() > 0) {

                // The card and the chart page are separate inflated views; both are added to
                // driverInfoList further down, card first.
                View view = getActivity().getLayoutInflater().inflate(R.layout.drive_merge_item_count, null);
                View webView = getActivity().getLayoutInflater().inflate(R.layout.webview, null);
                webwiew = (WebView) (webView.findViewById(R.id.web_view));
                webwiew.getSettings().setDefaultTextEncodingName("UTF-8");
                webwiew.getSettings().setJavaScriptEnabled(true);
                webwiew.loadUrl("file:///android_asset/char/index.html");
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 5, 0, 5);
                webwiew.setLayoutParams(lp);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp1.setMargins(0, 0, 0, 5);
                view.setLayoutParams(lp1);
                webwiew.setWebChromeClient(new MyWebChromeClient());
                TextView nameText = (TextView) view.findViewById(R.id.driverName);
                TextView punishText = (TextView) view.findViewById(R.id.peccancyMerge);
                TextView costText = (TextView) view.findViewById(R.id.cost);
                TextView scoreText = (TextView) view.findViewById(R.id.lostScore);
                LinearLayout driveListView = (LinearLayout) view.findViewById(R.id.driveInfoListview);
                int punish_int = 0;
                int cost_int = 0;
                int score_int = 0;
                int wftc_int = 0;
                int wfbs_int = 0;
                int wfjtxh_int = 0;
                int csxs_int = 0;

                // Each row is one violation category for this plate; its count, amount and points
                // are summed into the card totals, and the count is also kept per category for the
                // chart.
                for (VioCountEntity vioCountEntityInstance : vioCountEntityList) {
                    punish_int += Integer.parseInt(vioCountEntityInstance.getWFZCS());
                    cost_int += Integer.parseInt(vioCountEntityInstance.getWFZJE());
                    score_int += Integer.parseInt(vioCountEntityInstance.getWFZJFS());
                    if (vioCountEntityInstance.getWFXWZL().equals("违法停车")) {
                        wftc_int += Integer.parseInt(vioCountEntityInstance.getWFZCS());
                    } else if (vioCountEntityInstance.getWFXWZL().equals("违反标志、标志指示")) {
                        wfbs_int += Integer.parseInt(vioCountEntityInstance.getWFZCS());
                    } else if (vioCountEntityInstance.getWFXWZL().equals("违反交通信号")) {
                        wfjtxh_int += Integer.parseInt(vioCountEntityInstance.getWFZCS());
                    } else if (vioCountEntityInstance.getWFXWZL().equals("超速行驶")) {
                        csxs_int += Integer.parseInt(vioCountEntityInstance.getWFZCS());
                    }


                    // One row view per category is appended inside the card, showing the stored
                    // strings as they are.
                    View view1 = getActivity().getLayoutInflater().inflate(R.layout.vehicle_vio_count_item_pic, null);
                    TextView action = (TextView) view1.findViewById(R.id.vehicleVioAction);
                    TextView count = (TextView) view1.findViewById(R.id.vehicleCount);
                    TextView money = (TextView) view1.findViewById(R.id.vehicleMoney);
                    TextView score = (TextView) view1.findViewById(R.id.vehicleScore);
                    action.setText(vioCountEntityInstance.getWFXWZL());
                    count.setText(vioCountEntityInstance.getWFZCS());
                    money.setText(vioCountEntityInstance.getWFZJE());
                    score.setText(vioCountEntityInstance.getWFZJFS());
                    driveListView.addView(view1);
                }

                nameText.setText(vehicleList.get(i).getHPHM());
                punishText.setText(punish_int + "");
                costText.setText(cost_int + "");
                scoreText.setText(score_int + "");


                // The four named categories become the first four chart values and everything else
                // goes into the fifth: with a total count of 6, of which 3 are 违法停车 and 1 is 超速行驶,
                // arr is {3, 0, 0, 1, 2}.
                float a = wftc_int;
                float b = wfbs_int;
                float c = wfjtxh_int;
                float d = csxs_int;
                float e = punish_int - a - b - c - d;

                float[] arr = new float[]{a, b, c, d, e};

                driverInfoList.addView(view);
                driverInfoList.addView(webView);
                // Each chart page draws its own numbers once that page has loaded.
                webwiew.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) //页面加载完成
                    {

                        super.onPageFinished(view, url);

                        // Float concatenation gives calls such as
                        // javascript:show(3.0,0.0,0.0,1.0,2.0).
                        view.loadUrl("javascript:show(" + arr[0] + "," + arr[1] + "," + arr[2] + "," + arr[3] + "," + arr[4] + ")");

                    }

                });

            }
        }

    }


    /**
     * Sets the ListView's height to its items' heights, plus three fifths of the first item's
     * height, plus one divider per item. For example, four 100px items with 2px dividers give 400
     * + 60 + 8 = 468.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);  // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
            }
            // The first item is measured again here, so an adapter whose count is zero would be
            // asked for position 0.
            View v = listAdapter.getView(0, null, listView);
            v.measure(0, 0);
            totalHeight += v.getMeasuredHeight() * 3 / 5;
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }

    /**
     *  解析服务器返回数据
     *
     */
    public void addDateToListView(String strResult) {
        // The reply must be an object with "response", whose "error.code" equals 1 and whose
        // "result" is a string holding a JSON array. Any other code leaves the database and the
        // view untouched, and malformed JSON is only logged.
        JSONObject response = null;
        JSONArray jsonArray = null;
        try {
            response = new JSONObject(strResult).getJSONObject("response");
            if (response.getJSONObject("error").getInt("code") == 1) {
                jsonArray = new JSONArray(response.getString("result"));
                saveVioCountToDB(jsonArray);
                handler.sendEmptyMessage(GET_ALL_VIO);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     *   更新数据到数据库
     *
     */
    private void saveVioCountToDB(JSONArray array) {
        // Old rows are removed by the plates in vehicleList, not by the plates in the reply, so a
        // plate that is missing from the reply ends up with no rows.
        for (VehicleEntity vehicleEntityInstance : vehicleList) {
            VioCountEntity entity = new VioCountEntity();
            entity.setHPHM(vehicleEntityInstance.getHPHM());
            try {
                vioCountDao.delete(vioCountDao.queryForMatching(entity));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Each array entry is inserted separately; an entry that lacks a key or fails to insert is
        // logged and skipped while the rest are still saved.
        for (int i = 0; i < array.length(); i++) {
            VioCountEntity entity = new VioCountEntity();
            try {
                entity.setHPZL(array.getJSONObject(i).getString("HPZL"));
                entity.setHPHM(array.getJSONObject(i).getString("HPHM"));
                entity.setWFXWZL(array.getJSONObject(i).getString("WFXWZL"));
                entity.setWFZCS(array.getJSONObject(i).getString("WFZCS"));
                entity.setWFZJE(array.getJSONObject(i).getString("WFZJE"));
                entity.setWFZJFS(array.getJSONObject(i).getString("WFZJFS"));
                vioCountDao.create(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Handles alert() calls from the chart page by logging the text and confirming at once, so no
     * dialog is shown; returning true tells the WebView the alert is handled.
     */
    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
            // 第三个参数就是页面中弹出的提示信息。
            Log.e("MyWebChromeClient", message);
            result.confirm();
            return true;
        }

    }


}
