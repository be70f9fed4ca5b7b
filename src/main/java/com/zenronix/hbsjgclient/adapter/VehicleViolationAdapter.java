/*
 * Feeds a list widget with one row per VioVehicleEntity and reuses recycled row views. getView
 * binds the text fields and sets label visibility from the entry's values on every call, because a
 * recycled view still carries the state of the row it last showed. Item IDs are simply positions.
 */
package com.zenronix.hbsjgclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenronix.hbsjgclient.R;
import com.zenronix.hbsjgclient.entity.VioVehicleEntity;

import java.util.ArrayList;
import java.util.List;

// 进行车违章数据展示的adapter
public class VehicleViolationAdapter extends BaseAdapter {
	private List<VioVehicleEntity> violationList = new ArrayList<VioVehicleEntity>();
	private LayoutInflater inflater;

	/**
	 * The list is kept as given, and getCount and getView read it directly each time they run.
	 */
	public VehicleViolationAdapter(List<VioVehicleEntity> list, Context context) {
		inflater = LayoutInflater.from(context);
		violationList = list;
	}

	@Override
	public int getCount() {
		return violationList.size();
	}

	@Override
	public Object getItem(int position) {
		return violationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drive_info_item, null);
		}
		TextView highText = (TextView) convertView.findViewById(R.id.highText);
		TextView carNumber = (TextView) convertView.findViewById(R.id.number);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		TextView location = (TextView) convertView.findViewById(R.id.location);
		TextView action = (TextView) convertView.findViewById(R.id.action);
		TextView punish = (TextView) convertView.findViewById(R.id.lost_money);
		TextView lostScore = (TextView) convertView.findViewById(R.id.lost_score);
		TextView hadDo = (TextView) convertView.findViewById(R.id.hadDo);
		TextView toDo = (TextView) convertView.findViewById(R.id.toDo);
		TextView time3 = (TextView) convertView.findViewById(R.id.time3);

		
		// getWFJFS must parse as an integer, or Integer.valueOf throws NumberFormatException.
		// Above 5 (for example "6"), the high label shows and time3 is removed. At 5 or less, the
		// label is hidden and time3 becomes INVISIBLE, so it still keeps its space.
		if(Integer.valueOf(violationList.get(position).getWFJFS()) > 5) {
			highText.setVisibility(View.VISIBLE);
			time3.setVisibility(View.GONE);
		}

		else {
			highText.setVisibility(View.GONE);
			time3.setVisibility(View.INVISIBLE);
		}
		
		// A recycled row starts with neither label.
		hadDo.setVisibility(View.GONE);
		toDo.setVisibility(View.GONE);
		if(violationList.get(position).getLX() == 3) {
			if(violationList.get(position).getJKBJ().equals("1")) {
				
				hadDo.setVisibility(View.VISIBLE);
			}
			else if(violationList.get(position).getJKBJ().equals("9")) {
				hadDo.setVisibility(View.VISIBLE);
			}
			else if(violationList.get(position).getJKBJ().equals("0")) {
				toDo.setVisibility(View.VISIBLE);
			}
		}
		
		// The car number view is hidden for every row.
		carNumber.setVisibility(View.GONE);
		// Because toString is called on getWFSJ, that value must not be null here.
		time.setText(violationList.get(position).getWFSJ().toString());
		location.setText(violationList.get(position).getWFDZ());
		action.setText(violationList.get(position).getWFXW());
		punish.setText(violationList.get(position).getFKJE());
		lostScore.setText(violationList.get(position).getWFJFS());

		return convertView;
	}
}
