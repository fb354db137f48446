/*
 * Binds promotional goods to rows built from the same lv_hotbuy_item layout as HotBuyAdapter,
 * adding an old price shown with a strikethrough. Each bind shows name with roles and unit, and
 * loads the img URL through the Universal Image Loader. It then splits both price and oprice at
 * the first dot into sign, whole and decimal pieces. The current price goes to Utils.setTextSize
 * with sizes 14, 17 and 14, and the old one goes to Utils.setTextStrikethrough with sizes 13, 15
 * and 13.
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

public class SalesPromotionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    
    private ArrayList<HashMap<String, String>> list;
    
    /**
     * Needed by the two Utils text calls at the end of getView.
     */
    private Context context;
    
    public SalesPromotionAdapter(Context context, ArrayList<HashMap<String, String>> list) {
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
            // This adapter also looks up the old price view, which HotBuyAdapter leaves untouched
            // in the shared layout.
            holder.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
            holder.iv_photo = (RoundImageView) convertView.findViewById(R.id.iv_photo);
            convertView.setTag(holder);
            
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        HashMap<String, String> map = list.get(position);
        
        holder.goods_name.setText(map.get("name") + "\t\t" + map.get("roles"));
        holder.tv_danwei.setText(map.get("unit"));
        
        ImageLoader.getInstance().displayImage(map.get("img"), holder.iv_photo, MyApplication.optionGoods);
        
        String price = map.get("price");
        // Both prices must be present in the map, because a null value throws at contains below.
        String oprice = map.get("oprice");
        
        ArrayList<String> list_price = new ArrayList<String>();
        ArrayList<Float> list_price_size = new ArrayList<Float>();
        
        ArrayList<String> list_oprice = new ArrayList<String>();
        ArrayList<Float> list_oprice_size = new ArrayList<Float>();
        
        list_price.add("￥");
        list_price_size.add(14f);
        // For example, "9.90" gives "￥", "9" and ".90", with the whole part drawn largest at 17.
        if (price.contains(".")) {
            int i = price.indexOf(".");
            
            list_price.add(price.substring(0, i));
            list_price.add(price.substring(i, price.length()));
        } else {
            list_price.add(price);
        }
        list_price_size.add(17f);
        list_price_size.add(14f);
        
        list_oprice.add("￥");
        list_oprice_size.add(13f);
        // The old price is split the same way but one point smaller, so "20.00" gives "￥", "20"
        // and ".00" at sizes 13, 15 and 13.
        if (oprice.contains(".")) {
            int i = oprice.indexOf(".");
            
            list_oprice.add(oprice.substring(0, i));
            list_oprice.add(oprice.substring(i, oprice.length()));
        } else {
            list_oprice.add(oprice);
        }
        list_oprice_size.add(15f);
        list_oprice_size.add(13f);
        
        Utils.setTextSize(context, holder.tv_price, list_price, list_price_size);
        Utils.setTextStrikethrough(context, holder.tv_old_price, list_oprice, list_oprice_size);
        // Set on every bind, after the text is filled, so each row of this list shows the old
        // price.
        holder.tv_old_price.setVisibility(View.VISIBLE);
        
        return convertView;
    }
    
    static class ViewHolder {
        TextView goods_name;
        
        TextView tv_price;
        
        TextView tv_old_price;
        
        TextView tv_danwei;
        
        RoundImageView iv_photo;
    }
    
}
