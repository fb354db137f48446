/*
 * Password change form. updatePwd checks the three fields in a fixed order and shows one toast for
 * the first failed check; if all pass and the network is up, it sends the old and new password
 * with the stored uid and token. result then either signs the user out and opens the login screen,
 * or shows the server's message.
 */
package com.obbero.community.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obbero.community.R;
import com.obbero.community.application.MyApplication;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.login.LoginActivity;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;
import com.obbero.community.util.Utils;

/**
 * 修改密码界面
 */
public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private Button btn_update;//修改
    private EditText et_old_pwd;//原密码
    private EditText et_pwd;//密码
    private EditText et_confirm_pwd;//确认密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        init();
        setListener();
    }

    private void init() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        btn_update = (Button) findViewById(R.id.btn_update);
        et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
    }

    private void setListener() {
        titleBar.setTopBarClickListener(this);
        btn_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                updatePwd();
                break;
        }
    }

    /**
     * 修改密码
     */
    private void updatePwd() {
        // All three inputs are trimmed, so surrounding spaces count toward neither the length
        // check nor the match check.
        String oldPwd = et_old_pwd.getText().toString().trim();
        String newPwd = et_pwd.getText().toString().trim();
        String newConfirmPwd = et_confirm_pwd.getText().toString().trim();
        if (Utils.isEmpty(oldPwd)) {
            ToastUtil.makeShortText(this, "请输入原密码");
        } else if (Utils.isEmpty(newPwd)) {
            ToastUtil.makeShortText(this, "请输入密码");
        } else if (newPwd.length() < 6 || newPwd.length() > 20) {
            ToastUtil.makeShortText(this, "请输入6-20位密码");
        } else if (!Utils.isPassword(newPwd)) {
            ToastUtil.makeShortText(this, "密码格式不正确");
        } else if (Utils.isEmpty(newConfirmPwd)) {
            ToastUtil.makeShortText(this, "请输入确认密码");
        } else if (!newPwd.equals(newConfirmPwd)) {
            ToastUtil.makeShortText(this, "密码不一致");
        } else if (Utils.isNetworkConnected(this)) {
            UserInfoUtil userInfoUtil = UserInfoUtil.init(this);
            String uid = userInfoUtil.getUserInfo().getUid();
            String token = userInfoUtil.getUserInfo().getUsertoken();
            // The request is sent only when uid and token pass Utils.noArrayNull; otherwise the
            // tap does nothing and shows no message.
            if (Utils.noArrayNull(uid, token)) {
                showWaitDialog();
                RequestMethod.UpdatePassword(this, uid, token, oldPwd, newPwd);
            }
        } else {
            ToastUtil.makeShortText(this, "请检查网络！");
        }
    }

    @Override
    public void result(String data, boolean state, int method) {
        super.result(data, state, method);
        switch (method) {
            case HttpStaticApi.HTTP_UPDATEPASSWORD:
                // Parsed before the state check because the failure branch needs the server's
                // message.
                Bundle bundle = ParserUtil.parserBase(data);
                if (state) {
                    ToastUtil.makeShortText(this, "修改成功，请重新登录");
                    MyApplication.exitApp(this);
                    // Clearing the stored uid after MyApplication.exitApp means the next screen
                    // starts without a signed-in user.
                    UserInfoUtil.init(this).putValue("uid", "");
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    String message = bundle.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(this, message);
                }
                break;
        }
    }
}
