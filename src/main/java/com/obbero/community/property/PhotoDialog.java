/*
 * A full-width dialog offering to take a photo, pick one from the album, or cancel, which forwards
 * the choice to a PhotoItemClickListener. onCreate sets the layout, stretches the window to full
 * width with its height wrapping the content, then binds the three text views with this dialog as
 * their click handler. Every tap closes the dialog after any callback, and lifting a touch above
 * the content panel also closes it.
 */
package com.obbero.community.property;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obbero.community.R;

/**
 * @描述: 相册弹窗
 */
public class PhotoDialog extends Dialog implements View.OnClickListener {

    private TextView tv_cancel;
    private TextView tv_takePhoto;
    private TextView tv_picPhoto;

    /**
     * Optional; when it is unset, taps only dismiss the dialog.
     */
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
        // Stretches the window to the screen width while its height follows the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        init();
        setListener();
    }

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
        switch (v.getId()) {
            case R.id.tv_takePhoto:
                if (itemClickListener != null) {
                    itemClickListener.takephoto();
                }
                break;
            case R.id.tv_picPhoto:
                if (itemClickListener != null) {
                    itemClickListener.album();
                }
                break;
        }
        // Runs for every click, cancel included, after the listener has been called.
        dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Top edge of ll_content relative to its parent; for example, if the panel starts at
        // y=800, a release at y=300 dismisses the dialog and one at 900 does not.
        int height = findViewById(R.id.ll_content).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                dismiss();
            }
        }
        // Consumes every touch, so none reaches the default Dialog touch handling.
        return true;
    }

    public interface PhotoItemClickListener {
        void takephoto();

        void album();
    }

}
