/*
 * Feeds a grid of province entries, each a map whose "province" and "province_detail" values fill
 * the two text views of a cararea_griditem cell. The constructor stores the caller's list by
 * reference, replacing the empty default.
 */
package com.zenronix.hbsjgclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenronix.hbsjgclient.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CarAreaAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, Object>> carListItem = new ArrayList<HashMap<String, Object>>();
    private LayoutInflater inflater;

    public CarAreaAdapter(ArrayList<HashMap<String, Object>> carListItem,
                          Context context) {
        this.carListItem = carListItem;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return carListItem.size();
    }

    @Override
    public Object getItem(int position) {
        return carListItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled cell is given; reused cells are simply overwritten
            // below.
            convertView = this.inflater.inflate(R.layout.cararea_griditem, null);
        }
        TextView carAreaText = (TextView) convertView.findViewById(R.id.carAreaText);
        TextView carAreaDetailText = (TextView) convertView.findViewById(R.id.carAreaDetailText);
        // Both keys must map to non-null values, since toString() is called on each.
        carAreaText.setText(carListItem.get(position).get("province").toString());
        carAreaDetailText.setText(carListItem.get(position).get("province_detail").toString());
        return convertView;
    }

}
