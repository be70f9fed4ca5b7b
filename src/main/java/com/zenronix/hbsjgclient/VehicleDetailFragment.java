/*
 * Shows the details of one traffic violation and lets the user share them. onCreateView looks up
 * the text views, reads a serialized violation record from the hosting activity's intent under
 * "violationInfo", and fills the views from its getters. The remind button's listener calls
 * showShare, which builds the share message by reading those text views back, so the shared text
 * is whatever onCreateView displayed.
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

import com.zenronix.hbsjgclient.entity.VioVehicleEntity;

public class VehicleDetailFragment extends BaseFragment {
    private View view;
    private TextView plateNumText;
    private TextView totalMoney;
    private TextView totalScore;
    private TextView violationTime;
    private TextView violationLocation;
    private TextView violationAction;
    private TextView collecUnit;
    private TextView status;
    private Button remindBtn;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_vehicle_violation_detail, null);
        plateNumText = (TextView) view.findViewById(R.id.plateNum);
        totalMoney = (TextView) view.findViewById(R.id.totalMoney);
        totalScore = (TextView) view.findViewById(R.id.totalScore);
        violationTime = (TextView) view.findViewById(R.id.violationTime);
        violationLocation = (TextView) view.findViewById(R.id.violation_location);
        violationAction = (TextView) view.findViewById(R.id.violation_action);
        collecUnit = (TextView) view.findViewById(R.id.collect_unit);
        status = (TextView) view.findViewById(R.id.violation_status);
        remindBtn = (Button) view.findViewById(R.id.remindBtn);
        // clickListener is a field initializer, so it already exists when onCreateView runs and is
        // non-null here.
        remindBtn.setOnClickListener(clickListener);
        // The SDK is initialized here, before any share, because showShare is reached only through
        // the button click that this view enables.
        ShareSDK.initSDK(getActivity());
        // The data comes from the activity's intent, not from fragment arguments, so the host
        // activity must have been started with the "violationInfo" extra.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            VioVehicleEntity vioVehicle = (VioVehicleEntity) intent.getSerializableExtra("violationInfo");
            plateNumText.setText(vioVehicle.getHPHM());
            totalMoney.setText(vioVehicle.getFKJE());
            totalScore.setText(vioVehicle.getWFJFS());
            violationLocation.setText(vioVehicle.getWFDZ());
            violationTime.setText(vioVehicle.getWFSJ());
            violationAction.setText(vioVehicle.getWFXW());
            collecUnit.setText(vioVehicle.getCJJG());
            // Payment codes map to labels: "0" unpaid, "1" paid, "9" no payment needed. Any other
            // code leaves the status view with its layout text. getJKBJ must return non-null for
            // equals to be called.
            if (vioVehicle.getJKBJ().equals("0"))
                status.setText("未缴费");
            else if (vioVehicle.getJKBJ().equals("1"))
                status.setText("已缴费");
            else if (vioVehicle.getJKBJ().equals("9"))
                status.setText("无需缴费");
        }
        return view;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only remindBtn is given this listener in this file, so the default branch is not
            // reached from the code shown.
            switch (v.getId()) {
                case R.id.remindBtn:
                    showShare(false, null);
                default:
                    break;
            }
        }
    };

    /**
     * With platform null no platform is set on the share object; silent is passed through
     * unchanged.
     */
    private void showShare(boolean silent, String platform) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
        oks.setAddress(" ");
        oks.setTitle("湖北交管违章查询权威提醒");
        oks.setTitleUrl("http://sharesdk.cn");
        // The message is assembled from the current text of the time, location, action, fine and
        // points views, in that order.
        oks.setText("查到我于" + violationTime.getText().toString() + "在" + violationLocation.getText().toString() + violationAction.getText().toString() + "行为，罚" + totalMoney.getText().toString() + "元钱，扣"+totalScore.getText().toString()+"分，小伙伴们要当心了！推荐使用湖北交管手机版，全省千万驾驶员掌上家园……");
        oks.setImageUrl("http://mobile.traffic-portal.example/PortalServer/plug-in/login/images/pic.png");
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

        // The content-customize callback is set after all fields, just before show displays the
        // share UI on the hosting activity.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
        oks.show(getActivity());
    }
}
