/*
 * Registration screen: the user requests an SMS verification code, fills in the password fields,
 * accepts the agreement and submits. getCode() and nextStep() validate input locally and then fire
 * RequestMethod.getCode or RequestMethod.regist. Both answers come back through result(),
 * distinguished by the method constant. A successful code request starts the 60-second TimeCount,
 * which disables the code button until it finishes. A successful registration stores the phone
 * under the name key and moves on to UserInfomationActivity with the password. The phone and
 * password fields are shared between the click handlers and result(), so result() uses whatever
 * the last handler read.
 */
package com.obbero.community.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;
import com.obbero.community.util.Utils;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone, et_code, et_pwd, et_confirm_pwd;
    private Button btn_regist_ok, btn_getcode;
    private CheckBox ck_agree;
    private TextView tv_agreement;
    /**
     * Written by nextStep() and getCode() at click time and read again in result() when the
     * response arrives.
     */
    private String phone, code, password, repassword;
    /**
     * Countdown for the code button; it is created once in initView() and restarted for each
     * successful code request.
     */
    private TimeCount timeCount;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initView();
        setListener();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        btn_regist_ok = (Button) findViewById(R.id.btn_regist_ok);
        btn_getcode = (Button) findViewById(R.id.btn_getcode);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
        ck_agree = (CheckBox) findViewById(R.id.ck_agree);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        // 60000 ms in total with a 1000 ms interval, so onTick fires about once per second for one
        // minute.
        timeCount = new TimeCount(60000, 1000);

    }

    private void setListener() {
        titleBar.setTopBarClickListener(this);
        btn_regist_ok.setOnClickListener(this);
        btn_getcode.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_regist_ok:
                nextStep();
                break;
            case R.id.btn_getcode:
                getCode();
                break;
            case R.id.tv_agreement:
                Intent intent = new Intent(RegisterActivity.this, RegistAgreementActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 跳到下一步
     */
    private void nextStep() {
        phone = et_phone.getText().toString().trim();
        code = et_code.getText().toString().trim();
        password = et_pwd.getText().toString().trim();
        repassword = et_confirm_pwd.getText().toString().trim();
        // Each branch ends the method after one toast. The request is sent only when every check,
        // including the agreement checkbox, passes and a network is available.
        if (Utils.isEmpty(phone)) {
            ToastUtil.makeShortText(RegisterActivity.this, "请输入手机号");
        } else if (!Utils.isPhoneNumber(phone)) {
            ToastUtil.makeShortText(RegisterActivity.this, "请输入正确的手机号");
        } else if (Utils.isEmpty(code)) {
            ToastUtil.makeShortText(RegisterActivity.this, "请输入验证码");
        } else if (Utils.isEmpty(password)) {
            ToastUtil.makeShortText(RegisterActivity.this, "请输入密码");
        } else if (password.length() < 6 || password.length() > 20) {
            ToastUtil.makeShortText(RegisterActivity.this, "请输入6-20位密码");
        } else if (!Utils.isPassword(password)) {
            ToastUtil.makeShortText(RegisterActivity.this, "密码格式不正确");
        } else if (Utils.isEmpty(repassword)) {
            ToastUtil.makeShortText(RegisterActivity.this, "请输入确认密码");
        } else if (!password.equals(repassword)) {
            ToastUtil.makeShortText(RegisterActivity.this, "密码不一致");
        } else if (!ck_agree.isChecked()) {
            ToastUtil.makeShortText(RegisterActivity.this, "请选择同意用户协议");
        } else if (Utils.isNetworkConnected(this)) {
            showWaitDialog();
            // Both the password and its confirmation are sent, even though they were just checked
            // to be equal.
            RequestMethod.regist(RegisterActivity.this, phone, password, repassword, code);
        } else {
            ToastUtil.makeShortText(RegisterActivity.this, "请检查网络！");
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // Only the phone is validated here, and the countdown is not started yet; it starts in
        // result() after the server reports success.
        phone = et_phone.getText().toString().trim();
        if (Utils.isEmpty(phone)) {
            ToastUtil.makeShortText(RegisterActivity.this, "请输入手机号");
        } else if (!Utils.isPhoneNumber(phone)) {
            ToastUtil.makeShortText(RegisterActivity.this, "请输入正确的手机号");
        } else if (Utils.isNetworkConnected(this)) {
            RequestMethod.getCode(RegisterActivity.this, phone);
        } else {
            ToastUtil.makeShortText(RegisterActivity.this, "请检查网络！");
        }
    }

    @Override
    public void result(String data, boolean state, int method) {
        super.result(data, state, method);
        Bundle bundle;
        switch (method) {
            case HttpStaticApi.HTTP_GETCODE:// 验证码
                bundle = ParserUtil.parserGetCode(data);
                if (state) {
                    // Because the timer starts only after a successful reply, a failed send leaves
                    // the button clickable for an immediate retry.
                    timeCount.start();
                    ToastUtil.makeShortText(RegisterActivity.this, "验证码已发送");
                } else {
                    String message = bundle.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(RegisterActivity.this, message);
                }
                break;
            case HttpStaticApi.HTTP_REGIST:// 注册
                bundle = ParserUtil.parserRegist(data);
                if (state) {
                    UserInfoUtil userInfoUtil = UserInfoUtil.init(this);
                    // phone holds the value read by the most recent click handler and is stored
                    // under the name key.
                    userInfoUtil.putValue("name", phone);
                    Intent intent = new Intent(RegisterActivity.this, UserInfomationActivity.class);
                    // The password travels to the next screen as an intent extra named password.
                    intent.putExtra("password", password);
                    startActivity(intent);
                } else {
                    String message = bundle.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(RegisterActivity.this, message);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep writing
        // to btn_getcode after the activity is gone.
        timeCount.cancel();
    }

    /**
     * Drives the code button: while running, the button is disabled and shows a seconds countdown;
     * when done, it is re-enabled with a resend label.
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
            // Clickability is reasserted on every tick, so the button stays disabled for the whole
            // countdown.
            btn_getcode.setClickable(false);
            // Integer division truncates, so 59999 ms left shows 59 and 1500 ms left shows 1.
            btn_getcode.setText((millisUntilFinished / 1000) + "秒后获取验证码");
        }
    }
}
