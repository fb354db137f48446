/*
 * Reuses NoticeAdapter's rows and binding for the user's messages, then hides the title view of
 * each row after it is bound. Because the hiding runs on every getView, recycled rows stay hidden
 * too, while the parent class still sets the title text.
 */
package com.obbero.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obbero.community.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the user's messages in the notices' rows; each row map supplies "content" and "time".
 */
public class MyMessageAdapter extends NoticeAdapter {

    public MyMessageAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Messages have no title; the row's title line is for notices.
        view.findViewById(R.id.tv_title).setVisibility(View.GONE);
        return view;
    }
}
