/*
 * Builds twelve month tiles from the first twelve entries of the given list, each with a
 * toggleable state. initData turns each entry's statue into an integer state and pairs it with
 * three drawables for that month. getView picks the drawable matching the state. onClick,
 * registered once per inflated tile, flips a tile between states 0 and 2 and redraws the grid. The
 * states live in checkState, which getCheckState returns as the live list, so the caller reads the
 * tapped choices from there.
 */
package com.obbero.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obbero.community.R;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The adapter is its own click listener, so tile clicks change its checkState directly.
 */
public class PayMentMonthAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflater;

    private ArrayList<HashMap<String, String>> list;

    /**
     * Holds one map per month with the parsed state, the selected, unselected and defulat drawable
     * ids, and the month number. It stays empty unless initData saw at least twelve entries.
     */
    private ArrayList<HashMap<String, Integer>> checkState;

    public PayMentMonthAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;

        initData();
    }

    private void initData() {
        checkState = new ArrayList<HashMap<String, Integer>>();
        // With fewer than twelve entries nothing is added, checkState stays empty and getCount
        // returns 0, so no tiles appear. Entries after the twelfth are never read.
        if (list.size() >= 12) {
            HashMap<String, Integer> one = new HashMap<String, Integer>();
            // Entry index i becomes month i + 1. Its state is parsed from the statue string by
            // StringUtil.toInt, which is given 0 as its second argument.
            one.put("state", StringUtil.toInt(list.get(0).get(ParserUtil.STATUE), 0));
            one.put("selected", R.drawable.selected_001);
            // The month number is stored for whoever reads getCheckState; this class never reads
            // it back.
            one.put("month", 1);
            one.put("unselected", R.drawable.unselected_001);
            one.put("defulat", R.drawable.defulat_001);
            checkState.add(one);

            HashMap<String, Integer> two = new HashMap<String, Integer>();
            two.put("state", StringUtil.toInt(list.get(1).get(ParserUtil.STATUE), 0));
            two.put("selected", R.drawable.selected_002);
            two.put("unselected", R.drawable.unselected_002);
            two.put("month", 2);
            two.put("defulat", R.drawable.defulat_002);
            checkState.add(two);

            HashMap<String, Integer> three = new HashMap<String, Integer>();
            three.put("state", StringUtil.toInt(list.get(2).get(ParserUtil.STATUE), 0));
            three.put("selected", R.drawable.selected_003);
            three.put("unselected", R.drawable.unselected_003);
            three.put("defulat", R.drawable.defulat_003);
            three.put("month", 3);
            checkState.add(three);

            HashMap<String, Integer> four = new HashMap<String, Integer>();
            four.put("state", StringUtil.toInt(list.get(3).get(ParserUtil.STATUE), 0));
            four.put("selected", R.drawable.selected_004);
            four.put("month", 4);
            four.put("unselected", R.drawable.unselected_004);
            four.put("defulat", R.drawable.defulat_004);
            checkState.add(four);

            HashMap<String, Integer> five = new HashMap<String, Integer>();
            five.put("state", StringUtil.toInt(list.get(4).get(ParserUtil.STATUE), 0));
            five.put("selected", R.drawable.selected_005);
            five.put("unselected", R.drawable.unselected_005);
            five.put("month", 5);
            five.put("defulat", R.drawable.defulat_005);
            checkState.add(five);

            HashMap<String, Integer> six = new HashMap<String, Integer>();
            six.put("state", StringUtil.toInt(list.get(5).get(ParserUtil.STATUE), 0));
            six.put("selected", R.drawable.selected_006);
            six.put("unselected", R.drawable.unselected_006);
            six.put("month", 6);
            six.put("defulat", R.drawable.defulat_006);
            checkState.add(six);

            HashMap<String, Integer> seven = new HashMap<String, Integer>();
            seven.put("state", StringUtil.toInt(list.get(6).get(ParserUtil.STATUE), 0));
            seven.put("selected", R.drawable.selected_007);
            seven.put("unselected", R.drawable.unselected_007);
            seven.put("month", 7);
            seven.put("defulat", R.drawable.defulat_007);
            checkState.add(seven);

            HashMap<String, Integer> eight = new HashMap<String, Integer>();
            eight.put("state", StringUtil.toInt(list.get(7).get(ParserUtil.STATUE), 0));
            eight.put("selected", R.drawable.selected_008);
            eight.put("month", 8);
            eight.put("unselected", R.drawable.unselected_008);
            eight.put("defulat", R.drawable.defulat_008);
            checkState.add(eight);

            HashMap<String, Integer> nine = new HashMap<String, Integer>();
            nine.put("state", StringUtil.toInt(list.get(8).get(ParserUtil.STATUE), 0));
            nine.put("selected", R.drawable.selected_009);
            nine.put("unselected", R.drawable.unselected_009);
            nine.put("month", 9);
            nine.put("defulat", R.drawable.defulat_009);
            checkState.add(nine);

            HashMap<String, Integer> ten = new HashMap<String, Integer>();
            ten.put("state", StringUtil.toInt(list.get(9).get(ParserUtil.STATUE), 0));
            ten.put("selected", R.drawable.selected_010);
            ten.put("unselected", R.drawable.unselected_010);
            ten.put("month", 10);
            ten.put("defulat", R.drawable.defulat_0010);
            checkState.add(ten);

            HashMap<String, Integer> eleven = new HashMap<String, Integer>();
            eleven.put("state", StringUtil.toInt(list.get(10).get(ParserUtil.STATUE), 0));
            eleven.put("selected", R.drawable.selected_011);
            eleven.put("unselected", R.drawable.unselected_011);
            eleven.put("month", 11);
            eleven.put("defulat", R.drawable.defulat_0011);
            checkState.add(eleven);

            HashMap<String, Integer> tweleve = new HashMap<String, Integer>();
            tweleve.put("state", StringUtil.toInt(list.get(11).get(ParserUtil.STATUE), 0));
            tweleve.put("selected", R.drawable.selected_012);
            tweleve.put("month", 12);
            tweleve.put("unselected", R.drawable.unselected_012);
            tweleve.put("defulat", R.drawable.defulat_0012);
            checkState.add(tweleve);
        }
    }

    @Override
    public int getCount() {
        // The tile count comes from checkState, not from the source list, so it is either 0 or 12.
        return checkState.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_payment_month, null);
            holder = new ViewHolder();
            holder.iv_month = (ImageView) convertView.findViewById(R.id.iv_month);

            // Attached only when a tile is inflated. Because one handler serves every tile, it
            // finds the month through the view's tag, which getView refreshes on each bind.
            holder.iv_month.setOnClickListener(this);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // the tag holds the month position read back in onClick
        holder.iv_month.setTag(position);

        // State 0 shows the unselected image, 1 the defulat image and 2 the selected image. Any
        // other value sets no image, so a recycled tile keeps its previous picture.
        HashMap<String, Integer> map = checkState.get(position);

        if (map.get("state") == 0) {
            holder.iv_month.setImageResource(map.get("unselected"));
        }

        if (map.get("state") == 1) {
            holder.iv_month.setImageResource(map.get("defulat"));
        }
        if (map.get("state") == 2) {
            holder.iv_month.setImageResource(map.get("selected"));
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView iv_month;
    }

    /**
     * Returns the adapter's own list, not a copy, so the caller sees every toggle, and edits by
     * the caller show on the next redraw.
     */
    public ArrayList<HashMap<String, Integer>> getCheckState() {
        return checkState;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.iv_month:
                HashMap<String, Integer> map = checkState.get(position);
                // Only states 0 and 2 toggle; a state 1 tile, drawn with the defulat image,
                // ignores taps. For example, if entry 3 reads "0", month 4 shows unselected_004,
                // turns to selected_004 on a tap and back on the next.
                if (map.get("state") == 0) {
                    checkState.get(position).put("state", 2);
                    // Makes the grid call getView again, which redraws the tapped tile from its
                    // new state.
                    notifyDataSetChanged();
                } else if (map.get("state") == 2) {
                    checkState.get(position).put("state", 0);
                    notifyDataSetChanged();
                }

                break;

            default:
                break;
        }
    }

}
