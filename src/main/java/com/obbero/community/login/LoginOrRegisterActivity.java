/*
 * Offers two buttons that open LoginActivity or RegisterActivity. This screen is not finished when
 * either one opens, so Back from login or register returns here.
 */
package com.obbero.community.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obbero.community.R;
import com.obbero.community.base.BaseActivity;

/**
 * 登录或注册: where a user who is not signed in starts.
 */
public class LoginOrRegisterActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_or_register);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.register_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons registered in onCreate reach here; any other id matches no case and
		// does nothing.
		switch (v.getId()) {
		case R.id.login_btn:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.register_btn:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		}
	}
}
