package com.obbero.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.util.Utils;

import java.util.ArrayList;

/**
 * Grid of picked pictures: each entry is a local image path, except the "0x11@type_add" entry,
 * which shows the add tile.
 */
public class PublishPicAdpter extends BaseAdapter {
    private static final String ADD_PIC = "0x11@type_add";
    
    private LayoutInflater inflater;
    
    private ArrayList<String> list;
    
    public PublishPicAdpter(Context context, ArrayList<String> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }
    
    @Override
    public int getCount() {
        return list.size();
    }
    
    @Override
    public Object getItem(int arg0) {
        return null;
    }
    
    @Override
    public long getItemId(int arg0) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the cell keeps the layout params
            // set in its file.
            convertView = inflater.inflate(R.layout.item_publish, parent, false);
            holder = new ViewHolder();
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        String path = list.get(position);
        // Both branches set both visibilities, because a recycled cell may come from the other
        // kind of entry; a former add cell reused for a path would otherwise keep its picture
        // hidden.
        if (ADD_PIC.equals(path)) {
            holder.iv_pic.setVisibility(View.GONE);
            holder.tv_add.setVisibility(View.VISIBLE);
        } else {
            holder.tv_add.setVisibility(View.GONE);
            holder.iv_pic.setVisibility(View.VISIBLE);
            Utils.setImage("file://" + path, holder.iv_pic);
        }
        
        return convertView;
    }
    
    static class ViewHolder {
        ImageView iv_pic;
        
        TextView tv_add;
    }
    
}
