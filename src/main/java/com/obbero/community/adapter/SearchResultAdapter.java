/*
 * Binds a list of string maps, one per goods item, to rows of the lv_hotbuy_item layout for a
 * ListView. getView reuses rows through a ViewHolder kept in each row's tag. It fills in name,
 * roles and the ParserUtil.UNIT value, and loads the img URL through the shared ImageLoader. The
 * current and old prices are split into the ￥ sign, the whole part and the decimal part, each with
 * its own text size, and handed to Utils. The old price is hidden when oprice is empty.
 */
package com.obbero.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.application.MyApplication;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * One map per row, read by the keys name, roles, img, price, oprice and ParserUtil.UNIT; the
	 * constructor keeps the reference it is given rather than a copy.
	 */
	private ArrayList<HashMap<String, String>> list;
	private Context context;

	public SearchResultAdapter(Context context,
			ArrayList<HashMap<String, String>> list) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated only for a new row; a recycled convertView already carries its ViewHolder
			// in its tag, so the view lookups below run once per row view.
			convertView = inflater.inflate(R.layout.lv_hotbuy_item, null);
			holder = new ViewHolder();
			holder.goods_name = (TextView) convertView
					.findViewById(R.id.goods_name);
			holder.tv_danwei = (TextView) convertView
					.findViewById(R.id.tv_danwei);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_old_price = (TextView) convertView
					.findViewById(R.id.tv_old_price);
			holder.iv_photo = (ImageView) convertView
					.findViewById(R.id.iv_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = list.get(position);
		// Name and roles share one text view, joined by two tab characters.
		holder.goods_name.setText(map.get("name") + "\t\t" + map.get("roles"));
		holder.tv_danwei.setText(map.get(ParserUtil.UNIT));
		ImageLoader.getInstance().displayImage(map.get("img"),
				holder.iv_photo, MyApplication.optionGoods);

		String price = map.get("price");// 价格

		// From here on, list names this local text list and shadows the adapter's data list. For
		// price 12.50 it becomes ￥, 12, .50 at sizes 14, 17, 14; the dot stays with the decimal
		// part.
		ArrayList<String> list = new ArrayList<String>();
		ArrayList<Float> priceSizes = new ArrayList<Float>();
		list.add("￥");
		priceSizes.add(14f);
		if (price.contains(".")) {
			int index1 = price.indexOf(".");
			list.add(price.substring(0, index1));
			list.add(price.substring(index1, price.length()));
		} else {
			list.add(price);
		}
		priceSizes.add(17f);
		priceSizes.add(14f);
		Utils.setTextSize(context, holder.tv_price, list, priceSizes);

		String oprice = map.get("oprice");
		// The old price is struck through at the smaller sizes 13, 15, 13, and shown only when
		// oprice is non-empty.
		if (!Utils.isEmpty(oprice)) {
			ArrayList<String> opriceTexts = new ArrayList<String>();
			ArrayList<Float> opriceSizes = new ArrayList<Float>();
			opriceTexts.add("￥");
			opriceSizes.add(13f);
			if (oprice.contains(".")) {
				int index1 = oprice.indexOf(".");
				opriceTexts.add(oprice.substring(0, index1));
				opriceTexts.add(oprice.substring(index1, oprice.length()));
			} else {
				opriceTexts.add(oprice);
			}
			opriceSizes.add(15f);
			opriceSizes.add(13f);
			Utils.setTextStrikethrough(context, holder.tv_old_price, opriceTexts,
					opriceSizes);
			holder.tv_old_price.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so a recycled row that had an old price doesn't keep the
			// empty space; the VISIBLE call above restores it when the row is reused.
			holder.tv_old_price.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {

		ImageView iv_photo;
		TextView goods_name;
		TextView tv_danwei;
		TextView tv_price;
		TextView tv_old_price;
	}
}
