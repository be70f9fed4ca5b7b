/*
 * Binds VioDriverEntity records into drive_info_item rows, copying the entity's text fields into
 * the row's labels. Three rules shape a row: a WFJFS value above 5 shows highText, an LX of 3
 * shows a handled or pending label from JKBJ, and a non-empty XM is masked by
 * Utils.getPrivacyDriverName. Recycled rows are reused, so each visibility is set on every call.
 */
package com.zenronix.hbsjgclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenronix.hbsjgclient.R;
import com.zenronix.hbsjgclient.entity.VioDriverEntity;
import com.zenronix.hbsjgclient.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DriveInfoAdapter extends BaseAdapter {

    private List<VioDriverEntity> list = new ArrayList<VioDriverEntity>();
    private LayoutInflater inflater;

    /**
     * The list is held by reference, replacing the empty default.
     */
    public DriveInfoAdapter(List<VioDriverEntity> list, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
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
            // Inflated only when no recycled row is passed; the findViewById lookups below still
            // run on every call.
            convertView = this.inflater.inflate(R.layout.drive_info_item, null);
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
        // WFJFS is parsed with Integer.valueOf, so it must hold a decimal integer or this throws.
        // For example, "6" shows highText and removes time3, while "5" hides highText and keeps
        // time3's space as INVISIBLE.
        if (Integer.valueOf(list.get(position).getWFJFS()) > 5) {
            highText.setVisibility(View.VISIBLE);
            time3.setVisibility(View.GONE);
        } else {
            highText.setVisibility(View.GONE);
            time3.setVisibility(View.INVISIBLE);
        }
        // Only records with LX 3 carry a JKBJ flag here. "1" and "9" show the handled label, "0"
        // shows the pending label. JKBJ must not be null when LX is 3. A recycled row starts with
        // neither.
        hadDo.setVisibility(View.GONE);
        toDo.setVisibility(View.GONE);
        if (list.get(position).getLX() == 3) {
            if (list.get(position).getJKBJ().equals("1")) {
                hadDo.setVisibility(View.VISIBLE);
            } else if (list.get(position).getJKBJ().equals("9")) {
                hadDo.setVisibility(View.VISIBLE);
            } else if (list.get(position).getJKBJ().equals("0")) {
                toDo.setVisibility(View.VISIBLE);
            }
        }
        // The name is set only when XM is non-empty and is passed through
        // Utils.getPrivacyDriverName before display; otherwise it is cleared.
        if (!TextUtils.isEmpty(list.get(position).getXM())) {
            carNumber.setText(Utils.getPrivacyDriverName(list.get(position).getXM()));
        } else {
            carNumber.setText("");
        }
        // The remaining fields are copied as they are; WFJFS appears both here and in the check
        // above.
        time.setText(list.get(position).getWFSJ());
        location.setText(list.get(position).getWFDZ());
        action.setText(list.get(position).getWFXW());
        punish.setText(list.get(position).getFKJE());
        lostScore.setText(list.get(position).getWFJFS());
        return convertView;
    }
}
