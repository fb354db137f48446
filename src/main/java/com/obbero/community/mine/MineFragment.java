/*
 * Builds the user's profile tab. The name and avatar come from locally stored user info, while the
 * unread count and a server value come from the MyCenter request sent when the view is created.
 * Each row opens its own screen. The profile row is started for a result so the avatar can be
 * reloaded after editing, and the settings row forwards the server value received earlier. The
 * title bar's right action clears the unread marker and opens the message list.
 */
package com.obbero.community.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.base.BaseFragment;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;
import com.obbero.community.util.Utils;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for the profile screen, checked in onActivityResult.
     */
    private static final int REQUESTCODE_INFO = 0;
    View view = null;
    private RelativeLayout rl_photo_info;
    private RelativeLayout rl_repair;
    private RelativeLayout rl_repair_record;
    private RelativeLayout rl_order;
    private RelativeLayout rl_setting;
    private TitleBar titleBar;
    private TextView tv_username;
    private ImageView iv_head;
    /**
     * Set only when MyCenter succeeds; until then, or after a failure, null is passed to
     * SettingActivity.
     */
    private String server;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine, null);
        init();
        getinfoFromoNetWork();
        setListener();
        return view;
    }

    private void init() {
        rl_photo_info = (RelativeLayout) view.findViewById(R.id.rl_photo_info);
        rl_repair = (RelativeLayout) view.findViewById(R.id.rl_repair);
        rl_repair_record = (RelativeLayout) view.findViewById(R.id.rl_repair_record);
        rl_order = (RelativeLayout) view.findViewById(R.id.rl_order);
        rl_setting = (RelativeLayout) view.findViewById(R.id.rl_setting);
        titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        UserInfoUtil userInfoUtil = UserInfoUtil.init(context);
        tv_username.setText(userInfoUtil.getUserInfo().getUsername());
        String img = userInfoUtil.getUserInfo().getImg();
        // When img is empty, setImage is not called and iv_head keeps the image from the layout.
        if (!Utils.isEmpty(img)) {
            Utils.setImage(img, iv_head);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void getinfoFromoNetWork() {
        UserInfoUtil userInfoUtil = UserInfoUtil.init(context);
        String uid = userInfoUtil.getUserInfo().getUid();
        String token = userInfoUtil.getUserInfo().getUsertoken();
        // Offline shows a toast. When Utils.noArrayNull rejects uid and token, no request goes
        // out, so the marker and server stay unset.
        if (Utils.isNetworkConnected(context)) {
            if (Utils.noArrayNull(uid, token)) {
                showWaitDialog();
                RequestMethod.MyCenter(context, this, uid, token);
            }
        } else {
            ToastUtil.makeShortText(context, "请检查网络！");
        }
    }

    private void setListener() {
        rl_photo_info.setOnClickListener(this);
        rl_repair.setOnClickListener(this);
        rl_repair_record.setOnClickListener(this);
        rl_order.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        titleBar.setTopBarClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_photo_info:
                // Started for a result so that onActivityResult can refresh the avatar once the
                // profile screen returns.
                Intent intent = new Intent(context, MyInformation.class);
                startActivityForResult(intent, REQUESTCODE_INFO);
                break;
            case R.id.rl_repair:
                intent = new Intent(context, MyRepairActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_repair_record:
                intent = new Intent(context, RepairRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_order:
                intent = new Intent(context, MyOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_setting:
                intent = new Intent(context, SettingActivity.class);
                intent.putExtra("server", server);
                startActivity(intent);
                break;
        }
    }

    private void setData(Bundle bundle) {
        // Any nonzero NUM, for example 3, shows the red point on the title bar; 0 removes it.
        int num = bundle.getInt(ParserUtil.NUM);
        if (num != 0) {
            titleBar.setRight_background(context.getResources().getDrawable(R.drawable.red_point_icon));
        } else {
            titleBar.setRight_background(null);
        }
        server = bundle.getString(ParserUtil.SERVER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 100 from the profile screen triggers the reload. The reload reads
        // the image path again from stored user info rather than from the returned intent.
        if (requestCode == REQUESTCODE_INFO && resultCode == 100) {
            String img = UserInfoUtil.init(context).getUserInfo().getImg();
            if (!Utils.isEmpty(img)) {
                Utils.setImage(img, iv_head);
            }
        }
    }

    @Override
    public void rightClick() {
        // The marker is cleared locally before the message list opens. It comes back only when a
        // later MyCenter reply has a nonzero NUM.
        titleBar.setRight_background(null);
        Intent intent = new Intent(context, MyMessageActivity.class);
        startActivity(intent);
    }

    @Override
    public void result(String data, boolean state, int method) {
        super.result(data, state, method);
        switch (method) {
            case HttpStaticApi.HTTP_MYCENTER:
                // Parsed before the state check so that the failure branch can read MESSAGE from
                // the same bundle.
                Bundle bundle = ParserUtil.parserMyCenter(data);
                if (state) {
                    setData(bundle);
                } else {
                    String message = bundle.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(context, message);
                }
                break;
        }
    }
}
