/*
 * Binds a list of repair records, each a map of string fields, to ListView rows, reusing inflated
 * rows through a ViewHolder kept in each row's tag. getView reads the type, content, time and
 * statue keys of the row's map. It uses them to pick an icon and label, format the time through
 * Utils.LongTimeChangeTwo and choose a status label. A listener set through
 * setOnItemsClickListener receives the row position when that row's estimate button is tapped.
 */
package com.obbero.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class FixedAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    
    /**
     * The caller's list is held by reference, not copied, so rows added or removed by the caller
     * appear after notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> list;
    
    public FixedAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }
    
    /**
     * Null until set; the click handler checks for null, so taps on the button do nothing before a
     * listener is registered.
     */
    private OnItemsClickListener onItemsClickListener;
    
    public void setOnItemsClickListener(OnItemsClickListener onItemsClickListener) {
        this.onItemsClickListener = onItemsClickListener;
    }
    
    /**
     * Notified when the estimate button of a row is clicked.
     */
    public interface OnItemsClickListener {
        public void onItemsClick(int position);
    }
    
    @Override
    public int getCount() {
        return list.size();
    }
    
    @Override
    public Object getItem(int arg0) {
        // getItem and getItemId return placeholders for every row, so a listener must look up the
        // row in its own list by the position it is given.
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
            convertView = inflater.inflate(R.layout.lv_repair_record_item, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.btn_estimate = (Button) convertView.findViewById(R.id.btn_estimate);
            convertView.setTag(holder);
            
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // A new handler is set on every bind, not only at inflation, so a recycled row reports the
        // position it shows now rather than the one it was first built for.
        holder.btn_estimate.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (onItemsClickListener != null) {
                    onItemsClickListener.onItemsClick(position);
                }
            }
        });
        
        HashMap<String, String> map = list.get(position);
        
        // Type "1" selects the public icon and label, and any other value selects the personal
        // ones. A map without a type key makes equals throw NullPointerException.
        if (map.get("type").equals("1")) {
            holder.iv_type.setImageResource(R.drawable.public_icon);
            holder.tv_type.setText("公共报修");
        } else {
            holder.iv_type.setImageResource(R.drawable.personal_icon);
            holder.tv_type.setText("个人报修");
        }
        
        holder.tv_title.setText(map.get("content"));
        holder.tv_time.setText(Utils.LongTimeChangeTwo(map.get("time")));
        
        String statue = map.get("statue");
        // A recycled row may still show the button of a status 5 row.
        holder.btn_estimate.setVisibility(View.INVISIBLE);
        
        // Statue values 1 to 6 each set one label. Any other value sets none, so the row keeps the
        // label of its earlier bind while the button stays hidden.
        if (statue.equals("1")) {
            holder.tv_state.setText("未受理");
        } else if (statue.equals("2")) {
            holder.tv_state.setText("已受理");
        } else if (statue.equals("3")) {
            holder.tv_state.setText("待解决");
        } else if (statue.equals("4")) {
            holder.tv_state.setText("解决中");
        } else if (statue.equals("5")) {
            holder.tv_state.setText("已解决");
            // Only status 5 shows the estimate button.
            holder.btn_estimate.setVisibility(View.VISIBLE);
        } else if (statue.equals("6")) {
            holder.tv_state.setText("已完成");
            holder.btn_estimate.setVisibility(View.INVISIBLE);
        }
        
        return convertView;
    }
    
    static class ViewHolder {
        TextView tv_title;
        
        TextView tv_time;
        
        TextView tv_type;
        
        ImageView iv_type;
        
        TextView tv_state;
        
        Button btn_estimate;
    }
    
}
