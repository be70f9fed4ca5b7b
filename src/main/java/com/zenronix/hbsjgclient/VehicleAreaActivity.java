/*
 * Dialog-style picker for a licence plate's province prefix. A static initializer fills one shared
 * list with 32 maps. Each map holds a one-character plate abbreviation under "province" and its
 * bracketed region name under "province_detail". onCreate widens the window, shows the list in a
 * grid through CarAreaAdapter, and finishes on close. A tapped cell returns result code 50 with
 * that cell's abbreviation as the "province" extra.
 */
package com.zenronix.hbsjgclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.zenronix.hbsjgclient.adapter.CarAreaAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class VehicleAreaActivity extends Activity {
	
	private ImageButton closeAreaBtn;
	/**
	 * Static and package-visible, so every instance and any class in the package shares this one
	 * list; it is filled exactly once when the class loads.
	 */
	static ArrayList<HashMap<String, Object>> carListItem = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * Working variable for the static block; after loading it refers to the last entry added.
	 */
	private static HashMap<String, Object> carItem = new HashMap<String, Object>();
	static {
		carItem.put("province", "京");
		carItem.put("province_detail", "(北京)");
		carListItem.add(carItem);

		// A new map is needed for each entry; reusing one map would make every list slot point to
		// the same object, so all cells would show the last region.
		carItem = new HashMap<String, Object>();
		carItem.put("province", "津");
		carItem.put("province_detail", "(天津)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "冀");
		carItem.put("province_detail", "(河北)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "晋");
		carItem.put("province_detail", "(山西)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "蒙");
		carItem.put("province_detail", "(内蒙古)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "辽");
		carItem.put("province_detail", "(辽宁)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "吉");
		carItem.put("province_detail", "(吉林)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "黑");
		carItem.put("province_detail", "(黑龙江)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "沪");
		carItem.put("province_detail", "(上海)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "苏");
		carItem.put("province_detail", "(江苏)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "浙");
		carItem.put("province_detail", "(浙江)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "皖");
		carItem.put("province_detail", "(安徽)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "闽");
		carItem.put("province_detail", "(福建)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "赣");
		carItem.put("province_detail", "(江西)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "鲁");
		carItem.put("province_detail", "(山东)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "豫");
		carItem.put("province_detail", "(河南)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "鄂");
		carItem.put("province_detail", "(湖北)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "湘");
		carItem.put("province_detail", "(湖南)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "粤");
		carItem.put("province_detail", "(广东)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "桂");
		carItem.put("province_detail", "(广西)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "琼");
		carItem.put("province_detail", "(海南)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "渝");
		carItem.put("province_detail", "(重庆)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "川");
		carItem.put("province_detail", "(四川)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "贵");
		carItem.put("province_detail", "(贵州)")	;
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "云");
		carItem.put("province_detail", "(云南)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "藏");
		carItem.put("province_detail", "(西藏)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "陕");
		carItem.put("province_detail", "(陕西)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "甘");
		carItem.put("province_detail", "(甘肃)");
		carListItem.add(carItem);
		
		carItem = new HashMap<String, Object>();
		carItem.put("province", "青");
		carItem.put("province_detail", "(青海)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "宁");
		carItem.put("province_detail", "(宁夏)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		carItem.put("province", "新");
		carItem.put("province_detail", "(新疆)");
		carListItem.add(carItem);

		carItem = new HashMap<String, Object>();
		// Last of the 32 entries; grid order follows insertion order, since the adapter receives
		// the list itself.
		carItem.put("province", "台");
		carItem.put("province_detail", "(台湾)");
		carListItem.add(carItem);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_area);
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The window is stretched to full width and placed 20 pixels along x from its gravity
		// anchor.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.x = 20;
		getWindow().setAttributes(params);
		
		final GridView gridView = (GridView)findViewById(R.id.gridViewCar);
		// The adapter gets the same static list that the click handler indexes, so a grid position
		// maps straight to a list index.
		CarAreaAdapter areaAdapter = new CarAreaAdapter(carListItem,VehicleAreaActivity.this);
		closeAreaBtn = (ImageButton)findViewById(R.id.closeAreaDialog);
		gridView.setAdapter(areaAdapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Intent intent = new Intent();
            	intent.setClass(VehicleAreaActivity.this,QueryCarFragment.class);
            	// Only the abbreviation is returned, e.g. tapping the first cell sends back the
            	// abbreviation stored in the first map.
            	intent.putExtra("province", carListItem.get(position).get("province").toString());
            	// Result code 50 is set before finish() so it reaches the launching screen;
            	// closing with the button sets no result.
            	VehicleAreaActivity.this.setResult(50,intent);
            	finish();
            }
		});
		
		closeAreaBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
