/*
 * Binds each shop map to a row of lv_community_item, showing its name and telephone, and wires the
 * row's phone button to the listener given to setOnItemsClickListener. Rows are recycled through a
 * ViewHolder kept in the view's tag. The adapter only reports which position was tapped; what is
 * done with that position is left to the listener.
 */
package com.obbero.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.http.ParserUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists shops near the community; each row map supplies "name" and "telephone". The row's call
 * button reports its position through FixedAdapter.OnItemsClickListener.
 */
public class CommunityNearAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    
    private ArrayList<HashMap<String, String>> list;
    
    /**
     * May stay null, and a tap then does nothing; it can be set or replaced at any time, because
     * the click handler reads this field when clicked, not when the row is bound.
     */
    private FixedAdapter.OnItemsClickListener onItemsClickListener;
    
    public CommunityNearAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }
    
    public void setOnItemsClickListener(FixedAdapter.OnItemsClickListener onItemsClickListener) {
        this.onItemsClickListener = onItemsClickListener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout root's own layout params are not applied.
            convertView = inflater.inflate(R.layout.lv_community_item, null);
            holder = new ViewHolder();
            holder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.phone = (Button) convertView.findViewById(R.id.phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Set on every bind so that a recycled row reports the position it now shows.
        holder.phone.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (onItemsClickListener != null) {
                    onItemsClickListener.onItemsClick(position);
                }
            }
        });
        
        // Both texts are set on every bind so a recycled row does not keep the previous shop's
        // name or number.
        HashMap<String, String> map = list.get(position);
        holder.tv_store_name.setText(map.get(ParserUtil.NAME));
        holder.tv_phone.setText(map.get(ParserUtil.TELEPHONE));
        
        return convertView;
    }
    
    static class ViewHolder {
        TextView tv_store_name;
        
        TextView tv_phone;
        
        Button phone;
    }
    
}
