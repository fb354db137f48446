/*
 * Shows a message with ok and cancel buttons from dialog_public. The text comes from the
 * constructor or setContent. Because tv_info exists only after onCreate, setContent always stores
 * the text but updates the view only once it is built, and onCreate then shows the stored text.
 * Either button dismisses the dialog first and then calls ok or cancel on the listener, if one is
 * set.
 */
package com.obbero.community.myview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbero.community.R;

/**
 * @Package : com.obbero.community.myview
 * @Description : 确定/取消提示框
 */
public class MyDialog extends Dialog implements View.OnClickListener {

    private String content;
    private TextView tv_info;
    private ItemClickListener itemClickListener;

    public MyDialog(Context context, String content, int theme) {
        super(context, theme);
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_public);
        tv_info = (TextView) findViewById(R.id.tv_info);
        Button btn_ok = (Button) findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        tv_info.setText(content);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    /**
     * 设置提示内容，可在显示前或显示后调用
     */
    public void setContent(String content) {
        this.content = content;
        if (tv_info != null) {
            tv_info.setText(content);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (itemClickListener == null) {
            return;
        }
        // Any click not from btn_ok counts as cancel; only the two buttons have this listener.
        if (v.getId() == R.id.btn_ok) {
            itemClickListener.ok();
        } else {
            itemClickListener.cancel();
        }
    }

    public interface ItemClickListener {
        void ok();

        void cancel();
    }
}
