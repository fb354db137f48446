/*
 * Shows the app's about text and version, fetched from the server once on creation. onCreate binds
 * the views and then sends the AboutUs request with the stored uid and token. The reply arrives in
 * result, which parses it and either fills the views through setData or toasts the server's
 * message.
 */
package com.obbero.community.mine;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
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

import java.util.ArrayList;

public class AboutActivity extends BaseActivity {
    private TitleBar titleBar;
    private TextView tv_version;
    private TextView tv_app_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        init();
        getinfoFromNetWork();
    }

    private void init() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_app_info = (TextView) findViewById(R.id.tv_app_info);
        // Lets the about text scroll inside its own TextView when it is longer than the view.
        tv_app_info.setMovementMethod(ScrollingMovementMethod.getInstance());
        titleBar.setTopBarClickListener(this);
    }

    private void getinfoFromNetWork(){
        String uid = UserInfoUtil.init(this).getUserInfo().getUid();
        String token = UserInfoUtil.init(this).getUserInfo().getUsertoken();
        // With no connection only a toast is shown. When Utils.noArrayNull rejects uid and token,
        // no wait dialog appears, no request is sent and no message is shown.
        if(Utils.isNetworkConnected(this)){
            if(Utils.noArrayNull(uid,token)){
                showWaitDialog();
                RequestMethod.AboutUs(this,uid,token);
            }
        }else{
            ToastUtil.makeShortText(this,"请检查网络！");
        }
    }

    @Override
    public void result(String data, boolean state, int method) {
        super.result(data, state, method);
        switch (method) {
            case HttpStaticApi.HTTP_ABOUT:
                // Parsed before the state check so that the failure branch can read MESSAGE from
                // the same bundle.
                Bundle bundle = ParserUtil.parserAboutUs(data);
                if (state) {
                   setData(bundle);
                } else {
                    String message = bundle.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(this,message);
                }
                break;
        }
    }

    private void setData(Bundle bundle){
        String content = bundle.getString(ParserUtil.CONTENT);
        tv_app_info.setText(content);
        // The two lists are filled in step: index 0 pairs the label with size 15, and index 1
        // pairs the version, built as V plus the TITLE value, with size 14.
        ArrayList<String> list = new ArrayList<>();
        ArrayList<Float> lists = new ArrayList<>();
        list.add("版本号:  ");
        list.add("V"+bundle.getString(ParserUtil.TITLE));
        lists.add(15f);
        lists.add(14f);
        Utils.setTextSize(this,tv_version,list,lists);
    }
}
