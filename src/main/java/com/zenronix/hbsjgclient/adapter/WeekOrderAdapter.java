/*
 * List adapter that shows the week's ranking rows in the order given, one week_order_item view per
 * VioHighEntity.
 */
package com.zenronix.hbsjgclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenronix.hbsjgclient.R;
import com.zenronix.hbsjgclient.entity.VioHighEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The week's ranking: rank, place or act, and its number of violations.
 */
public class WeekOrderAdapter extends BaseAdapter {
	private List<VioHighEntity> list;
	private Context context;

	public WeekOrderAdapter(List<VioHighEntity> list, Context context) {
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		this.list = list == null ? new ArrayList<VioHighEntity>() : list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent but not attached, so the row keeps its layout params;
			// recycled rows are fully rewritten below.
			convertView = LayoutInflater.from(context).inflate(R.layout.week_order_item, parent, false);
		}
		// The rank is the 1-based position, so the third row shows 3; NR fills the place or act
		// column and WFZCS the count.
		VioHighEntity entity = list.get(position);
		((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(position + 1));
		((TextView) convertView.findViewById(R.id.ph_location)).setText(entity.getNR());
		((TextView) convertView.findViewById(R.id.times)).setText(entity.getWFZCS());
		return convertView;
	}
}
