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
 * @Description : 拨打电话确认框
 */
public class OrderDialog extends Dialog implements View.OnClickListener {

    private String content;
    private TextView tv_info;
    private ItemClickListener itemClickListener;

    public OrderDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order);
        tv_info = (TextView) findViewById(R.id.tv_info);
        Button ok_btn = (Button) findViewById(R.id.ok_btn);
        Button cancel_btn = (Button) findViewById(R.id.cancel_btn);
        tv_info.setText(content);
        ok_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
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
        if (v.getId() == R.id.ok_btn) {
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
