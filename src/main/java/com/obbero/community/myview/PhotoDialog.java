/*
 * Shows a full-width dialog with take-photo, choose-from-album and cancel rows, and hands the
 * choice to a PhotoItemClickListener. onCreate inflates the layout, widens the window, then looks
 * up the three rows and makes the dialog their click handler, so init must run after
 * setContentView. A click on any row reports the choice if a listener is set, then dismisses the
 * dialog. Releasing a touch above the content area also dismisses it.
 */
package com.obbero.community.myview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obbero.community.R;

/**
 * @Package : com.obbero.community.myview
 * @Description : 拍照/相册选择对话框
 */
public class PhotoDialog extends Dialog implements View.OnClickListener {

    private PhotoItemClickListener itemClickListener;

    public PhotoDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setItemClickListener(PhotoItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_pic);
        // Applied after setContentView, so the window spans the screen width while its height
        // follows the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        init();
        setListener();
    }

    private TextView tv_takePhoto, tv_picPhoto, tv_cancel;

    public void init() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_takePhoto = (TextView) findViewById(R.id.tv_takePhoto);
        tv_picPhoto = (TextView) findViewById(R.id.tv_picPhoto);
    }

    private void setListener() {
        tv_cancel.setOnClickListener(this);
        tv_takePhoto.setOnClickListener(this);
        tv_picPhoto.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three rows all arrive here, so cancel only closes the dialog, and a chosen action is
        // reported before the dialog closes.
        switch (v.getId()) {
            case R.id.tv_takePhoto://获取图片自己拍摄
                if (itemClickListener != null) {
                    itemClickListener.takephoto();
                }
                break;
            case R.id.tv_picPhoto://相册
                if (itemClickListener != null) {
                    itemClickListener.album();
                }
                break;
            default:
                break;
        }
        dismiss();
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int y = (int) event.getY();
        // The touch y is compared with the top edge of the content layout. For example, a release
        // at y 120 with a top of 300 dismisses the dialog.
        final int top = findViewById(R.id.ll_content).getTop();
        // 点击内容区域上方时关闭对话框
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < top) {
                dismiss();
            }
        }
        // Returning true consumes every touch that reaches the dialog, including ones that do not
        // dismiss it.
        return true;
    }

    /**
     * At most one of the two methods is called per click, and neither is called for cancel.
     */
    public interface PhotoItemClickListener {
        void takephoto();

        void album();
    }

}
