/*
 * Collects free-text feedback from the user and sends it to the server with IdeaBack. rightClick
 * rejects empty or whitespace-only text with a toast, checks the connection and the stored uid and
 * token, then shows the wait dialog and sends. result toasts success and closes the screen, or
 * shows the server message and keeps the typed text for another try.
 */
package com.obbero.community.mine;

import android.os.Bundle;
import android.widget.EditText;

import com.obbero.community.R;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;
import com.obbero.community.util.Utils;

public class IdeaCallBackActivity extends BaseActivity {
    private TitleBar titleBar;
    private EditText et_idea;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ideaback);
        init();
    }

    private void init(){
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        et_idea = (EditText) findViewById(R.id.et_idea);
        titleBar.setTopBarClickListener(this);
    }

    @Override
    public void rightClick() {
        String text = et_idea.getText().toString().trim();
        if(Utils.isEmpty(text)){
            ToastUtil.makeShortText(this,"请输入反馈内容");
        }else{
            UserInfoUtil userInfoUtil = UserInfoUtil.init(this);
            String uid = userInfoUtil.getUserInfo().getUid();
            String token = userInfoUtil.getUserInfo().getUsertoken();
            if(Utils.isNetworkConnected(this)){
                // When Utils.noArrayNull rejects uid and token, the tap does nothing visible.
                if(Utils.noArrayNull(uid,token)){
                    showWaitDialog();
                    RequestMethod.IdeaBack(this,uid,token,text);
                }
            }else{
                ToastUtil.makeShortText(this,"请检查网络！");
            }
        }
    }

    @Override
    public void result(String data, boolean state, int method) {
        super.result(data, state, method);
        switch (method){
            case HttpStaticApi.HTTP_IDEABACK:
                // parserBase is enough here because only MESSAGE is read, and only on failure.
                Bundle bundle = ParserUtil.parserBase(data);
                if(state){
                    ToastUtil.makeShortText(this,"提交成功");
                    finish();
                }else{
                    String message = bundle.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(this,message);
                }
                break;
        }
    }
}
