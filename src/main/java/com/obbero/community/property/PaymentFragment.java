/*
 * Shows the user's house address and lets them pick a fee project, then opens the payment screen
 * for that project. When the view is created it binds the views and asks the server for the
 * property index. The reply arrives in result, which fills in the address or shows the server
 * message. The chosen project arrives as an integer key in a map posted on the event bus under the
 * tag tag_send_project, which sets currProject and the label. The OK button then switches on
 * currProject, so a tap before any choice only shows a prompt.
 */
package com.obbero.community.property;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.base.BaseFragment;
import com.obbero.community.bean.UserInfoBean;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;

import java.util.HashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * @描述: 物业费用
 */
public class PaymentFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_house;
    private TextView tv_project;
    private Button btn_ok;

    //当前选择的项目
    private int currProject;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's layout parameters from the
        // layout file are not resolved against the container.
        return inflater.inflate(R.layout.fragment_payment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        tv_house = (TextView) view.findViewById(R.id.tv_house);
        tv_project = (TextView) view.findViewById(R.id.tv_project);
        tv_project.setOnClickListener(this);

        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        // The address request goes out as soon as the views exist, and tv_house keeps its layout
        // text until result runs.
        requestData();
    }

    private void requestData() {
        UserInfoBean user = UserInfoUtil.init(getActivity()).getUserInfo();
        // This fragment is passed as the listener, and result handles the HTTP_PROPERTY_INDEX
        // reply.
        RequestMethod.propertyIndex(getActivity(), this, user.getUid(), user.getUsertoken());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_project://设置项目类型
                Intent intent = new Intent(getActivity(), ChooseProjectActivity.class);
                // The selection is read from the tag_send_project event in onSelectPro, not from
                // an activity result.
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_ok:
                // currProject stays 0 until onSelectPro runs, so the default branch asks the user
                // to choose a project first; keys 1 to 6 match the labels set in onSelectPro.
                switch (currProject) {
                    case 1:
                        Intent propertyIntent = new Intent(getActivity(), PropertyPayMentActivity.class);
                        startActivity(propertyIntent);
                        break;
                    case 2:
                        Intent parkingIntent = new Intent(getActivity(), ParkingPayMentActivity.class);
                        startActivity(parkingIntent);
                        break;
                    case 3:
                        Intent houseIntent = new Intent(getActivity(), HouseLeasePayMentActivity.class);
                        startActivity(houseIntent);
                        break;
                    case 4:
                        Intent waterIntent = new Intent(getActivity(), WaterPayMentFragment.class);
                        startActivity(waterIntent);
                        break;
                    case 5:
                        Intent powerrateIntent = new Intent(getActivity(), PowerratePayMentActivity.class);
                        startActivity(powerrateIntent);
                        break;
                    case 6:
                        Intent garbageIntent = new Intent(getActivity(), GarbagePayMentActivity.class);
                        startActivity(garbageIntent);
                        break;
                    default:
                        ToastUtil.makeLongText(getActivity(), "请选择缴费项目");
                        break;
                }
                break;
        }
    }

    /**
     * Reached only through the event bus and receives the project picked elsewhere; for example a
     * map {key=3} sets currProject to 3 and shows the house rental label.
     */
    @Subscriber(tag = "tag_send_project")
    private void onSelectPro(HashMap<String, Integer> map) {
        if (map != null) {
            // Unboxing the value throws if the map has no entry for "key".
            int key = map.get("key");
            currProject = key;
            String project = "";
            // A key outside 1 to 6 leaves project empty, so the label is cleared while currProject
            // holds that key, and OK then falls to the prompt.
            switch (key) {
                case 1:
                    project = "物业费";
                    break;
                case 2:
                    project = "停车费";
                    break;
                case 3:
                    project = "房屋租赁费";
                    break;
                case 4:
                    project = "代收水费";
                    break;
                case 5:
                    project = "代收电费";
                    break;
                case 6:
                    project = "垃圾运输";
                    break;
            }
            tv_project.setText(project);
            // Removes the sticky copy of this event so the same selection is not delivered again
            // to a later subscriber.
            EventBus.getDefault().removeStickyEvent(map.getClass(), "tag_send_project");
        }
    }

    @Override
    public void result(String data, boolean state, int method) {
        super.result(data, state, method);
        // The reply is parsed before the method is checked, so every reply that reaches this
        // fragment goes through parserPropertyIndex.
        Bundle bundle = ParserUtil.parserPropertyIndex(data);
        switch (method) {
            case HttpStaticApi.HTTP_PROPERTY_INDEX:
                if (state) {
                    // On success the parsed address replaces the house label; on failure the
                    // server message is shown instead.
                    String address = bundle.getString(ParserUtil.ADDRESS);
                    tv_house.setText(address);
                } else {
                    String message = bundle.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(getActivity(), message);
                }
                break;
        }
    }

}
