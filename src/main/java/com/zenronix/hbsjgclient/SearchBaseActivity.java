/*
 * Provides a two-tab screen: a vehicle title and a driver title sit above a ViewPager that
 * subclasses fill with an adapter after calling onCreate. Tapping a title moves the pager, and
 * swiping fires onPageSelected. Both paths call setHeadTitleStyle, so the highlighted title
 * follows the current page. Baidu StatService is told of each resume and pause for page
 * statistics.
 */
package com.zenronix.hbsjgclient;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

/**
 * 查询车辆和驾驶员基类(ViewPager切换fragment)
 */
public abstract class SearchBaseActivity extends FragmentActivity {

    private TextView vehicleText, driverText; // 查询项
    /**
     * Page count used by subclass adapters; index 0 (vehicle) and index 1 (driver) match the
     * listeners below.
     */
    static final int NUM_ITEMS = 2;
    protected ViewPager mPager;
    /**
     * Set by subclasses from their launch intent before they choose the starting page.
     */
    protected int chooseType = 0;

    private LinearLayout backLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_base);
        backLinear = (LinearLayout) findViewById(R.id.backLinear);

        mPager = (ViewPager) findViewById(R.id.searchMainLinear);
        vehicleText = (TextView) findViewById(R.id.vehicleText);
        driverText = (TextView) findViewById(R.id.driverText);

        // Only text colors are set here, with the vehicle title highlighted to match page 0; the
        // backgrounds come from the layout until the first switch.
        vehicleText.setTextColor(Color.parseColor("#50c1e9"));
        driverText.setTextColor(Color.parseColor("#ffffff"));
        backLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchBaseActivity.this.finish();
            }
        });

        vehicleText.setOnClickListener(new MyOnClickListener(0));
        driverText.setOnClickListener(new MyOnClickListener(1));

        mPager.setOnPageChangeListener(new MainPagerChangeListener());

    }

    /**
     * 设置点击切换样式
     * @param isLeftSelected
     */
    private  void setHeadTitleStyle(boolean isLeftSelected) {
        // The selected title gets color #50c1e9 and the selected drawable; the other title gets
        // white and the unselected drawable.
        if (isLeftSelected) {
            vehicleText.setTextColor(Color.parseColor("#50c1e9"));
            vehicleText.setBackgroundResource(R.drawable.top_menu_left_selected);
            driverText.setTextColor(Color.parseColor("#ffffff"));
            driverText.setBackgroundResource(R.drawable.top_menu_right_unselected);

        } else {
            vehicleText.setTextColor(Color.parseColor("#ffffff"));
            vehicleText.setBackgroundResource(R.drawable.top_menu_left_unselected);
            driverText.setTextColor(Color.parseColor("#50c1e9"));
            driverText.setBackgroundResource(R.drawable.top_menu_right_selected);


        }
    }

    private class MainPagerChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageSelected(int position) {

            // Any position other than 0 highlights the driver title.
            if (position == 0) { //点击的为车辆查询
                setHeadTitleStyle(true);
            } else {
                setHeadTitleStyle(false);
            }
        }
    }

    /**
     * 标题点击事件
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View view) {
            // The style is set here as well, because setCurrentItem fires no page-change event
            // when the tapped page is already showing.
            if (index == 0) {  //点击的为车辆查询,切换相应fragment
                setHeadTitleStyle(true);
            } else if (index == 1) {
                setHeadTitleStyle(false);
            }
            mPager.setCurrentItem(index); //切换
        }
    }

    @Override
    protected void onPause() {
        // Pause is reported to StatService before super.onPause, and resume before super.onResume.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }
}
