/*
 * Asks the server for violation statistics of the licence numbers passed in the Intent, stores the
 * answer in the VioCountEntity table, then builds one card and one chart per driver from that
 * table. The request starts on a BackgroundThread in onCreateView; the answer returns through the
 * hosting activity's callback into addDateToListView, which saves the rows and posts GET_ALL_VIO
 * so initView runs on the handler's thread. driverNumList and vioCountDao are shared by all three
 * steps.
 */
package com.zenronix.hbsjgclient;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.entity.VioCountEntity;
import com.zenronix.hbsjgclient.util.BackgroundThread;
import com.zenronix.hbsjgclient.util.MD5Util;
import com.zenronix.hbsjgclient.util.URLUtil;
import com.zenronix.hbsjgclient.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Violation statistics of the chosen drivers (drv/viocount.do): per driver the totals, a row per
 * category and the chart, as VehicleViolationCountFragment shows them for vehicles.
 */
public class DriverVioCountFragment extends BaseFragment {
    /**
     * Message code telling handler that the rows are saved and can be drawn.
     */
    private static final int GET_ALL_VIO = 1001;
    /**
     * Order fixes the first four chart slots; a category not listed here counts in a fifth slot.
     */
    private static final String[] CHART_CATEGORIES = {"违法停车", "违反标志、标志指示", "违反交通信号", "超速行驶"};

