package com.velvoro.filter.sticker.beauty.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Shape and bitmap drawing helpers: circles, rounded bubbles, patterns and drop shadows.
 */
public class ShapeUtil {

    public static Drawable getCircleDrawable(int color) {
        return getCircleDrawable(color, 0, 0);
    }

    public static Drawable getCircleDrawable(int color, int strokeWidth, int strokeColor) {
        return getCircleDrawable(color, strokeWidth, strokeColor, 0, 0);
    }

    /** A filled oval with a stroke, dashed when dashWidth is above 0. */
    public static Drawable getCircleDrawable(int color, int strokeWidth, int strokeColor, int dashWidth, int dashGap) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
        }
        return drawable;
    }

    /** Draws the drawable into a new ARGB_8888 bitmap, or returns null for an empty size. */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        if (drawable == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static void drawPattern(Context context, Bitmap bitmap, int patternResId, boolean repeat) {
        drawPattern(context, new Canvas(bitmap), patternResId, repeat);
    }

    /**
     * Paints the pattern drawable over what the canvas already holds, only where it is opaque:
     * tiled at its own size when repeat, else stretched over the whole canvas.
     */
    public static void drawPattern(Context context, Canvas canvas, int patternResId, boolean repeat) {
        Drawable pattern = context.getResources().getDrawable(patternResId);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        if (repeat) {
            Bitmap tile = drawableToBitmap(pattern, pattern.getIntrinsicWidth(), pattern.getIntrinsicHeight());
            if (tile == null) {
                return;
            }
            paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.drawRect(0, 0, width, height, paint);
        } else {
            Bitmap stretched = drawableToBitmap(pattern, width, height);
            if (stretched != null) {
                canvas.drawBitmap(stretched, 0, 0, paint);
            }
        }
    }

    /** A transparent bitmap with only rect filled as a rounded rectangle of color. */
    public static Bitmap getRoundedRectBitmap(int width, int height, Rect rect, float radius, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        new Canvas(bitmap).drawRoundRect(new RectF(rect), radius, radius, paint);
        return bitmap;
    }

    /** Puts a soft dark copy of the opaque pixels, offset by (dx, dy), behind them, in place. */
    public static void drawShadow(Bitmap bitmap, int dx, int dy) {
        Paint blur = new Paint();
        blur.setMaskFilter(new BlurMaskFilter(Math.max(Math.abs(dx), Math.abs(dy)), BlurMaskFilter.Blur.NORMAL));
        int[] offset = new int[2];
        Bitmap alpha = bitmap.extractAlpha(blur, offset);
        Paint shadow = new Paint();
        shadow.setColor(0x66000000);
        shadow.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        new Canvas(bitmap).drawBitmap(alpha, offset[0] + dx, offset[1] + dy, shadow);
        alpha.recycle();
    }

    /** A new bitmap holding the largest centred circle cut from bitmap. */
    public static Bitmap makeCircleBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return output;
    }
}
