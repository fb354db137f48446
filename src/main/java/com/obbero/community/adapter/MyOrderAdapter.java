/*
 * Binds order records to rows built from the lv_myorder_item layout, recycling them through a
 * ViewHolder in the row's tag. Most fields are read by ParserUtil key constants: order number,
 * time formatted by Utils.LongTimeChangeTwo, name with roles, unit, count and contact phone. The
 * image is loaded by Utils.setImage. The price is read by the literal key "price" and split into
 * sized pieces, and tapping the phone number passes the row position to the listener set through
 * setOnItemsClickListener.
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

public class MyOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    
    /**
     * Used only by Utils.setTextSize when the price is drawn.
     */
    private Context context;
    
    private ArrayList<HashMap<String, String>> list;
    
    public MyOrderAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }
    
    /**
     * Null until set; while it is null, taps on the phone number are ignored.
     */
    private OnItemsClickListener onItemsClickListener;
    
    public void setOnItemsClickListener(OnItemsClickListener onItemsClickListener) {
        this.onItemsClickListener = onItemsClickListener;
    }
    
    /**
     * Notified when the phone number of a row is clicked.
     */
    public interface OnItemsClickListener {
        public void onItemsClick(int position);
    }
    
    @Override
    public int getCount() {
        return list.size();
    }
    
    @Override
    public Object getItem(int position) {
        // Returns no item and id 0 for every row, so the listener maps the reported position back
        // to the caller's own list.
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
            convertView = inflater.inflate(R.layout.lv_myorder_item, null);
            holder = new ViewHolder();
            holder.tv_order_number = (TextView) convertView.findViewById(R.id.tv_order_number);
            holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            holder.tv_danwei = (TextView) convertView.findViewById(R.id.tv_danwei);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            convertView.setTag(holder);
            
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        HashMap<String, String> map = list.get(position);
        
        holder.tv_order_number.setText(map.get(ParserUtil.ORDERNO));
        // The time value is passed as a string to Utils.LongTimeChangeTwo, which returns the text
        // shown.
        holder.tv_order_time.setText(Utils.LongTimeChangeTwo(map.get(ParserUtil.TIME)));
        holder.goods_name.setText(map.get(ParserUtil.NAME) + "\t " + map.get(ParserUtil.ROLES));
        holder.tv_danwei.setText(map.get(ParserUtil.UNIT));
        holder.tv_count.setText(map.get(ParserUtil.NUM));
        holder.tv_phone.setText(map.get(ParserUtil.CTELEPHONE));
        
        Utils.setImage(map.get(ParserUtil.IMG), holder.iv_photo);
        
        // Only statue "0" gets the first label, and any other value gets the second. A map without
        // the key throws NullPointerException here.
        if (map.get(ParserUtil.STATUE).equals("0")) {
            holder.tv_state.setText("未送达");
        } else {
            holder.tv_state.setText("已送达");
        }
        
        String price = map.get("price");
        // Shadows the list field for the rest of getView; the rows are not reachable by this name
        // below.
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<Float> lists = new ArrayList<Float>();
        
        list.add("￥");
        lists.add(14f);
        // The price is split at its first dot into sign, whole and decimal parts, so "8.5" becomes
        // "￥", "8" and ".5" at sizes 14, 17 and 14. Without a dot, only the sign and the whole
        // string are added.
        if (price.contains(".")) {
            int i = price.indexOf(".");
            list.add(price.substring(0, i));
            list.add(price.substring(i, price.length()));
        } else {
            list.add(price);
        }
        lists.add(17f);
        lists.add(14f);
        Utils.setTextSize(context, holder.tv_price, list, lists);
        
        // Rebound on each call so a recycled row reports the position it currently shows, not the
        // one it was inflated for.
        holder.tv_phone.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (onItemsClickListener != null) {
                    onItemsClickListener.onItemsClick(position);
                }
                
            }
        });
        
        return convertView;
    }
    
    static class ViewHolder {
        TextView tv_order_number;
        
        TextView tv_order_time;
        
        TextView goods_name;
        
        TextView tv_danwei;
        
        TextView tv_count;
        
        TextView tv_price;
        
        TextView tv_state;
        
        TextView tv_phone;
        
        ImageView iv_photo;
    }
    
}
