/*
 * Binds NewsEntity items into news_item_2 rows: title, summary, a top marker when getTop() is 1,
 * and a thumbnail. The thumbnail is loaded by ImageLoader from a fixed host plus the item's image
 * path, or set to new_default when the path is empty. Each call fills a new ViewHolder and stores
 * it as the row's tag, carrying the item's content for code that reads the tag.
 */
package com.zenronix.hbsjgclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenronix.hbsjgclient.R;
import com.zenronix.hbsjgclient.entity.NewsEntity;
import com.zenronix.hbsjgclient.util.ImageLoader;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    /**
     * Static, so all instances share one inflater, and each constructor call replaces it.
     */
    private static LayoutInflater inflater = null;
    private Context context;
    private List<NewsEntity> list;
    ImageLoader imageLoader;

    ListView listView;

    public NewsListAdapter(Context context, List<NewsEntity> list, ListView listView) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns null here and id 0 below for every position; the item's content is reached through
     * the row's ViewHolder tag instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder;

        if (vi == null) {
            vi = inflater.inflate(R.layout.news_item_2, null);
        }

        // A new holder is built on every call, even for a recycled row, so the lookups repeat and
        // the tag is replaced.
        holder = new ViewHolder();

        holder.tvTitle = (TextView) vi.findViewById(R.id.title); // 标题
        holder.firstText = (TextView) vi.findViewById(R.id.firstText);
        holder.tvDescription = (TextView) vi.findViewById(R.id.content); // 描述
        holder.imgThumb = (ImageView) vi.findViewById(R.id.thumbImg);

        NewsEntity newsEntity = list.get(position);

        String title = newsEntity.getNewsTitle();
        String description = newsEntity.getNewsSummary();

        holder.tvTitle.setText(title);
        holder.tvDescription.setText(description);

        vi.setTag(holder);


        holder.newContent = newsEntity.getContent();

        if (newsEntity.getTop() == 1) {
            holder.firstText.setVisibility(View.VISIBLE);
        } else {
            holder.firstText.setVisibility(View.GONE);
        }

        String imagePath = newsEntity.getImagePath();
        // For example, path "/a.jpg" yields the host followed by "/a.jpg"; the URL is only used
        // when the path is non-empty.
        String imgUrl = "http://host.example" + imagePath;
        if (!TextUtils.isEmpty(imagePath)) {
            imageLoader.DisplayImage(imgUrl, holder.imgThumb);
        } else {
            holder.imgThumb.setImageResource(R.drawable.new_default);
        }
        return vi;
    }


    /**
     * Only newContent is filled by getView, so getNewsId returns 0 and getNewType returns null for
     * these holders.
     */
    public class ViewHolder {

        TextView tvTitle; // 标题
        TextView tvDescription; // 描述
        ImageView imgThumb; // 缩略图
        TextView firstText;
        TextView topText;

        String newType;
        int newsId;
        String newContent;

        public int getNewsId(){
            return this.newsId;
        }

        public String getNewContent(){
            return this.newContent;
        }

        public String getNewType(){
            return this.newType;
        }
    }

}
