/*
 * Lists six payment items and reports the one tapped as a sticky EventBus event, then closes. Each
 * row click maps to a code from 1 to 6, which is stored under "key" in a HashMap. That map is
 * posted with the tag "tag_send_project". Because the event is sticky, a subscriber for that tag
 * still receives the latest map if it registers after the post.
 */
package com.obbero.community.property;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.obbero.community.R;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.myview.TitleBar;

import java.util.HashMap;

import org.simple.eventbus.EventBus;

/**
 * 选择缴费项目
 */
public class ChooseProjectActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;

    private RelativeLayout rl_project_property, rl_project_parking, rl_project_house, rl_project_water, rl_project_powerrate, rl_project_detele;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_project);
        initView();

    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTopBarClickListener(this);
        rl_project_property = (RelativeLayout) findViewById(R.id.rl_project_property);
        rl_project_parking = (RelativeLayout) findViewById(R.id.rl_project_parking);
        rl_project_house = (RelativeLayout) findViewById(R.id.rl_project_house);
        rl_project_water = (RelativeLayout) findViewById(R.id.rl_project_water);
        rl_project_powerrate = (RelativeLayout) findViewById(R.id.rl_project_powerrate);
        rl_project_detele = (RelativeLayout) findViewById(R.id.rl_project_detele);
        rl_project_property.setOnClickListener(this);
        rl_project_parking.setOnClickListener(this);
        rl_project_house.setOnClickListener(this);
        rl_project_water.setOnClickListener(this);
        rl_project_powerrate.setOnClickListener(this);
        rl_project_detele.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // A new map is built for each click. A click on a view outside the six cases leaves the
        // map empty, yet it is still posted and the screen still closes.
        HashMap<String, Integer> hashMap = new HashMap<>();
        switch (v.getId()) {
            case R.id.rl_project_property://物业
                // The codes run in row order: property 1, parking 2, property certificate 3, cold
                // water 4, electricity 5, garbage 6. A receiver reads them back under "key".
                hashMap.put("key", 1);
                break;
            case R.id.rl_project_parking://停车费
                hashMap.put("key", 2);
                break;
            case R.id.rl_project_house://房产证
                hashMap.put("key", 3);
                break;
            case R.id.rl_project_water://冷水费
                hashMap.put("key", 4);
                break;
            case R.id.rl_project_powerrate://电费
                hashMap.put("key", 5);
                break;
            case R.id.rl_project_detele://垃圾费
                hashMap.put("key", 6);
                break;

        }
        // Sticky posting keeps this map available to later subscribers of the tag, and finish then
        // returns to the previous screen.
        EventBus.getDefault().postSticky(hashMap, "tag_send_project");
        finish();
    }
}
