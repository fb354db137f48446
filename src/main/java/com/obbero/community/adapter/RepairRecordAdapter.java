/*
 * Reuses FixedAdapter's rows and binding for repair reports and, after each row is bound, makes
 * the estimate button invisible. INVISIBLE keeps the button's space in the row, so the other views
 * do not shift, and because it is set on every bind, recycled rows stay hidden as well.
 */
package com.obbero.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obbero.community.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists repair reports in FixedAdapter's rows; each row map supplies "type", "content", "time" and
 * "statue". These lists offer no estimate, so the row's estimate button stays hidden.
 */
public class RepairRecordAdapter extends FixedAdapter {
    
    public RepairRecordAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        super(context, list);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.findViewById(R.id.btn_estimate).setVisibility(View.INVISIBLE);
        return view;
    }
    
}
