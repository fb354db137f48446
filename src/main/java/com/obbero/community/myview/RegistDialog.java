/*
 * Shows a modal message with one confirm button. setContent stores the text and the button label,
 * and onCreate copies them into the views, so they must be set before the dialog is first shown.
 * Back presses and outside touches cannot close it, so the button is the only way out. The button
 * dismisses the dialog and then calls onOk if a listener is set.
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
 * @Description : 弹窗
 */
public class RegistDialog extends Dialog implements View.OnClickListener {

    private TextView tv_info;
    private Button btn_ok;
    private String content, btnContent;

    public RegistDialog(Context context, int theme) {
        super(context, theme);
    }

    // 回调，由用户选择返回何种操作
    private ItemClickListener itemClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_regist);
        // With both switches off, the button handler is the only path that closes the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        tv_info = (TextView) findViewById(R.id.tv_info);
        // Values stored by a later setContent call do not reach these views once onCreate has run.
        tv_info.setText(content);
        btn_ok.setText(btnContent);
        btn_ok.setOnClickListener(this);
    }

    /**
     * 设置显示信息
     *
     * @param content
     */
    public void setContent(String content, String btnContent) {
        this.content = content;
        this.btnContent = btnContent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // The dialog is dismissed before the listener is notified, so onOk runs with the
                // dialog already closed.
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onOk();
                }
                break;
            default:
                break;
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onOk();
    }
}
