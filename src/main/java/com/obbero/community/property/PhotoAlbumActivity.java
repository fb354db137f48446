/*
 * Copies every picture path from the media store into paths, shows them in a grid, and keeps the
 * ticked ones in selected, which the grid's checkboxes mirror. An item tap toggles a path in
 * selected, within maxCount, then redraws the grid. The title bar's right button hands selected
 * back to the caller.
 */
package com.obbero.community.property;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.obbero.community.R;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.Constant;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.Utils;

import java.util.ArrayList;

/**
 * 相册: lists the device's pictures, newest first, and lets the user tick up to 3 less
 * Constant.SELECTIMAGES of them. The title bar's right button returns their paths as the string
 * list extra "data" with RESULT_OK.
 */
public class PhotoAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ArrayList<String> paths;
	private ArrayList<String> selected;
	private int maxCount;
	private AlbumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum);
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTopBarClickListener(this);
		GridView album_gridview = (GridView) findViewById(R.id.album_gridview);

		// The limit shrinks by Constant.SELECTIMAGES: with 1 already chosen, 2 more can be ticked;
		// at 3 or more the limit is 0 or less, and every new tick only shows the toast.
		maxCount = 3 - Constant.SELECTIMAGES;
		selected = new ArrayList<String>();
		paths = new ArrayList<String>();
		// Only the file path column is read; a null cursor leaves paths, and so the grid, empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			// Closed right after copying, so the grid works from the list alone.
			cursor.close();
		}
		adapter = new AlbumAdapter();
		album_gridview.setAdapter(adapter);
		album_gridview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = paths.get(position);
		// A ticked picture can always be unticked, even at the limit.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() < maxCount) {
			selected.add(path);
		} else {
			ToastUtil.makeShortText(this, "最多只能选择" + maxCount + "张图片");
		}
		// Redraws every cell so the checkboxes follow selected.
		adapter.notifyDataSetChanged();
	}

	/** 确定: returns the ticked paths. */
	@Override
	public void rightClick() {
		Intent intent = new Intent();
		// Paths come back in the order they were ticked.
		intent.putStringArrayListExtra(Constant.DATA, selected);
		setResult(RESULT_OK, intent);
		finish();
	}

	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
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
			// A reused cell may show another picture, so both the image and the checkbox are set
			// on every call.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.photoalbum_gridview_item, parent, false);
			}
			ImageView photo_img_view = (ImageView) convertView.findViewById(R.id.photo_img_view);
			CheckBox photo_select = (CheckBox) convertView.findViewById(R.id.photo_select);
			String path = paths.get(position);
			Utils.setImage("file://" + path, photo_img_view);
			photo_select.setChecked(selected.contains(path));
			return convertView;
		}
	}
}
