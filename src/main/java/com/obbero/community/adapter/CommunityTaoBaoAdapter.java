/*
 * Binds each item map to a row of lv_taobao_item: the title, the one-line detail from oneword, and
 * a picture loaded from the img address by Utils.setImage. Rows are recycled through a ViewHolder
 * kept in the view's tag, so inflation and findViewById run once per row view.
 */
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
 * Lists community Taobao items; each row map supplies "img", "title" and "oneword".
 */
public class CommunityTaoBaoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    
    /**
     * Shared with the caller, not copied; getCount follows its size, so changes show only after
     * notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> list;
    
    public CommunityTaoBaoAdapter(Context context, ArrayList<HashMap<String, String>> list) {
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
            // A null parent means the layout root's own layout params are dropped.
            convertView = inflater.inflate(R.layout.lv_taobao_item, null);
            holder = new ViewHolder();
            holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // All three views are set on every bind; a recycled row would otherwise keep the text and
        // picture of its earlier item.
        HashMap<String, String> map = list.get(position);
        holder.tv_title.setText(map.get(ParserUtil.TITLE));
        holder.tv_detail.setText(map.get(ParserUtil.ONEWORD));
        Utils.setImage(map.get(ParserUtil.IMG), holder.iv_photo);
        
        return convertView;
    }
    
    static class ViewHolder {
        ImageView iv_photo;
        
        TextView tv_title;
        
        TextView tv_detail;
    }
    
}
