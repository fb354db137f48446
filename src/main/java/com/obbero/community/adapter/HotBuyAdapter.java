/*
 * Binds goods records, each a map of string fields, to rows built from the lv_hotbuy_item layout,
 * recycling them through a ViewHolder in the row's tag. Each bind joins name and roles with two
 * tabs and shows the unit. It loads the img URL through the Universal Image Loader with
 * MyApplication.optionGoods. It then splits the price string into pieces that Utils.setTextSize
 * draws, each at its own font size.
 */
package com.obbero.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.application.MyApplication;
import com.obbero.community.myview.RoundImageView;
import com.obbero.community.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class HotBuyAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    
    /**
     * Kept only for the Utils.setTextSize call at the end of getView.
     */
    private Context context;
    
    private ArrayList<HashMap<String, String>> list;
    
    public HotBuyAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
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
            convertView = inflater.inflate(R.layout.lv_hotbuy_item, null);
            holder = new ViewHolder();
            holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            holder.tv_danwei = (TextView) convertView.findViewById(R.id.tv_danwei);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.iv_photo = (RoundImageView) convertView.findViewById(R.id.iv_photo);
            convertView.setTag(holder);
            
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        HashMap<String, String> map = list.get(position);
        
        // The two tab characters separate name from roles in one text view; a missing key is
        // concatenated as the text null.
        holder.goods_name.setText(map.get("name") + "\t\t" + map.get("roles"));
        holder.tv_danwei.setText(map.get("unit"));
        
        ImageLoader.getInstance().displayImage(map.get("img"), holder.iv_photo, MyApplication.optionGoods);
        
        String price = map.get("price");
        
        // This local list shadows the list field, so from here to the end of getView the name list
        // means the price pieces, not the rows.
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<Float> lists = new ArrayList<Float>();
        
        list.add("￥");
        lists.add(14f);
        // The price is split at its first dot: "12.50" gives the pieces "￥", "12" and ".50" at
        // sizes 14, 17 and 14, while "12" gives only "￥" and "12". The size list gets three
        // entries in both cases, and a null price throws at contains.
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
        
        return convertView;
    }
    
    static class ViewHolder {
        TextView goods_name;
        
        TextView tv_price;
        
        TextView tv_danwei;
        
        RoundImageView iv_photo;
    }
    
}
