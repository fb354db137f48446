/*
 * Password reset screen: it requests a verification code for a phone number, then submits the
 * phone, code and new password. getCode() starts the 60-second TimeCount as soon as the request is
 * sent. resetPwd() validates every field locally before calling RequestMethod.findPassword.
 * Responses reach result(), which only shows a toast for the code request and, on a successful
 * reset, opens LoginActivity and finishes this screen. onDestroy() cancels the countdown so the
 * timer stops touching the button.
 */
package com.obbero.community.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obbero.community.R;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.Utils;

/**
 * 忘记密码
 */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone, et_code, et_pwd, et_confirm_pwd;
    private Button btn_reset_ok, btn_getcode;
    /**
     * Captured at click time by getCode() and resetPwd().
     */
    private String phone, code, password, repassword;
    private TimeCount timeCount;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        init();
        setListener();
    }

    private void init() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
        btn_getcode = (Button) findViewById(R.id.btn_getcode);
        btn_reset_ok = (Button) findViewById(R.id.btn_reset_ok);
        // One minute at one-second ticks; the same timer object is restarted on each send.
        timeCount = new TimeCount(60000, 1000);

    }

    private void setListener() {
        titleBar.setTopBarClickListener(this);
        btn_getcode.setOnClickListener(this);
        btn_reset_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcode:
                getCode();
                break;
            case R.id.btn_reset_ok:
                resetPwd();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        phone = et_phone.getText().toString().trim();
        if (Utils.isEmpty(phone)) {
            ToastUtil.makeShortText(ResetPwdActivity.this, "请输入手机号");
        } else if (!Utils.isPhoneNumber(phone)) {
            ToastUtil.makeShortText(ResetPwdActivity.this, "请输入正确的手机号");
        } else if (Utils.isNetworkConnected(this)) {
            // Unlike registration, the countdown starts before the request is sent and runs even
            // if the server rejects it, so the button stays disabled for the full minute either
            // way.
            timeCount.start();
            RequestMethod.getCodeForgetPwd(ResetPwdActivity.this, phone);
        } else {
            ToastUtil.makeShortText(ResetPwdActivity.this, "请检查网络！");
        }
    }

    /**
     * 修改密码
     */
    private void resetPwd() {
        phone = et_phone.getText().toString().trim();
        code = et_code.getText().toString().trim();
        password = et_pwd.getText().toString().trim();
        repassword = et_confirm_pwd.getText().toString().trim();
        // These are the same ordered checks as registration, minus the agreement checkbox. The
        // first failing check shows its toast, and nothing is sent.
        if (Utils.isEmpty(phone)) {
            ToastUtil.makeShortText(ResetPwdActivity.this, "请输入手机号");
        } else if (!Utils.isPhoneNumber(phone)) {
            ToastUtil.makeShortText(ResetPwdActivity.this, "请输入正确的手机号");
        } else if (Utils.isEmpty(code)) {
            ToastUtil.makeShortText(ResetPwdActivity.this, "请输入验证码");
        } else if (Utils.isEmpty(password)) {
            ToastUtil.makeShortText(ResetPwdActivity.this, "请输入密码");
        } else if (password.length() < 6 || password.length() > 20) {
            ToastUtil.makeShortText(ResetPwdActivity.this, "请输入6-20位密码");
        } else if (!Utils.isPassword(password)) {
            ToastUtil.makeShortText(ResetPwdActivity.this, "密码格式不正确");
        } else if (Utils.isEmpty(repassword)) {
            ToastUtil.makeShortText(ResetPwdActivity.this, "请输入确认密码");
        } else if (!password.equals(repassword)) {
            ToastUtil.makeShortText(ResetPwdActivity.this, "密码不一致");
        } else if (Utils.isNetworkConnected(this)) {
            showWaitDialog();
            // The argument order here is phone, code, password.
            RequestMethod.findPassword(ResetPwdActivity.this, phone, code, password);
        } else {
            ToastUtil.makeShortText(ResetPwdActivity.this, "请检查网络！");
        }
    }

    @Override
    public void result(String data, boolean state, int method) {
        super.result(data, state, method);
        Bundle bundle;
        switch (method) {
            case HttpStaticApi.HTTP_GETCODE:// 验证码
                bundle = ParserUtil.parserGetCode(data);
                // There is no timer action on either outcome, because getCode() already started
                // the timer.
                if (state) {
                    ToastUtil.makeShortText(ResetPwdActivity.this, "验证码已发送");
                } else {
                    String message = bundle.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(ResetPwdActivity.this, message);
                }
                break;
            case HttpStaticApi.HTTP_FINDPASSWORD:// 修改密码
                bundle = ParserUtil.parserFindPassword(data);
                if (state) {
                    ToastUtil.makeShortText(ResetPwdActivity.this, "密码修改成功");
                    // LoginActivity is started before finish(), so this screen closes and the user
                    // lands on login to sign in with the new password.
                    Intent intent = new Intent(ResetPwdActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    String message = bundle.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(ResetPwdActivity.this, message);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks from updating btn_getcode after the activity is destroyed.
        timeCount.cancel();
    }

    /**
     * Same countdown as in registration: 59999 ms left reads 59 seconds, and onFinish re-enables
     * the button with a resend label.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_getcode.setText("重新发送");
            btn_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_getcode.setClickable(false);
            btn_getcode.setText((millisUntilFinished / 1000) + "秒后获取验证码");
        }
    }

}
