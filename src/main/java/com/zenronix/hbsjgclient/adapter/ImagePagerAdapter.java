/*
 * Pages a list of prebuilt views in a ViewPager. instantiateItem inserts the page at child index 0
 * and gives the advertiseImage view one of four drawables by position. It returns the page itself
 * as the key that isViewFromObject matches and destroyItem removes.
 */
package com.zenronix.hbsjgclient.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenronix.hbsjgclient.R;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private ArrayList<View> pages;

    public ImagePagerAdapter(ArrayList<View> pages) {
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages.get(position), 0);
        ImageView imageView = (ImageView) container.findViewById(R.id.advertiseImage);
        // Positions 0 to 3 map to advertise1 to advertise4; any later position keeps the layout's
        // background.
        if(position == 0){
            imageView.setBackgroundResource(R.drawable.advertise1);
        }else if(position == 1){
            imageView.setBackgroundResource(R.drawable.advertise2);
        }else if(position == 2){
            imageView.setBackgroundResource(R.drawable.advertise3);
        }else if(position == 3){
            imageView.setBackgroundResource(R.drawable.advertise4);
        }

        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View container, Object object) {
        return container.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
