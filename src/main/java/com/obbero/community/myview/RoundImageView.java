/*
 * Draws its drawable itself instead of using ImageView's drawing: it turns the drawable into a
 * bitmap, scales it to cover the view like centerCrop, and paints it through a BitmapShader as a
 * circle or a rounded rectangle. Type and corner radius come from the layout attributes, with
 * round and 10dp as defaults; CircleImageView fixes the type in code.
 */
package com.obbero.community.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obbero.community.R;
import com.obbero.community.util.DisplayUtil;

/**
 * @Package : com.obbero.community.myview
 * @Description : 圆形或圆角图片，布局属性 type（circle/round）和 borderRadius（圆角大小，默认 10dp）
 */
public class RoundImageView extends ImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    protected int type;
    private int borderRadius;
    /**
     * Paint, matrix and rect are reused on every draw, so onDraw does not allocate new ones each
     * frame; only the shader is made anew.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        borderRadius = ta.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius,
                DisplayUtil.dip2px(context, 10));
        type = ta.getInt(R.styleable.RoundImageView_type, TYPE_ROUND);
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        if (drawable == null || width == 0 || height == 0) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable, width, height);
        // 按 centerCrop 的方式铺满视图，再按形状裁剪
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        if (type == TYPE_CIRCLE) {
            // The radius is half the shorter side, so a non-square view gets a circle centred in
            // it with the rest left empty.
            canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        } else {
            rect.set(0, 0, width, height);
            canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
        }
    }

    private static Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size, such as a plain colour, is rendered at the view's
        // size; its bounds are changed only for this drawing and then put back.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Rect bounds = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        return bitmap;
    }
}
