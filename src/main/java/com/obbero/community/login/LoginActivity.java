/*
 * Login screen that validates a phone number and password, sends the login request and handles its
 * response. Clicks from the button, the forgot-password text and the title bar all route back into
 * this activity, which opens the registration or reset screens or calls login(). login() issues
 * RequestMethod.login only after every local check passes and a network connection exists. The
 * outcome arrives later in result(), keyed by HttpStaticApi.HTTP_LOGIN. On success, result()
 * stores the returned profile fields in UserInfoUtil, calls MyApplication.exitApp and then starts
 * the home page.
 */
package com.obbero.community.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.application.MyApplication;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.homepage.HomePageActivity;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;
import com.obbero.community.util.Utils;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private Button login_btn;
    private TextView tv_forget_pwd;
    private TitleBar titleBar;
    private EditText phone_et, password_et;
    /**
     * Last values read by login(); they are trimmed, so surrounding spaces never reach the
     * request.
     */
    private String phone, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        // Runs after initView() because setListener() dereferences the views that initView() looks
        // up.
        setListener();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        login_btn = (Button) findViewById(R.id.login_btn);
        phone_et = (EditText) findViewById(R.id.phone_et);
        password_et = (EditText) findViewById(R.id.password_et);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);

    }

    private void setListener() {
        titleBar.setTopBarClickListener(this);
        login_btn.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
    }

    /**
     * Handler for the title bar's right button, reached through the listener registered in
     * setListener(); it opens registration.
     */
    @Override
    public void rightClick() {
        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:// 登陆
                login();
                break;
            case R.id.tv_forget_pwd:// 忘记密码
                Intent intent = new Intent(LoginActivity.this, ResetPwdActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 登陆
     */
    private void login() {
        // The checks run in a fixed order and stop at the first failure, so only one toast
        // appears. For example, an empty phone reports the missing number even if the password is
        // also empty.
        phone = phone_et.getText().toString().trim();
        password = password_et.getText().toString().trim();
        if (Utils.isEmpty(phone)) {
            ToastUtil.makeShortText(LoginActivity.this, "请输入手机号");
        } else if (!Utils.isPhoneNumber(phone)) {
            ToastUtil.makeShortText(LoginActivity.this, "请输入正确的手机号");
        } else if (Utils.isEmpty(password)) {
            ToastUtil.makeShortText(LoginActivity.this, "请输入密码");
        } else if (Utils.isNetworkConnected(this)) {
            // The wait dialog is shown only when a request is actually sent; every earlier branch
            // returns without one.
            showWaitDialog();
            RequestMethod.login(this, phone, password);
        } else {
            ToastUtil.makeShortText(LoginActivity.this, "请检查网络！");
        }
    }

    @Override
    public void result(String data, boolean state, int method) {
        super.result(data, state, method);
        // The response is parsed before the method switch, so parserLogin runs for every callback
        // this activity receives, not only for the login one.
        Bundle bundle = ParserUtil.parserLogin(data);
        switch (method) {
            case HttpStaticApi.HTTP_LOGIN:
                // Success is decided by the state argument. The parsed state value is consulted
                // only when the request failed: -1 selects the not-approved message, and any other
                // value shows the server message.
                int states = bundle.getInt(ParserUtil.STATE);
                if (state) {
                    String uid = bundle.getString(ParserUtil.UID);
                    String name = bundle.getString(ParserUtil.NAME);
                    String username = bundle.getString(ParserUtil.USERNAME);
                    String telephone = bundle.getString(ParserUtil.TELEPHONE);
                    String community = bundle.getString(ParserUtil.COMMUNITY);
                    String addressDetail = bundle.getString(ParserUtil.ADDRESSDETAIL);
                    String img = bundle.getString(ParserUtil.IMG);
                    String token = bundle.getString(ParserUtil.USERTOKEN);
                    String idcard = bundle.getString(ParserUtil.IDCARD);
                    String community_name = bundle.getString(ParserUtil.COMMUNITY_NAME);
                    // Each profile field is stored under a fixed key string, such as the token
                    // under usertoken, so any reader of UserInfoUtil must use the identical key.
                    UserInfoUtil userInfoUtil = UserInfoUtil.init(this);
                    userInfoUtil.putValue("uid", uid);
                    userInfoUtil.putValue("usertoken", token);
                    userInfoUtil.putValue("name", name);
                    userInfoUtil.putValue("username", username);
                    userInfoUtil.putValue("telephone", telephone);
                    userInfoUtil.putValue("img", img);
                    userInfoUtil.putValue("community", community);
                    userInfoUtil.putValue("addressDetail", addressDetail);
                    userInfoUtil.putValue("IDCard", idcard);
                    userInfoUtil.putValue("community_name", community_name);
                    // Called before startActivity, so the home page is launched last.
                    MyApplication.exitApp(LoginActivity.this);
                    Intent intent = new Intent(LoginActivity.this, HomePageActivity.class);
                    startActivity(intent);
                } else if (states == -1) {
                    ToastUtil.makeShortText(LoginActivity.this, "用户审核未通过");
                } else {
                    String message = bundle.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(LoginActivity.this, message);
                }
                break;
        }
    }

}
