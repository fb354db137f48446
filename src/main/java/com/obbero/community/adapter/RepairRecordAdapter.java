package com.obbero.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists repair reports; each row map supplies "type", "content", "time" and "statue".
 */
public class RepairRecordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    
    private ArrayList<HashMap<String, String>> list;
    
    public RepairRecordAdapter(Context context, ArrayList<HashMap<String, String>> list) {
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
            convertView = inflater.inflate(R.layout.lv_repair_record_item, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        HashMap<String, String> map = list.get(position);
        
        if ("1".equals(map.get(ParserUtil.TYPE))) {
            holder.iv_type.setImageResource(R.drawable.public_icon);
            holder.tv_type.setText("公共报修");
        } else {
            holder.iv_type.setImageResource(R.drawable.personal_icon);
            holder.tv_type.setText("个人报修");
        }
        
        holder.tv_title.setText(map.get(ParserUtil.CONTENT));
        holder.tv_time.setText(Utils.LongTimeChangeTwo(map.get(ParserUtil.TIME)));
        
        // Status codes "1" to "6", as in FixedAdapter.
        String statue = map.get(ParserUtil.STATUE);
        if ("1".equals(statue)) {
            holder.tv_state.setText("未受理");
        } else if ("2".equals(statue)) {
            holder.tv_state.setText("已受理");
        } else if ("3".equals(statue)) {
            holder.tv_state.setText("待解决");
        } else if ("4".equals(statue)) {
            holder.tv_state.setText("解决中");
        } else if ("5".equals(statue)) {
            holder.tv_state.setText("已解决");
        } else if ("6".equals(statue)) {
            holder.tv_state.setText("已完成");
        } else {
            holder.tv_state.setText("");
        }
        
        return convertView;
    }
    
    static class ViewHolder {
        TextView tv_title;
        
        TextView tv_time;
        
        TextView tv_type;
        
        ImageView iv_type;
        
        TextView tv_state;
    }
    
}
