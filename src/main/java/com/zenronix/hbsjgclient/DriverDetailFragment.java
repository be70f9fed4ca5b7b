/*
 * Shows one traffic violation record taken from the hosting activity's intent extra "driveInfo",
 * masking part of the driver's name and licence number before display. The remind button builds a
 * share message from the text already placed in the views, so the shared wording matches what the
 * screen shows.
 */
package com.zenronix.hbsjgclient;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.share.MainActivity_Share;
import cn.sharesdk.share.ShareContentCustomizeDemo;

import com.zenronix.hbsjgclient.entity.VioDriverEntity;

public class DriverDetailFragment extends BaseFragment {
	private View view;
	private TextView driverText;
	private TextView costText;
	private TextView scoreText;
	private TextView carNum;
	private Button remindBtn;
	private TextView action;
	private TextView driveNum;
	private TextView determineNum;
	private TextView handleUnit;
	private TextView illegalLocation;
	private TextView peccancyTime;
	private TextView status;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_driver_detail, null);

		driverText = (TextView) view.findViewById(R.id.driverName);
		costText = (TextView) view.findViewById(R.id.cost);
		scoreText = (TextView) view.findViewById(R.id.lostScore);
		peccancyTime = (TextView) view.findViewById(R.id.peccancyTime);
		driveNum = (TextView) view.findViewById(R.id.drive_Number);
		determineNum = (TextView) view.findViewById(R.id.determine_num);
		carNum = (TextView) view.findViewById(R.id.car_number);
		illegalLocation = (TextView) view.findViewById(R.id.illegal_location);
		action = (TextView) view.findViewById(R.id.illegal_action);
		handleUnit = (TextView) view.findViewById(R.id.handle_unit);
		status = (TextView) view.findViewById(R.id.status);
		remindBtn = (Button) view.findViewById(R.id.remindBtn);
		remindBtn.setOnClickListener(clickListener);
		ShareSDK.initSDK(getActivity());
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			VioDriverEntity driveEntity = (VioDriverEntity) intent
					.getSerializableExtra("driveInfo");
			int i = 0;
			StringBuilder sb_name = new StringBuilder();
			// Masks only the first character: a three-character name "ABC" shows as "*BC", and an
			// empty name shows as nothing.
			for (i = 0; i < driveEntity.getXM().toCharArray().length; i++) {
				if (i == 0) {
					sb_name.append("*");
				} else {
					sb_name.append(driveEntity.getXM().toCharArray()[i]);
				}
			}
			driverText.setText(sb_name.toString());
			costText.setText(driveEntity.getFKJE());
			scoreText.setText(driveEntity.getWFJFS());
			peccancyTime.setText(driveEntity.getWFSJ());
			StringBuilder sb = new StringBuilder();
			// Numbers longer than 14 characters have positions 5 to 12 replaced, eight characters
			// in all. An 18-character number keeps its first five and last five, as
			// "12345********67890". Numbers of 14 characters or fewer are shown unchanged.
			if (driveEntity.getJSZH().toCharArray().length > 14) {
				for (i = 0; i < driveEntity.getJSZH().toCharArray().length; i++) {
					if (i == 5 || i == 6 || i == 7 || i == 8 || i == 9
							|| i == 10 || i == 11 || i == 12) {
						sb.append("*");
					} else {
						sb.append(driveEntity.getJSZH().toCharArray()[i]);
					}
				}
				driveNum.setText(sb.toString());
			} else {
				driveNum.setText(driveEntity.getJSZH());
			}
			determineNum.setText(driveEntity.getJDSBH());
			carNum.setText(driveEntity.getHPHM());
			illegalLocation.setText(driveEntity.getWFDZ());
			action.setText(driveEntity.getWFXW());
			handleUnit.setText(driveEntity.getCLJG());
			// Payment flag "0" is unpaid, "1" paid and "9" no payment needed; any other value
			// leaves the status view with its layout text.
			if (driveEntity.getJKBJ().equals("0")) {
				status.setText("未缴费");
			} else if (driveEntity.getJKBJ().equals("1")) {
				status.setText("已缴费");
			} else if (driveEntity.getJKBJ().equals("9")) {
				status.setText("无需缴费");
			}
		}
		return view;
	}
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.remindBtn:
				showShare(false,null);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Builds the share text from the current contents of the time, location, action, fine and
	 * points views, with a fixed title, image and site links. Silent and platform pass straight
	 * through to OnekeyShare.
	 */
	private void showShare(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setAddress(" ");
		oks.setTitle("湖北交管违章查询权威提醒");
		oks.setTitleUrl("http://sharesdk.cn");
		oks.setText("查到我于"+peccancyTime.getText().toString()+"在"+illegalLocation.getText().toString()+
				action.getText().toString()+"，罚"+costText.getText().toString()+"钱，扣"+scoreText.getText().toString()+"分，小伙伴们要当心了！推荐使用湖北交管手机版，全省千万驾驶员掌上家园……");
		oks.setImageUrl("http://mobi.hbsjg.gov.cn/HBSJGServer/plug-in/login/images/toplogo-main.png"); 
		oks.setUrl("http://www.sharesdk.cn");
		oks.setFilePath(MainActivity_Share.TEST_IMAGE);
		oks.setComment("");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://sharesdk.cn");
		oks.setVenueName("湖北交管网");
		oks.setVenueDescription("");
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		oks.show(getActivity());
	}
}
