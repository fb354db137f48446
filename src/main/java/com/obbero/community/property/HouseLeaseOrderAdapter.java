/*
 * Reuses PropertyOrderAdapter unchanged; with type left at 1, each row shows the month, late fee,
 * amount and time.
 */
package com.obbero.community.property;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Payment history of parking, house lease and garbage fees; the rows are those of the property
 * fee history ("year", "month", "amount", "overduefine" and "time").
 */
public class HouseLeaseOrderAdapter extends PropertyOrderAdapter {
    
    public HouseLeaseOrderAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        super(context, list);
    }
    
}
