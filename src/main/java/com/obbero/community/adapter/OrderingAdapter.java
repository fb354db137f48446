/*
 * Adds nothing to RepairRecordAdapter; it binds the same rows, with the estimate button hidden,
 * for its own list of repairs.
 */
package com.obbero.community.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the repairs still in progress; the rows are the same as in the repair record list.
 */
public class OrderingAdapter extends RepairRecordAdapter {
    
    public OrderingAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        super(context, list);
    }
    
}
