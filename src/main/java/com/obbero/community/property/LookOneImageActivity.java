/*
 * Shows one local image file, passed as the "path" extra, in a zoomable view, and closes the
 * screen when the image is tapped. The file is loaded only when no "url" extra is present;
 * otherwise nothing is loaded here.
 */
package com.obbero.community.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obbero.community.R;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.squareup.picasso.Picasso;

import java.io.File;

public class LookOneImageActivity extends Activity {

	private Intent bigIntent;
	private String path;

	private PhotoViewAttacher mAttacher;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookoneimage);
		ImageView mImageView = (ImageView) findViewById(R.id.iv_photo);
		// Both extras are checked, so a "path" is ignored whenever a "url" extra is also supplied.
		bigIntent = getIntent();
		if (!bigIntent.hasExtra("url")
				&& bigIntent.hasExtra("path")) {
			path = bigIntent.getStringExtra("path");
			Picasso.with(this).load(new File(path)).placeholder(R.drawable.ic_launcher).into(mImageView);
		}

		// Now just add PhotoViewAttacher to the ImageView!
		mAttacher = new PhotoViewAttacher(mImageView);

		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the attacher created in onCreate along with the screen.
		mAttacher.cleanup();
	}

}
