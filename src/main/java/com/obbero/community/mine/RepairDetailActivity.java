/*
 * Shows one repair record. init sizes the photo thumbnails from the screen width, reads the record
 * id from the "rid" extra and requests its details when the connectivity check passes and the
 * stored uid and token are accepted. result parses the reply and either fills the screen through
 * setData or toasts the server message. setData maps the numeric status to a label, shows the
 * estimate button or the saved comment for the last two statuses, and adds one clickable thumbnail
 * per photo path. Tapping a thumbnail opens the image viewer at that photo, and the estimate
 * button replaces this screen with the estimate screen for the same record.
 */
package com.obbero.community.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.DisplayUtil;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;
import com.obbero.community.util.Utils;

import java.util.ArrayList;

/**
 * 维修记录详情
 */
public class RepairDetailActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private LinearLayout ll_photo, ll_estimate;
    private Button btn_estimaete;
    private ImageView imageView = null;
    /**
     * One layout object shared by every thumbnail: a square of width pixels with only a left
     * margin.
     */
    private LinearLayout.LayoutParams params;
    private int width;
    private TextView tv_state, tv_time, tv_type, tv_detail, tv_estimate;
    /**
     * Kept from the intent so onClick can pass the same record id to the estimate screen.
     */
    private int rid;
    /**
     * All photo paths, passed whole to the image viewer so it can page through them starting from
     * the tapped one.
     */
    private ArrayList<String> paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_detail);
        init();
        setListener();
    }

    private void init() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        btn_estimaete = (Button) findViewById(R.id.btn_estimate);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_estimate = (TextView) findViewById(R.id.tv_estimate);
        ll_estimate = (LinearLayout) findViewById(R.id.ll_estimate);
        DisplayMetrics displayMetrics = DisplayUtil.getDisplayMetrics(this);
        // Four equal thumbnails share the width left after the subtraction. For example, if
        // dip2px(65) returns 195 on a 1080px-wide screen, each side is (1080 - 195) / 4 = 221px,
        // with integer division dropping the remainder.
        width = (displayMetrics.widthPixels - DisplayUtil.dip2px(this, 65)) / 4;
        params = new LinearLayout.LayoutParams(width, width);
        params.setMargins(DisplayUtil.dip2px(this, 10), 0, 0, 0);
        paths = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            rid = intent.getIntExtra("rid", 0);
            getinfoFromNetWork(rid);
        }
    }

    private void getinfoFromNetWork(int rid) {
        UserInfoUtil userInfoUtil = UserInfoUtil.init(this);
        String uid = userInfoUtil.getUserInfo().getUid();
        String token = userInfoUtil.getUserInfo().getUsertoken();
        if (Utils.isNetworkConnected(RepairDetailActivity.this)) {
            if (Utils.noArrayNull(uid, token)) {
                showWaitDialog();
                RequestMethod.MyRepairDetail(this, uid, token, rid);
            }
        } else {
            ToastUtil.makeShortText(this, "请检查网络！");
        }
    }

    private void setData(Bundle bundle) {
        String statue = bundle.getString(ParserUtil.STATUE);
        // Status codes run from "1" to "6". Only "5" shows the estimate button, and only "6" shows
        // the estimate section with the stored comment; any other value leaves tv_state as the
        // layout set it.
        if (statue.equals("1")) {
            tv_state.setText("未受理");
        } else if (statue.equals("2")) {
            tv_state.setText("已受理");
        } else if (statue.equals("3")) {
            tv_state.setText("待解决");
        } else if (statue.equals("4")) {
            tv_state.setText("解决中");
        } else if (statue.equals("5")) {
            tv_state.setText("已解决");
            btn_estimaete.setVisibility(View.VISIBLE);
        } else if (statue.equals("6")) {
            tv_state.setText("已完成");
            ll_estimate.setVisibility(View.VISIBLE);
            tv_estimate.setText(bundle.getString(ParserUtil.COMMENT));
        }
        tv_time.setText(Utils.LongTimeChangeTwo(bundle.getString(ParserUtil.TIME)));
        // Only type "1" gets the first label; any other value shows the second.
        tv_type.setText(bundle.getString(ParserUtil.TYPE).equals("1") ? "公共报修" : "个人报修");
        tv_detail.setText(bundle.getString(ParserUtil.CONTENT));
        final ArrayList<String> list = bundle.getStringArrayList(ParserUtil.LIST);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                paths.add(list.get(i));
            }
            for (int i = 0; i < list.size(); i++) {
                // Each listener captures its own copy of the loop index, so a tap opens the viewer
                // at that photo and not at the last one.
                final int position = i;
                // The imageView field only ever holds the newest thumbnail; each earlier one stays
                // reachable through ll_photo, which it is added to below.
                imageView = new ImageView(this);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RepairDetailActivity.this, ScanImageActivity.class);
                        intent.putExtra("position", position);
                        intent.putStringArrayListExtra("list", paths);
                        startActivity(intent);
                    }
                });
                Utils.setImage(list.get(i), imageView);
                ll_photo.addView(imageView);
            }
        }

    }

    private void setListener() {
        titleBar.setTopBarClickListener(this);
        btn_estimaete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_estimate:
                // finish() only schedules closing, and the rest of this case still runs. The
                // estimate screen opens, and this detail screen is not left behind it.
                finish();
                Intent intent = new Intent(this, EstimateActivity.class);
                intent.putExtra("rid", rid);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void result(String data, boolean state, int method) {
        super.result(data, state, method);
        switch (method) {
            case HttpStaticApi.HTTP_MYREPAIRDETAIL:
                Bundle bundle = ParserUtil.parserMyRepairDetail(data);
                if (state) {
                    setData(bundle);
                } else {
                    String message = bundle.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(this, message);
                }
                break;
        }
    }
}
