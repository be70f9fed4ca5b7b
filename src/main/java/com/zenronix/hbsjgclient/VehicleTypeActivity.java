/*
 * Lets the user pick a vehicle type from a fixed list in a dialog-sized window and returns the
 * choice to the caller. A static list of name/code entities is filled once when the class loads.
 * The adapter renders each entry's name, and tapping a row sends that same entry back as a
 * serializable "carType" extra with result code 51. The close button finishes without a result.
 */
package com.zenronix.hbsjgclient;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenronix.hbsjgclient.entity.VehicleTypeEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class VehicleTypeActivity extends BaseActivity {
    private ListView typeListView;
    private ImageButton closeTypeBtn;
    /**
     * Shared by all instances and filled once by the static block. The order of the add calls
     * fixes each entry's list position, which is also the row index used when an item is clicked.
     * It holds 29 entries, with codes 01 to 27 followed by 31 and 32.
     */
    private static ArrayList<VehicleTypeEntity> carTypeList = new ArrayList<VehicleTypeEntity>();

    static{
        // Each entity pairs a display name with a two-character code. Only the name is shown in
        // the list; the whole entity is returned.
        carTypeList.add(new VehicleTypeEntity("大型汽车","01"));
        carTypeList.add(new VehicleTypeEntity("小型汽车","02"));
        carTypeList.add(new VehicleTypeEntity("使馆汽车","03"));
        carTypeList.add(new VehicleTypeEntity("领馆汽车","04"));
        carTypeList.add(new VehicleTypeEntity("境外汽车","05"));
        carTypeList.add(new VehicleTypeEntity("外籍汽车","06"));
        carTypeList.add(new VehicleTypeEntity("普通摩托车","07"));
        carTypeList.add(new VehicleTypeEntity("轻便摩托车","08"));
        carTypeList.add(new VehicleTypeEntity("使馆摩托车","09"));
        carTypeList.add(new VehicleTypeEntity("领馆摩托车","10"));
        carTypeList.add(new VehicleTypeEntity("境外摩托车","11"));
        carTypeList.add(new VehicleTypeEntity("外籍摩托车","12"));
        carTypeList.add(new VehicleTypeEntity("低速车","13"));
        carTypeList.add(new VehicleTypeEntity("拖拉机","14"));
        carTypeList.add(new VehicleTypeEntity("挂车","15"));
        carTypeList.add(new VehicleTypeEntity("教练汽车","16"));
        carTypeList.add(new VehicleTypeEntity("教练摩托车","17"));
        carTypeList.add(new VehicleTypeEntity("试验汽车","18"));
        carTypeList.add(new VehicleTypeEntity("试验摩托车","19"));
        carTypeList.add(new VehicleTypeEntity("临时入境汽车","20"));
        carTypeList.add(new VehicleTypeEntity("临时入境摩托车","21"));
        carTypeList.add(new VehicleTypeEntity("临时行驶车","22"));
        carTypeList.add(new VehicleTypeEntity("警用汽车","23"));
        carTypeList.add(new VehicleTypeEntity("警用摩托","24"));
        carTypeList.add(new VehicleTypeEntity("原农机号牌","25"));
        carTypeList.add(new VehicleTypeEntity("香港入出境车","26"));
        carTypeList.add(new VehicleTypeEntity("澳门入出境车","27"));
        carTypeList.add(new VehicleTypeEntity("武警号牌","31"));
        carTypeList.add(new VehicleTypeEntity("军队号牌","32"));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_type);
        DisplayMetrics dMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Multiplies before dividing so integer division truncates only once. For example, 1920 px
        // gives 1920*3 = 5760, then 5760/5 = 1152; 1001 px gives 3003/5 = 600.
        params.height = dMetrics.heightPixels * 3 / 5;
        getWindow().setAttributes(params);
        typeListView = (ListView) findViewById(R.id.list);
        typeListView.setAdapter(new carTypeAdapter());
        closeTypeBtn = (ImageButton) findViewById(R.id.closeTypeDialog);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // This intent only carries the result back to the caller through setResult; it is
                // not used to start anything.
                Intent intent = new Intent(VehicleTypeActivity.this, QueryCarFragment.class);
                Bundle bundle = new Bundle();
                // arg2 is the clicked row's position, and the adapter reads carTypeList in the
                // same order, so it indexes the entry that was shown. The cast requires
                // VehicleTypeEntity to be Serializable.
                bundle.putSerializable("carType", (Serializable) carTypeList.get(arg2));
                intent.putExtras(bundle);
                // The caller must check for result code 51 to read the "carType" extra.
                VehicleTypeActivity.this.setResult(51, intent);
                finish();
            }
        });

        closeTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set on this path, so the caller receives Activity.RESULT_CANCELED
                // with no data.
                finish();
            }
        });
    }
    class carTypeAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The adapter reads the static list directly, so its row count and positions always
            // match the list.
            return carTypeList.size();
        }

        @Override
        public Object getItem(int position) {
            return carTypeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position, and no stable ids are used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused and only inflated when none is passed in. The text is
            // rebound on every call, so a reused row shows the correct name.
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.car_type_item, null);
            }
            TextView carType = (TextView) convertView.findViewById(R.id.carTypeText);
            carType.setText(carTypeList.get(position).getTypeName());
            return convertView;
        }
    }


}
