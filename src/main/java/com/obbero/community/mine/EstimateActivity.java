/*
 * Lets the user write a comment on one repair, identified by the rid int extra, and send it to the
 * server. rightClick checks the text and sends MyRepairDetailComment. result toasts the outcome.
 * On success it tells the live repair list and closes the screen; on failure the screen stays open
 * with the typed text for another try.
 */
package com.obbero.community.mine;

import android.content.Intent;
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

public class EstimateActivity extends BaseActivity {
    private TitleBar titleBar;
    private EditText et_estimate;
    private int rid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estimate);
        init();
        setListener();
    }

    private void init() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        et_estimate = (EditText) findViewById(R.id.et_estimate);
        // rid stays 0 when the intent or its rid extra is absent, and 0 is then sent as the repair
        // id.
        Intent intent = getIntent();
        if (intent != null) {
            rid = intent.getIntExtra("rid", 0);
        }
    }

    private void setListener() {
        titleBar.setTopBarClickListener(this);
    }

    @Override
    public void rightClick() {
        // Trimming first means that input made only of whitespace counts as empty and is refused
        // with a toast.
        String text = et_estimate.getText().toString().trim();
        if (Utils.isEmpty(text)) {
            ToastUtil.makeShortText(this, "请输入评价内容");
        } else {
            UserInfoUtil userInfoUtil = UserInfoUtil.init(this);
            String uid = userInfoUtil.getUserInfo().getUid();
            String token = userInfoUtil.getUserInfo().getUsertoken();
            // Offline gives a toast. When uid and token fail the Utils.noArrayNull check, nothing
            // is sent and no message is shown.
            if (Utils.isNetworkConnected(this)) {
                if (Utils.noArrayNull(uid, token)) {
                    showWaitDialog();
                    RequestMethod.MyRepairDetailComment(this, uid, token, text, rid);
                }
            } else {
                ToastUtil.makeShortText(this, "请检查网络！");
            }
        }
    }

    @Override
    public void result(String data, boolean state, int method) {
        super.result(data, state, method);
        switch (method) {
            case HttpStaticApi.HTTP_MYREPAIRDETAILCOMMENT:
                Bundle bundle = ParserUtil.parserBase(data);
                if (state) {
                    ToastUtil.makeShortText(this, "评价成功");
                    // Tells the repair list to mark its selected row as commented before this
                    // screen closes; the static reference is null when no list view exists.
                    if (FixedFragment.instance != null) {
                        FixedFragment.instance.commentSuccess();
                    }
                    finish();
                } else {
                    // On failure the server message from parserBase is shown and the activity
                    // stays open.
                    String message = bundle.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(this, message);
                }
                break;
        }
    }
}
