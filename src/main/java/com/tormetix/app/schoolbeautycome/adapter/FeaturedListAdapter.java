/*
 * Builds a vertical list of category sections, each with a title, a "more" link and a grid of
 * live-stream cards drawn by a FeaturedItemAdapter. updateItems swaps in new content and refreshes
 * the list. getView fills a section and sets two click paths: "more" opens RecommendVideoActivity
 * with the category under the key "title", and a grid cell opens LivePlayerActivityHuanXin with
 * the chosen LiveEntity as the parcelable "live".
 */
package com.tormetix.app.schoolbeautycome.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.activity.LivePlayerActivityHuanXin;
import com.tormetix.app.schoolbeautycome.activity.RecommendVideoActivity;
import com.tormetix.app.schoolbeautycome.bean.FeaturedListItemEntity;

import java.util.ArrayList;

public class FeaturedListAdapter extends BaseAdapter{
    private ArrayList<FeaturedListItemEntity> listItems;
    private Context context;
    public FeaturedListAdapter(Context context, ArrayList<FeaturedListItemEntity> listItems){
        this.listItems = listItems;
        this.context = context;
    }
    /**
     * Copies the given items into the adapter's own list instead of keeping the reference, and
     * first creates that list if the constructor received null; a null argument makes addAll throw
     * NullPointerException.
     */
    public void updateItems(ArrayList<FeaturedListItemEntity> listItems){
        if (this.listItems == null) {
            this.listItems = new ArrayList<FeaturedListItemEntity>();
        }
        // replacing the contents with the same list would clear it first
        if (this.listItems != listItems) {
            this.listItems.clear();
            this.listItems.addAll(listItems);
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return listItems == null?0:listItems.size();
    }

    @Override
    public Object getItem(final int i) {
        return listItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent drops the XML layout parameters of the row's root, so
            // the list gives the row default ones.
            convertView = View.inflate(context, R.layout.featured_item, null);
            holder.title = (TextView)convertView.findViewById(R.id.tv_item_title);
            holder.moreText = (TextView)convertView.findViewById(R.id.tv_more);
            holder.mGridView = (GridView)convertView.findViewById(R.id.gv_hot_recommend);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        FeaturedListItemEntity itemEntity = (FeaturedListItemEntity)getItem(position);
        holder.title.setText(itemEntity.getCategory());
        // A new listener is set on every bind so that a reused row never opens the category of the
        // row it showed before; the click looks the item up again by position when it fires.
        holder.moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle  = new Bundle();
                mBundle.putString("title",((FeaturedListItemEntity)getItem(position)).getCategory());
                Intent i = new Intent(context, RecommendVideoActivity.class);
                i.putExtras(mBundle);
                context.startActivity(i);
            }
        });
        // A fresh grid adapter is built on every bind from the section's current items.
        FeaturedItemAdapter adapter = new FeaturedItemAdapter(context,itemEntity.getItems());
        holder.mGridView.setAdapter(adapter);
        holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Index i from the grid points into the same items list that backs the section's
                // FeaturedItemAdapter, so cell i maps to item i; LiveEntity must be Parcelable for
                // putParcelable.
                bundle.putParcelable("live", ((FeaturedListItemEntity) getItem(position)).getItems().get(i));
                intent.setClass(context, LivePlayerActivityHuanXin.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public static class ViewHolder{
        public TextView title;
       public TextView moreText;
        public GridView mGridView;
    }
}
