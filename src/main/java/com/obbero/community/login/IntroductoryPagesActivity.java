/*
 * Shows three intro pages, inflated from whats1 to whats3, in a ViewPager through
 * ScanImageAdapter. Only the last page's start view gets the click listener, so the intro can be
 * left only from there. That click sets the first-open flag to false, opens
 * LoginOrRegisterActivity and finishes this screen so Back does not return to it.
 */
package com.obbero.community.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obbero.community.R;
import com.obbero.community.adapter.ScanImageAdapter;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.util.UserInfoUtil;

import java.util.ArrayList;

/**
 * 引导页: shown on first open; the button on the last page clears the first-open flag and goes
 * on to login or register.
 */
public class IntroductoryPagesActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introductory_pages);
		ViewPager whatsnew_viewpager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		ArrayList<View> pages = new ArrayList<View>();
		// Inflated with no parent because ScanImageAdapter adds each view to the pager itself.
		pages.add(getLayoutInflater().inflate(R.layout.whats1, null));
		pages.add(getLayoutInflater().inflate(R.layout.whats2, null));
		View last = getLayoutInflater().inflate(R.layout.whats3, null);
		last.findViewById(R.id.iv_startpage).setOnClickListener(this);
		pages.add(last);
		whatsnew_viewpager.setAdapter(new ScanImageAdapter(pages));
	}

	@Override
	public void onClick(View v) {
		UserInfoUtil.init(this).setIsFirstOpen(this, false);
		startActivity(new Intent(this, LoginOrRegisterActivity.class));
		finish();
	}
}
