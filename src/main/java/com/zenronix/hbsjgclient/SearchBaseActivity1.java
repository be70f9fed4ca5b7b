/*
 * Base screen with a back button and a ViewPager but no title tabs. Subclasses call onCreate first
 * and then attach an adapter to mPager for NUM_ITEMS pages. The back button only finishes the
 * activity.
 */
package com.zenronix.hbsjgclient;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 带返回按钮的基类(ViewPager切换fragment)
 */
public abstract class SearchBaseActivity1 extends FragmentActivity {

    static final int NUM_ITEMS = 2;
    protected ViewPager mPager;
    private LinearLayout backdaimaBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_base1);
        backdaimaBtn = (LinearLayout) findViewById(R.id.backdaimaBtn);
        mPager = (ViewPager) findViewById(R.id.searchMainLinear);

        backdaimaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchBaseActivity1.this.finish();
            }
        });

    }

}