    private LinearLayout driverInfoList;
    private ArrayList<String> driverNumList = new ArrayList<>();
    private Dao<VioCountEntity, Integer> vioCountDao = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_drive_info_list, null);
        driverInfoList = (LinearLayout) view.findViewById(R.id.driverInfoList);
        view.findViewById(R.id.btu_LinearLayout).setVisibility(View.GONE);
        view.findViewById(R.id.default_view).setVisibility(View.GONE);
        // The caller must put a serializable list under driverNumList; it replaces the empty list
        // made above.
        driverNumList = (ArrayList<String>) getActivity().getIntent().getSerializableExtra("driverNumList");
        try {
            vioCountDao = DatabaseHelper.getInstance().getVioCountDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // For drivers A and B this gives the base, then jszh=A&jszh=B, then &jkxlh= with
        // MD5Util.Encrypt of Aviocount; only the first number goes into jkxlh.
        String url = URLUtil.getDriverVioCount();
        for (int i = 0; i < driverNumList.size(); i++) {
            url = url + (i == 0 ? "" : "&") + "jszh=" + driverNumList.get(i);
        }
        url = url + "&jkxlh=" + MD5Util.Encrypt(driverNumList.get(0) + "viocount");
        new Thread(new BackgroundThread(url, null, getActivity())).start();
        return view;
    }

    /**
     * Built without a Looper argument, so it uses the looper of the thread that constructs the
     * fragment; initView runs there whatever thread delivered the answer.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GET_ALL_VIO) {
                initView();
            }
        }
    };

    /**
     * Reads rows back from the database per chosen licence number rather than from the JSON, so
     * cards follow driverNumList order.
     */
    private void initView() {
        for (String jszh : driverNumList) {
            VioCountEntity match = new VioCountEntity();
            match.setJSZH(jszh);
            List<VioCountEntity> rows = new ArrayList<>();
            try {
                rows = vioCountDao.queryForMatching(match);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // A driver with no stored rows gets neither card nor chart.
            if (rows.size() == 0) {
                continue;
            }
            View card = getActivity().getLayoutInflater().inflate(R.layout.drive_merge_item_count, null);
            LinearLayout categoryList = (LinearLayout) card.findViewById(R.id.driveInfoListview);
            int punish = 0, cost = 0, score = 0;
            // Five slots, one per CHART_CATEGORIES entry plus the rest; final so the WebViewClient
            // can read it once the page loads.
            final float[] chart = new float[CHART_CATEGORIES.length + 1];
            for (VioCountEntity row : rows) {
                // WFZCS, WFZJE and WFZJFS are stored as text and parsed here as decimal integers
                // before summing.
                int count = Integer.parseInt(row.getWFZCS());
                punish += count;
                cost += Integer.parseInt(row.getWFZJE());
                score += Integer.parseInt(row.getWFZJFS());
                // Example: a row of the third listed category with WFZCS 3 adds 3 to chart[2]; an
                // unlisted category gives -1 and adds to chart[4].
                int category = Arrays.asList(CHART_CATEGORIES).indexOf(row.getWFXWZL());
                chart[category == -1 ? CHART_CATEGORIES.length : category] += count;
                View line = getActivity().getLayoutInflater().inflate(R.layout.vehicle_vio_count_item_pic, null);
                ((TextView) line.findViewById(R.id.vehicleVioAction)).setText(row.getWFXWZL());
                ((TextView) line.findViewById(R.id.vehicleCount)).setText(row.getWFZCS());
                ((TextView) line.findViewById(R.id.vehicleMoney)).setText(row.getWFZJE());
                ((TextView) line.findViewById(R.id.vehicleScore)).setText(row.getWFZJFS());
                categoryList.addView(line);
            }
            ((TextView) card.findViewById(R.id.driverName)).setText(Utils.getPrivacyDriverName(rows.get(0).getXM()));
            ((TextView) card.findViewById(R.id.peccancyMerge)).setText(punish + "");
            ((TextView) card.findViewById(R.id.cost)).setText(cost + "");
            ((TextView) card.findViewById(R.id.lostScore)).setText(score + "");
            View webView = getActivity().getLayoutInflater().inflate(R.layout.webview, null);
            WebView chartView = (WebView) webView.findViewById(R.id.web_view);
            chartView.getSettings().setJavaScriptEnabled(true);
            chartView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Passes the five slot values in order to the page's show function, only after
                    // the page has finished loading.
                    view.loadUrl("javascript:show(" + chart[0] + "," + chart[1] + "," + chart[2] + "," + chart[3] + "," + chart[4] + ")");
                }
            });
            chartView.loadUrl("file:///android_asset/char/index.html");
            // Card and chart are appended as a pair, so the list alternates card, chart.
            driverInfoList.addView(card);
            driverInfoList.addView(webView);
        }
    }

    /**
     * Parses the server's answer, replaces the drivers' rows and shows them.
     */
    public void addDateToListView(String strResult) {
        try {
            JSONObject response = new JSONObject(strResult).getJSONObject("response");
            // Only error code 1 saves and redraws; other codes and malformed JSON leave the screen
            // unchanged. The result field is read as a string and parsed again as an array.
            if (response.getJSONObject("error").getInt("code") == 1) {
                saveVioCountToDB(new JSONArray(response.getString("result")));
                // Sent only after the save, so initView reads the new rows.
                handler.sendEmptyMessage(GET_ALL_VIO);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every stored row of each chosen licence number first, so the table holds only the
     * latest answer for them; then inserts one row per array element.
     */
    private void saveVioCountToDB(JSONArray array) {
        for (String jszh : driverNumList) {
            VioCountEntity match = new VioCountEntity();
            match.setJSZH(jszh);
            try {
                vioCountDao.delete(vioCountDao.queryForMatching(match));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < array.length(); i++) {
            VioCountEntity entity = new VioCountEntity();
            try {
                JSONObject row = array.getJSONObject(i);
                entity.setJSZH(row.getString("JSZH"));
                entity.setXM(row.getString("XM"));
                entity.setWFXWZL(row.getString("WFXWZL"));
                entity.setWFZCS(row.getString("WFZCS"));
                entity.setWFZJE(row.getString("WFZJE"));
                entity.setWFZJFS(row.getString("WFZJFS"));
                // A row missing a key throws before this create and is skipped by the catch below;
                // the other rows are still saved.
                vioCountDao.create(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
