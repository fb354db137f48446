package com.obbero.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the user's messages; each row map supplies "content" and "time".
 */
public class MyMessageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    
    private ArrayList<HashMap<String, String>> list;
    
    public MyMessageAdapter(Context context, ArrayList<HashMap<String, String>> list) {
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
            convertView = inflater.inflate(R.layout.lv_mymessage_item, null);
            holder = new ViewHolder();
            holder.context_tv = (TextView) convertView.findViewById(R.id.context_tv);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            // Messages have no title; the row's title line is for notices.
            convertView.findViewById(R.id.tv_title).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        HashMap<String, String> map = list.get(position);
        holder.context_tv.setText(map.get(ParserUtil.CONTENT));
        holder.tv_time.setText(Utils.LongTimeChangeTwo(map.get(ParserUtil.TIME)));
        
        return convertView;
    }
    
    static class ViewHolder {
        TextView context_tv;
        
        TextView tv_time;
    }
    
}
