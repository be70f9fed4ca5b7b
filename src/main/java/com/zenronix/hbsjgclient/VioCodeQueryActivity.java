/*
 * Looks up a traffic violation code typed by the user and shows its code, description, points and
 * fine. The button click builds a request URL with the encoded code and a jkxlh digest and starts
 * it on a new thread. callback parses the answer, copies the first result into four string fields
 * and posts message 1, or 0 when there is nothing to show, to handler, which fills the views. The
 * string fields carry the data from callback to handler and are written before the message is
 * sent.
 */
package com.zenronix.hbsjgclient;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenronix.hbsjgclient.service.BaseRequest;
import com.zenronix.hbsjgclient.util.BackgroundThread;
import com.zenronix.hbsjgclient.util.MD5Util;
import com.zenronix.hbsjgclient.util.URLUtil;
import com.zenronix.hbsjgclient.util.Utils;
import com.zenronix.hbsjgclient.views.CustomerProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 代码查询
 */
public class VioCodeQueryActivity extends BaseActivity implements BaseRequest.CallBack {

	// 返回
	private LinearLayout backdaimaBtn;
	// 代码查询按钮
	private Button daimaSelectBtn;
	private EditText daimaSelectEdit;
	private TextView daima_select;// 代码
	private TextView weifaaction_select;// 违法行为
	private TextView weifajifen_select;// 违法积分
	private TextView fakuanmoney_select;// 罚款金额
	/**
	 * These four hold the parsed values until handler shows them; they keep the previous query's
	 * values when a later query yields message 0.
	 */
	private String daima_select_str;
	private String weifaaction_select_str;
	private String weifajifen_select_str;
	private String fakuanmoney_select_str;
	private LinearLayout daimaselectLiner;
	private ProgressDialog dataLoadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vio_code);

		backdaimaBtn = (LinearLayout) findViewById(R.id.backdaimaBtn);
		daimaselectLiner = (LinearLayout) findViewById(R.id.daimaselectLiner);

		backdaimaBtn.setOnClickListener(mOnClickListener);

		daimaSelectBtn = (Button) findViewById(R.id.daimaSelectBtn);

		daimaSelectBtn.setOnClickListener(mOnClickListener);

		daimaSelectEdit = (EditText) findViewById(R.id.daimaSelectEdit);

		daima_select = (TextView) findViewById(R.id.daima_select);
		weifaaction_select = (TextView) findViewById(R.id.weifaaction_select);
		weifajifen_select = (TextView) findViewById(R.id.weifajifen_select);
		fakuanmoney_select = (TextView) findViewById(R.id.fakuanmoney_select);
	}

	/**
	 * Closes the loading dialog, shows the result panel for what 1 or a no-data toast otherwise,
	 * and hides the keyboard in both cases.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dataLoadDialog != null && dataLoadDialog.isShowing()) {
				dataLoadDialog.dismiss();
			}
			if (msg.what == 1) {
				daimaselectLiner.setVisibility(View.VISIBLE);
				daima_select.setText(daima_select_str);
				weifaaction_select.setText(weifaaction_select_str);
				weifajifen_select.setText(weifajifen_select_str);
				// Only a value made purely of digits gets the currency unit. A value like "12.5"
				// or a range contains other characters and is shown as received, as is an empty one.
				if (!TextUtils.isEmpty(fakuanmoney_select_str) && TextUtils.isDigitsOnly(fakuanmoney_select_str)) {// 若为数字显示人民币
					fakuanmoney_select.setText(fakuanmoney_select_str + getResources().getString(R.string.yuan));
				} else {// 若不是显示数字则直接显示
					fakuanmoney_select.setText(fakuanmoney_select_str);
				}
			} else {// 返回结果为空时提示无数据
				Toast.makeText(VioCodeQueryActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
			}
			Utils.hideSoftInput(VioCodeQueryActivity.this, daimaSelectEdit);
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backdaimaBtn:
				VioCodeQueryActivity.this.finish();
				break;

			case R.id.daimaSelectBtn:
				// Hides the previous result first, so a query that yields no data leaves the panel
				// hidden.
				daimaselectLiner.setVisibility(View.GONE);
				// Only an exactly empty field is rejected; text made of spaces still starts a
				// query.
				if (!daimaSelectEdit.getText().toString().equals("")) {
					String url = URLUtil.getVioCode();
					// 加密参数
					String jkxlh = MD5Util.Encrypt(daimaSelectEdit.getText().toString() + "wfdm");
					url += "wfdm=" + Uri.encode(daimaSelectEdit.getText().toString()) + "&jkxlh=" + jkxlh;
					// 启动线程获取
					Thread thread = new Thread(new BackgroundThread(url, null, VioCodeQueryActivity.this));
					thread.start();

					// 显示正在初始化的提示框
					dataLoadDialog = new CustomerProgressDialog(VioCodeQueryActivity.this, getResources().getString(
							R.string.getting_infomation));
					dataLoadDialog.show();
					// Closes the loading dialog after 5 seconds if handler has not already done
					// so.
					handler.postDelayed(new Runnable() {// 加载提示框的提示消失的设置
						@Override
						public void run() {
							if (dataLoadDialog != null && dataLoadDialog.isShowing()) {
								dataLoadDialog.dismiss();
							}
						}
					}, 5000);
				} else {
					Toast.makeText(VioCodeQueryActivity.this, "请输入违法代码值", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void callback(String url, String strResult) {
		try {
			// 网络数据请求回来后解析数据
			JSONObject jsonObject = new JSONObject(strResult);
			JSONObject error = jsonObject.getJSONObject("response");
			int code = error.getJSONObject("error").getInt("code");
			if (code == 1) {
				JSONArray result_json = new JSONArray(error.getString("result"));
				if (!result_json.toString().equals("[]")) {// 有数据
					daima_select_str = (result_json.getJSONObject(0)).getString("WFDM");
					weifaaction_select_str = (result_json.getJSONObject(0)).getString("WFNR");
					weifajifen_select_str = (result_json.getJSONObject(0)).getString("WFJFS");
					fakuanmoney_select_str = (result_json.getJSONObject(0)).getString("FKJE");
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
				}
			} else {
				handler.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		}

	}

}
