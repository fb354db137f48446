/*
 * A title bar that inflates a three-text layout into itself and fills the left button, title and
 * right button from the title_bar styleable attributes. Taps on the two side buttons go to one
 * TitleBarClickListener. The setters write straight to the views the constructor looks up. Both
 * buttons share this class's onClick, which tells them apart by identity.
 */
package com.obbero.community.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.community.R;

/**
 * @Package : com.obbero.community.myview
 * @Description : 标题栏：左边按钮、标题、右边按钮，文字、颜色和背景由布局属性给出
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

    private TextView left_tv, title_tv, right_tv;
    private TitleBarClickListener listener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this RelativeLayout and
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.title_layout, this, true);
        left_tv = (TextView) findViewById(R.id.left_tv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        right_tv = (TextView) findViewById(R.id.right_tv);

        // An absent text attribute gives null text, an absent colour gives white, and an absent
        // background gives a null drawable, which clears the button's background.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.title_bar);
        title_tv.setText(ta.getString(R.styleable.title_bar_title_text));
        title_tv.setTextColor(ta.getColor(R.styleable.title_bar_title_text_color, Color.WHITE));
        left_tv.setText(ta.getString(R.styleable.title_bar_left_text));
        left_tv.setTextColor(ta.getColor(R.styleable.title_bar_left_text_color, Color.WHITE));
        setLeft_background(ta.getDrawable(R.styleable.title_bar_left_background));
        right_tv.setText(ta.getString(R.styleable.title_bar_right_text));
        right_tv.setTextColor(ta.getColor(R.styleable.title_bar_right_text_color, Color.WHITE));
        setRight_background(ta.getDrawable(R.styleable.title_bar_right_background));
        // Recycled only after every read; the TypedArray must not be used afterwards.
        ta.recycle();

        left_tv.setOnClickListener(this);
        right_tv.setOnClickListener(this);
    }

    public void setTopBarClickListener(TitleBarClickListener listener) {
        this.listener = listener;
    }

    public void setTitle_text(String title_text) {
        title_tv.setText(title_text);
    }

    public void setLeft_background(Drawable left_background) {
        left_tv.setBackground(left_background);
    }

    public void setRight_background(Drawable right_background) {
        right_tv.setBackground(right_background);
    }

    @Override
    public void onClick(View v) {
        // Taps before setTopBarClickListener, or after it was given null, are ignored.
        if (listener == null) {
            return;
        }
        // Only the two side buttons carry this listener, so any view other than left_tv is taken
        // as the right one.
        if (v == left_tv) {
            listener.leftClick();
        } else {
            listener.rightClick();
        }
    }

    /**
     * 左右按钮的点击回调
     */
    public interface TitleBarClickListener {
        void leftClick();

        void rightClick();
    }
}
