/*
 * Turns a list of row maps into item_property_history rows, caching each row's views in a
 * ViewHolder stored as the row's tag. The type field only chooses which parts show: 6 hides the
 * month and late fee parts, and every other value fills them. The list is kept by reference, so a
 * caller that changes it must call notifyDataSetChanged.
 */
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
 * Payment history of the property fee; each row map supplies "year", "month", "amount",
 * "overduefine" and "time". With setType(6) it lists electricity payments, which have no months
 * and no late fee.
 */
public class PropertyOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    
    private ArrayList<HashMap<String, String>> list;
    
    private int type = 1;
    
    public PropertyOrderAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }
    
    /**
     * Does not redraw; rows already on screen keep their old look until the list is drawn again.
     */
    public void setType(int type) {
        this.type = type;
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
            convertView = inflater.inflate(R.layout.item_property_history, null);
            holder = new ViewHolder();
            holder.rl_payment_month = convertView.findViewById(R.id.rl_payment_month);
            holder.rl_overduefine = convertView.findViewById(R.id.rl_overduefine);
            holder.tv_payment_month = (TextView) convertView.findViewById(R.id.tv_payment_month);
            holder.tv_overduefine = (TextView) convertView.findViewById(R.id.tv_overduefine);
            holder.tv_payment_amount = (TextView) convertView.findViewById(R.id.tv_payment_amount);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            // The tag lets a recycled row skip the lookups above.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        HashMap<String, String> map = list.get(position);
        if (type == 6) {
            // Only the containers are hidden; their texts are left as they were.
            holder.rl_payment_month.setVisibility(View.GONE);
            holder.rl_overduefine.setVisibility(View.GONE);
        } else {
            // E.g. year "2016" and month "5" show as 2016年5月.
            holder.tv_payment_month.setText(map.get(ParserUtil.YEAR) + "年" + map.get(ParserUtil.MONTH) + "月");
            holder.tv_overduefine.setText(map.get(ParserUtil.OVERDUEFINE) + "元");
        }
        // The amount is shown as sent, e.g. "120.50" becomes 120.50元.
        holder.tv_payment_amount.setText(map.get(ParserUtil.AMOUNT) + "元");
        // The time must be whole seconds as text; anything else makes Utils.LongTimeChangeTwo
        // throw, since it parses with Long.parseLong.
        holder.tv_time.setText(Utils.LongTimeChangeTwo(map.get(ParserUtil.TIME)));
        
        return convertView;
    }
    
    static class ViewHolder {
        View rl_payment_month;
        
        View rl_overduefine;
        
        TextView tv_payment_month;
        
        TextView tv_overduefine;
        
        TextView tv_payment_amount;
        
        TextView tv_time;
    }
    
}
