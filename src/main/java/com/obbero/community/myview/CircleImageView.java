/*
 * A RoundImageView that always draws as a circle, because the constructor overrides whatever type
 * the layout set.
 */
package com.obbero.community.myview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * @Package : com.obbero.community.myview
 * @Description : 圆形图片（头像）
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        type = TYPE_CIRCLE;
    }
}
