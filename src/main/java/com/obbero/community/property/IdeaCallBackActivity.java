/*
 * Lets the user collect image paths in a grid whose last tile is a marker entry (the addpic
 * string) rather than a path. Tapping the marker opens a dialog offering the album or the camera.
 * Both choices return through onActivityResult, where each path goes through
 * PicCameraLocalUtil.revitionImageSize and is inserted just before the marker. Tapping any other
 * tile removes that image. After each change, the static Constant.SELECTIMAGES is set to the
 * number of real images, which is the list size minus one while the marker is present.
 */
package com.obbero.community.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obbero.community.R;
import com.obbero.community.adapter.PublishPicAdpter;
import com.obbero.community.util.Constant;
import com.obbero.community.util.PicCameraLocalUtil;
import com.obbero.community.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 物业
 */
public class IdeaCallBackActivity extends Activity implements
		PhotoDialog.PhotoItemClickListener {

	private GridView mgv_content;
	/**
	 * Image paths in display order; every insert goes in front of the marker, so the marker, when
	 * present, stays the last element.
	 */
	private ArrayList<String> bitmap_list;
	private String addpic;
	private PublishPicAdpter adapter;
	private final static int REQUEST_CODE_GALLERY = 0x1;
	private File cameraFile;
	private PhotoDialog photoDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum_gridview);
		// init must run before setListener, because setListener registers listeners on the dialog
		// and grid that init creates.
		init();
		setListener();
		initDate();
	}

	private void initDate() {
		// Reset to zero so that it matches the list below, which starts with only the marker.
		Constant.SELECTIMAGES = 0;
		addpic = "0x11@type_add";
		bitmap_list = new ArrayList<String>();
		bitmap_list.add(addpic);
		adapter = new PublishPicAdpter(IdeaCallBackActivity.this, bitmap_list);
		mgv_content.setAdapter(adapter);
	}

	private void init() {
		mgv_content = (GridView) findViewById(R.id.photo_gridview);
		photoDialog = new PhotoDialog(this, R.style.MyDialogStyleBottom);
	}

	private void setListener() {
		photoDialog.setItemClickListener(this);
		mgv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: with [a, b, c] and no marker, tapping b leaves [a, c]; size 2 is below
				// 3, so the marker is appended and SELECTIMAGES becomes 2.
				String item = bitmap_list.get(position);
				if (!addpic.equals(item)) {
					bitmap_list.remove(position);
					if (bitmap_list.size() < 3
							&& !bitmap_list.contains(addpic)) {
						bitmap_list.add(bitmap_list.size(), addpic);
					}
					if (bitmap_list.contains(addpic)) {
						Constant.SELECTIMAGES = bitmap_list.size() - 1;
					} else {
						Constant.SELECTIMAGES = bitmap_list.size();

					}
					adapter.notifyDataSetChanged();
				} else {
					photoDialog.show();
				}

			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_GALLERY:
				// 图库

				if (data != null && data.hasExtra("data")) {
					ArrayList<String> paths = data
							.getStringArrayListExtra("data");
					ArrayList<String> spaths = new ArrayList<String>();
					for (int j = 0; j < paths.size(); j++) {
						try {
							String spath = PicCameraLocalUtil
									.revitionImageSize(paths.get(j),
											IdeaCallBackActivity.this);
							spaths.add(spath);
						} catch (IOException e) {
							e.printStackTrace();
							// A failed image is skipped with a toast, so spaths may hold fewer
							// entries than paths.
							ToastUtil.makeShortText(IdeaCallBackActivity.this, "图片读取失败");
						}
					}
					// The marker sits at index size-1. When an insert brings the list to exactly
					// four entries (three images plus the marker), the marker is dropped so no add
					// tile is shown.
					bitmap_list.addAll(bitmap_list.size() - 1, spaths);
					if (bitmap_list.size() == 4) {
						bitmap_list.remove(addpic);
					}
					if (bitmap_list.contains(addpic)) {
						Constant.SELECTIMAGES = bitmap_list.size() - 1;
					} else {
						Constant.SELECTIMAGES = bitmap_list.size();
					}
					adapter.notifyDataSetChanged();
				}

				break;
			case Constant.REQUEST_CODE_CAMERA:
				// 拍照
				if (cameraFile != null && cameraFile.exists()) {
					String path = cameraFile.getAbsolutePath();
					try {
						path = PicCameraLocalUtil.revitionImageSize(path,
								IdeaCallBackActivity.this);
					} catch (IOException e) {
						e.printStackTrace();
					}
					bitmap_list.add(bitmap_list.size() - 1, path);
					if (bitmap_list.size() == 4) {
						bitmap_list.remove(addpic);
					}
					if (bitmap_list.contains(addpic)) {
						Constant.SELECTIMAGES = bitmap_list.size() - 1;
					} else {
						Constant.SELECTIMAGES = bitmap_list.size();
					}
					adapter.notifyDataSetChanged();
				}
				break;
			}

		}
	}

	@Override
	public void album() {
		Intent intent = new Intent(this, PhotoAlbumActivity.class);
		startActivityForResult(intent, REQUEST_CODE_GALLERY);

	}

	@Override
	public void takephoto() {
		// The returned file is kept so the REQUEST_CODE_CAMERA branch of onActivityResult can read
		// it.
		cameraFile = PicCameraLocalUtil.selectPicFromCamera(cameraFile, this);

	}

}
