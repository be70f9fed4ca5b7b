/*
 * Shows the city names from Utils.getCityListOut() in city_item rows, letting type decide the
 * checked row. Empty or "traffic" follows the current city from Utils.getCurrentCity(), while any
 * other value is matched against city names. The list and current city name are read once, at
 * construction.
 */
package com.zenronix.hbsjgclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenronix.hbsjgclient.R;
import com.zenronix.hbsjgclient.entity.LocationEntity;
import com.zenronix.hbsjgclient.util.Utils;

import java.util.ArrayList;

public class SwitchCityOutAdapter extends BaseAdapter{

    private ArrayList<LocationEntity> cityList = Utils.getCityListOut();
    private String selectedCity = Utils.getCurrentCity().getCityName();
    private LayoutInflater inflater;
    //用于判断是否被选中
    private String type = "";
    
    public SwitchCityOutAdapter(Context context,String type) {
        this.inflater = LayoutInflater.from(context);
        this.type = type;
    }

    @Override
    public int getCount() {
        return cityList.size();
    }

    @Override
    public Object getItem(int position) {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call with convertView unused, so each row starts from
        // city_item's defaults.
        View view = inflater.inflate(R.layout.city_item, null);
        TextView cityText = (TextView) view.findViewById(R.id.selectCityText);
        TextView support = (TextView) view.findViewById(R.id.support);
        ImageView selectImage = (ImageView) view.findViewById(R.id.isSelectedCity);
        cityText.setText(cityList.get(position).getCityName());
        //路况类型下为武汉显示支持标识
        if (type.equals("traffic") && cityList.get(position).getCityName().equals("武汉")){
            support.setVisibility(View.VISIBLE);
        }
        // For example, with type "traffic" and current city 武汉, only that row shows the checked
        // image and the others set it to GONE; a null current name hides it everywhere. Any other
        // type checks only the matching city row and leaves the rest at the layout's default.
        if (type != "" && type.equals(cityList.get(position).getCityName())){
            selectImage.setBackgroundResource(R.drawable.checked);
        }else if(type == "" || type.equals("traffic")){
            if (selectedCity != null && selectedCity.equals(cityList.get(position).getCityName())){
                selectImage.setBackgroundResource(R.drawable.checked);
            }else{
                selectImage.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
