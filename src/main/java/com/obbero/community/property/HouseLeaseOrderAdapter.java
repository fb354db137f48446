package com.obbero.community.property;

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
 * Payment history of parking, house lease and garbage fees; each row map supplies "year",
 * "month", "amount", "overduefine" and "time".
 */
public class HouseLeaseOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    
    private ArrayList<HashMap<String, String>> list;
    
    public HouseLeaseOrderAdapter(Context context, ArrayList<HashMap<String, String>> list) {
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
            convertView = inflater.inflate(R.layout.item_houselease_history, null);
            holder = new ViewHolder();
            holder.tv_payment_month = (TextView) convertView.findViewById(R.id.tv_payment_month);
            holder.tv_overduefine = (TextView) convertView.findViewById(R.id.tv_overduefine);
            holder.tv_payment_amount = (TextView) convertView.findViewById(R.id.tv_payment_amount);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        HashMap<String, String> map = list.get(position);
        holder.tv_payment_month.setText(map.get(ParserUtil.YEAR) + "年" + map.get(ParserUtil.MONTH) + "月");
        holder.tv_overduefine.setText(map.get(ParserUtil.OVERDUEFINE) + "元");
        holder.tv_payment_amount.setText(map.get(ParserUtil.AMOUNT) + "元");
        holder.tv_time.setText(Utils.LongTimeChangeTwo(map.get(ParserUtil.TIME)));
        
        return convertView;
    }
    
    static class ViewHolder {
        TextView tv_payment_month;
        
        TextView tv_overduefine;
        
        TextView tv_payment_amount;
        
        TextView tv_time;
    }
    
}
