/*
 * Clips the frame layout and its children to rounded corners of 8 dp. On each draw the normal
 * content is rendered into an offscreen ARGB bitmap, the corner areas are erased with a cached
 * alpha mask drawn through a CLEAR transfer mode, and the result is copied onto the real canvas.
 * The mask is rebuilt only when the canvas size changes, and init must have set cornerRadius and
 * both paints before the first draw. Any failure during drawing is caught and reported as an event
 * instead of being thrown.
 */
package com.privolin.app.vpro.view.commen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvaro.core.CoreMain;
import com.privolin.app.lib.manager.AppManager;

public class FilletFramelayout extends FrameLayout {

    private Paint paint;
    /**
     * Radius in pixels, converted from CORNER_RADIUS dp in init; for example, at a display density
     * of 2.0, 8 dp becomes 16 px.
     */
    private float cornerRadius;

    /**
     * In dp, not pixels.
     */
    private static final float CORNER_RADIUS = 8f;
    /**
     * Null until the first draw, then reused while the canvas keeps the same width and height.
     */
    private Bitmap maskBitmap;
    private Paint maskPaint;

    public FilletFramelayout(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public FilletFramelayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FilletFramelayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // 计算圆角半径
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS, context.getResources().getDisplayMetrics());
        // 初始化画笔
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // With CLEAR, every pixel the mask marks as opaque is set to fully transparent in the
        // content bitmap, whatever the mask's colour.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // A ViewGroup without a background is otherwise flagged to skip draw() and only dispatch
        // its children, so the override below would never run.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            //创建一个和原来的View一样的空Bitmap对象
            Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);//createBitmap，返回一个可变的位图
            // A zero width or height makes createBitmap throw, which lands in the catch below; the
            // bitmap is allocated anew on every frame.
            Canvas bitCanvas = new Canvas(bitmap);
            //把原来View的绘制和子视图的绘制等内容绘制到空的Bitmap对象中。也就是在bitCanvas上面进行绘制了。
            super.draw(bitCanvas);
            // The mask is built for the current size and reused on later frames of that size.
            if (maskBitmap == null || maskBitmap.getWidth() != canvas.getWidth() || maskBitmap.getHeight() != canvas.getHeight()) {
                // 创建一个与原视图一样大小的Bitmap，用于绘制遮罩
                maskBitmap = createMask(canvas.getWidth(), canvas.getHeight());
            }
            // 绘制矩形遮罩
            bitCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
            //把当前的bitmap绘制到画布上面
            canvas.drawBitmap(bitmap, 0, 0, paint);
        } catch (Throwable e) {
            // The failure is reported with the device id, the fixed tag FI1 and the exception
            // message, which may be null.
            Bundle bundle = new Bundle();
            bundle.putString("device_id", AppManager.device_id);
            bundle.putString("exposion", "FI1");
            bundle.putString("exception", e.getMessage());
            CoreMain.logEvent("app_param_error", bundle);
        }
    }

    private Bitmap createMask(int width, int height) {
        // ALPHA_8 stores only alpha, so the mask records which pixels to erase and nothing else.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas bitCanvas = new Canvas(bitmap);
        // 创建画笔
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // White gives full alpha, so the whole rectangle starts marked for erasing.
        paint.setColor(Color.WHITE);

        // 绘制整个矩形区域
        bitCanvas.drawRect(0, 0, width, height, paint);

        // 修改画笔模式为Clear，用于绘制四个角圆角部分的遮罩
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // 绘制四个角圆角部分的遮罩
        RectF rectF = new RectF(0, 0, width, height);
        // Clearing the rounded rectangle zeroes its interior, leaving alpha only in the four
        // corner slivers outside the curve; with a 16 px radius, pixel (0,0) stays opaque while
        // the centre becomes transparent.
        bitCanvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        return bitmap;
    }
}
