/*
 * Binds a list of NewsEntity items into news_item_1 rows with title, summary and a top marker.
 * Views are looked up once when a row is inflated and cached in a ViewHolder stored as the row's
 * tag; a recycled row reads the holder back instead of searching again.
 */
package com.zenronix.hbsjgclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenronix.hbsjgclient.R;
import com.zenronix.hbsjgclient.entity.NewsEntity;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter{

    private ArrayList<NewsEntity> notificationList;
    private LayoutInflater inflater;

    public NotificationAdapter(ArrayList<NewsEntity> notificationList, Context context) {
        this.notificationList = notificationList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return notificationList.size();
    }

    @Override
    public Object getItem(int position) {
        return notificationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.news_item_1, null);
            viewHolder = new ViewHolder();
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.newsTitle);
            viewHolder.summaryText = (TextView) convertView.findViewById(R.id.newsSummary);
            viewHolder.firstText = (TextView) convertView.findViewById(R.id.firstText);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches because a recycled row may still show the marker from
        // its previous item.
        if(notificationList.get(position).getTop() == 1){
            viewHolder.firstText.setVisibility(View.VISIBLE);
        }else{
            viewHolder.firstText.setVisibility(View.GONE);
        }
        viewHolder.titleTextView.setText(notificationList.get(position).getNewsTitle());
        viewHolder.summaryText.setText(notificationList.get(position).getNewsSummary());
        return convertView;
    }

    /**
     * Holds only view references; one instance lives with each inflated row.
     */
    public class ViewHolder {
        private TextView titleTextView;
        private TextView summaryText;
        private TextView firstText;
    }

}
