/*
 * Renders hashtag stickers into bitmaps and keeps the data that describes each sticker: its text,
 * background style and position. makeBitmap lays the text out with StaticLayout and sizes a canvas
 * from the text, padding and a tail margin. It then paints a rounded background, an optional
 * triangular tail, an optional pattern and shadow, and finally the text on top. HashTag combines a
 * style constant with a position constant. generateHashTagId and getDefaultList hand out ids
 * counting up from HASHTAG_CUSTOM_START_INDEX.
 */
package com.velvoro.filter.sticker.beauty.camera.submenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.velvoro.filter.sticker.beauty.camera.ui.R;
import com.velvoro.filter.sticker.beauty.camera.utils.ShapeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class HashTagManager {
    private static final String TAG = "HashTagManager";

    /**
     * A serializable sticker record, where mId is expected to be unique within a list (see
     * generateHashTagId).
     */
    public static class HashTag implements Serializable {
        public int mId;
        public String mText;
        public HashtagStyle mStyle = HashtagStyle.getDefault();
        public HashTagPosition mPosition = HashTagPosition.getDefault();

        /**
         * Null style or position arguments replace the field defaults, so callers should run
         * checkValid afterwards.
         */
        public HashTag(int id, String text, HashtagStyle style, HashTagPosition position) {
            mId = id;
            mText = text;
            mStyle = style;
            mPosition = position;
        }

        /**
         * Restores the default style and position for any null field, for example after a
         * constructor call with nulls or after deserialization.
         */
        public void checkValid() {
            if (mStyle == null) {
                mStyle = HashtagStyle.getDefault();
            }

            if (mPosition == null) {
                mPosition = HashTagPosition.getDefault();
            }
        }
    }

    private static float FONT_SIZE = 25f;
    private static int PADDING_DEFAULT = 10;

    public static float ROUNDED_RADIOUS = 7f;
    /**
     * 25 * 8.5 = 212.5, truncated to 212 px. This is the wrap width used when measuring and the
     * width of fixed-width stickers.
     */
    public static final int LAYOUT_FIXED_WIDTH = (int)(FONT_SIZE * 8.5);
    public static final int LAYOUT_MAX_WIDTH = LAYOUT_FIXED_WIDTH;
    /**
     * Integer division gives 212 / 15 = 14 px. This is both the depth of the tail and the width of
     * its base.
     */
    private static int TEXT_TAIL_LENGTH = (LAYOUT_MAX_WIDTH) / 15;

    /**
     * Uses a fixed outer width of 212 px, so short text sits centred inside a wide area.
     */
    public static Bitmap makeBitmapWithFixedWidth(Context context, String text, HashtagStyle style, Position tail, boolean drawShadow) {
        return makeBitmap(context, text, LAYOUT_FIXED_WIDTH, style, tail, PADDING_DEFAULT, drawShadow);
    }

    /**
     * A width of 0 tells makeBitmap to size the sticker to its widest text line.
     */
    public static Bitmap makeBitmap(Context context, String text, HashtagStyle style, Position tail, boolean drawShadow) {
        return makeBitmap(context, text, 0, style, tail, PADDING_DEFAULT, drawShadow);
    }

        /**
         * Callers must pass a non-null tail and style, since both are dereferenced. The drawing
         * order matters: background, tail, pattern, shadow and text, so the text is painted last
         * and stays on top.
         */
        public static Bitmap makeBitmap(Context context, String text, int layoutWidth, HashtagStyle style, Position tail, int padding, boolean drawShadow) {
        // Starts with a 7 px margin on every side. The switch then moves the whole 14 px onto the
        // tail's side and removes it from the opposite side, so the bubble keeps the same outer
        // size whatever the direction.
        RectF tailMargin = new RectF(TEXT_TAIL_LENGTH / 2, TEXT_TAIL_LENGTH / 2, TEXT_TAIL_LENGTH / 2, TEXT_TAIL_LENGTH / 2);
        // LEFT reserves space on the right and DOWN reserves space on the top, matching where
        // drawTextTail puts the triangle for each value.
        switch (tail) {
            case LEFT:
                tailMargin.left = 0;
                tailMargin.right = TEXT_TAIL_LENGTH;
                break;
            case RIGHT:
                tailMargin.right = 0;
                tailMargin.left = TEXT_TAIL_LENGTH;
                break;
            case UP:
                tailMargin.top = 0;
                tailMargin.bottom = TEXT_TAIL_LENGTH;
                break;
            case DOWN:
                tailMargin.bottom = 0;
                tailMargin.top = TEXT_TAIL_LENGTH;

                break;
            case NONE:
                break;
            default:
                break;
        }

        // The text gets a grey shadow for pattern styles and for Style_None, but not for any other
        // plain colour style.
        boolean shadowLayer = true;
        if (style.type != StyleType.COLOR || style == HashtagStyle.Style_None) {
            shadowLayer = true;
        } else {
            shadowLayer = false;
        }

        // Auto width measures the text wrapped at 212 px, then adds padding. For example, a widest
        // line of 80.3 px gives ceil 81 + 2 * 10 = 101.
        if (layoutWidth <= 0) {
            StaticLayout layout = new StaticLayout(text, getPaint(context, FONT_SIZE, style.fontColor, shadowLayer), LAYOUT_MAX_WIDTH, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            layoutWidth = (int) Math.ceil(getMaxLineWidth(layout)) + 2 * padding;
        }

        // Lays the text out again inside the final width minus padding on both sides. The
        // resulting layout is the one drawn at the end.
        StaticLayout layout = new StaticLayout(text, getPaint(context, FONT_SIZE, style.fontColor, shadowLayer), layoutWidth - padding * 2, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        int height = layout.getHeight();
        float maxLineWidth = getMaxLineWidth(layout);
        int width = layout.getWidth();
        // Adds the tail margins around the text box. With NONE and a 101 px layout, the width is
        // 101 + 7 + 7 = 115.
        int totalWidth = (int) (layoutWidth + tailMargin.left + tailMargin.right);
        int totalHeight = (int) (height + padding * 2 + tailMargin.top + tailMargin.bottom);

        Rect textRect = new Rect();
        textRect.left = (int) tailMargin.left;
        textRect.top = (int) tailMargin.top;
        textRect.right = (int) (totalWidth - tailMargin.right);
        textRect.bottom = (int) (totalHeight - tailMargin.bottom);

        // Narrows the background rect to the widest line, split equally left and right.
        // Fixed-width mode with short text shrinks a lot; auto mode shrinks by less than 1 px, the
        // rounding from ceil.
        float diff = width - maxLineWidth;
        textRect.left += diff / 2;
        textRect.right -= diff / 2;

        //make bitmap for text
        Bitmap textBitMap = ShapeUtil.getRoundedRectBitmap(totalWidth, totalHeight, textRect, ROUNDED_RADIOUS, style.getColor());

        // The canvas draws into the same bitmap that is returned, so everything below modifies
        // textBitMap in place.
        Canvas canvas = new Canvas(textBitMap);

        //draw tail
        drawTextTail(canvas, style.getColor(), textRect, tail);

        // Only pattern styles have a drawable id in background. getPatternId is meaningless for
        // COLOR styles.
        if (style.type != StyleType.COLOR) {
            ShapeUtil.drawPattern(context, canvas, style.getPatternId(), style.type == StyleType.PATTERN_REPEAT);
        }

        // RIGHT and DOWN tails flip the sign of one shadow offset; every other tail uses (4, 4).
        if (drawShadow) {
            if (tail == Position.RIGHT) {
                ShapeUtil.drawShadow(textBitMap, -4, 4);
            } else if (tail == Position.DOWN) {
                ShapeUtil.drawShadow(textBitMap, 4, -4);
            } else {
                ShapeUtil.drawShadow(textBitMap, 4, 4);
            }
        }

        // Moves the origin past the tail margin and padding. The layout is centre-aligned in its
        // own width, so the lines stay centred over the narrowed background.
        float tx = tailMargin.left + padding;
        float ty = tailMargin.top + padding;

        canvas.save();
        canvas.translate(tx, ty);
        layout.draw(canvas);
        canvas.restore();

        return textBitMap;
    }

    /**
     * Returns the widest line in pixels, or 0 for a layout with no lines. The layout width is not
     * used here, because it is the wrap limit rather than the drawn extent.
     */
    private static float getMaxLineWidth(StaticLayout layout) {
        int lineCount = layout.getLineCount();

        float max = 0;
        for (int i = 0; i < lineCount; i++) {
            float w = layout.getLineWidth(i);

            if (w > max) {
                max = w;
            }
        }

        return max;
    }

    /**
     * Draws a triangle in the background colour. Its 14 px base lies on the middle of one side of
     * rect, and its apex points 14 px outward into the margin reserved by makeBitmap.
     */
    private static void drawTextTail(Canvas canvas, int strokeColor, Rect rect, Position direction) {
        if (direction == Position.NONE) {
            return;
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);

        int halfLength = TEXT_TAIL_LENGTH / 2;

        // Starts at the rect centre, then each case moves one coordinate onto the edge the tail
        // grows from.
        PointF vertex = new PointF(rect.centerX(), rect.centerY());
        // LEFT uses the right edge and points right, RIGHT uses the left edge, UP uses the bottom
        // and DOWN uses the top. NONE returns early above.
        switch (direction) {
            case LEFT:
                vertex.x = rect.right;
                path.moveTo(vertex.x + TEXT_TAIL_LENGTH, vertex.y);
                path.lineTo(vertex.x, vertex.y - halfLength);
                path.lineTo(vertex.x, vertex.y + halfLength);
                path.lineTo(vertex.x + TEXT_TAIL_LENGTH, vertex.y);
                break;
            case RIGHT:
                vertex.x = rect.left;
                path.moveTo(vertex.x - TEXT_TAIL_LENGTH, vertex.y);
                path.lineTo(vertex.x, vertex.y - halfLength);
                path.lineTo(vertex.x, vertex.y + halfLength);
                path.lineTo(vertex.x - TEXT_TAIL_LENGTH, vertex.y);
                break;
            case UP:
                vertex.y = rect.bottom;
                path.moveTo(vertex.x, vertex.y + TEXT_TAIL_LENGTH);
                path.lineTo(vertex.x - halfLength, vertex.y);
                path.lineTo(vertex.x + halfLength, vertex.y);
                path.lineTo(vertex.x, vertex.y + TEXT_TAIL_LENGTH);
                break;
            case DOWN:
                vertex.y = rect.top;
                path.moveTo(vertex.x, vertex.y - TEXT_TAIL_LENGTH);
                path.lineTo(vertex.x - halfLength, vertex.y);
                path.lineTo(vertex.x + halfLength, vertex.y);
                path.lineTo(vertex.x, vertex.y - TEXT_TAIL_LENGTH);
                break;
            default:
                return;
        }

        path.close();
        canvas.drawPath(path, paint);
    }

    public static enum Position {
        NONE, UP, DOWN, LEFT, RIGHT
    }

    /**
     * Anti-aliased, fake-bold text at the given size and colour.
     */
    private static TextPaint getPaint(Context context, float font_size, int fontColor, boolean useShadow) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(fontColor);
        textPaint.setTextSize(font_size);

        // A barely blurred light-grey shadow offset by half a pixel, which outlines the glyphs
        // slightly.
        if (useShadow) {
            textPaint.setShadowLayer(0.2f, 0.5f, 0.5f, 0xffcfcfcf);
        }

        textPaint.setFakeBoldText(true);

        // The sans-serif typeface is set only when a context is passed; otherwise the paint keeps
        // its default typeface.
        if (context != null) {
            textPaint.setTypeface(Typeface.SANS_SERIF);
        }
        return textPaint;
    }

    /**
     * First id handed out by generateHashTagId and getDefaultList.
     */
    public final static int HASHTAG_CUSTOM_START_INDEX = 10000;
    private static final float EYE_Y_CENTER = 0.0f;
    private static final float LEFT_POS_EYE_X = -0.6f;
    private static final float RIGHT_POS_EYE_X = 1.6f;
    private static final float HASHTAG_DEFAULT_DISTANCE = 0.2f;

    /**
     * Each position places its two eye x values 0.2 either side of a centre x. For example,
     * OutsideLeft gets -0.8 and -0.4.
     */
    private static float leftEye(float x) {
        return x - HASHTAG_DEFAULT_DISTANCE;
    }

    private static float rightEye(float x) {
        return x + HASHTAG_DEFAULT_DISTANCE;
    }

    /**
     * Returns the lowest id from 10000 upward that fills the first gap in the sorted ids, or 10000
     * for a null list. For example, ids 10000, 10001 and 10003 give 10002.
     */
    public static int generateHashTagId(ArrayList<HashTag> hashtagList) {
        if (hashtagList == null) {
            return HASHTAG_CUSTOM_START_INDEX;
        }

        int nextId = HASHTAG_CUSTOM_START_INDEX;

        // Orders by id ascending. Equal ids are logged as duplicates, but they still sort as
        // equal.
        Comparator<HashTag> comp = new Comparator<HashTag>() {

            @Override
            public int compare(HashTag tag0, HashTag tag1) {
                if (tag0.mId < tag1.mId) {
                    return -1;
                } else if (tag0.mId > tag1.mId) {
                    return 1;
                } else {
                    Log.e(TAG, "generateHashTagId, error, duplicated id:" + tag0.mId);
                    return 0;
                }
            }
        };

        // Sorts a copy, so the caller's list order is left unchanged.
        ArrayList<HashTag> sortedList = new ArrayList<>(hashtagList);
        Collections.sort(sortedList, comp);

        // Any id up to nextId, including ids below 10000 and duplicates, advances nextId by one,
        // so nextId always stays above every id it has passed. The walk stops at the first id
        // greater than nextId, so the result never matches an existing id.
        Iterator<HashTag> iter = sortedList.iterator();
        while (iter.hasNext()) {
            HashTag current = iter.next();

            if (nextId < current.mId) {
                break;
            }

            nextId++;
        }
        return nextId;
    }

    /**
     * Ids count up from 10000 in insertion order. With the Korean set first, the ten English tags
     * take ids 10010 to 10019 instead of 10000 to 10009.
     */
    public static ArrayList<HashTag> getDefaultList(Context context, boolean isKorean) {
        ArrayList<HashTag> hashtags = new ArrayList<HashTag>();
        int nextId = HASHTAG_CUSTOM_START_INDEX;

        if (isKorean) {
            hashtags.add(new HashTag(nextId++, "#존예", HashtagStyle.Style_9, HashTagPosition.OutsideTop));
            hashtags.add(new HashTag(nextId++, "#안녕", HashtagStyle.Style_2, HashTagPosition.OutsideLeft));
            hashtags.add(new HashTag(nextId++, "#인생샷", HashtagStyle.Style_3, HashTagPosition.OutsideBottom));
            hashtags.add(new HashTag(nextId++, "#셀스타그램", HashtagStyle.Style_4, HashTagPosition.OutsideTop));
            hashtags.add(new HashTag(nextId++, "#일상스타그램", HashtagStyle.Style_5, HashTagPosition.OutsideTop));
            hashtags.add(new HashTag(nextId++, "#운동하는여자", HashtagStyle.Style_6, HashTagPosition.OutsideTop));
            hashtags.add(new HashTag(nextId++, "#땡땡이타임", HashtagStyle.Style_1, HashTagPosition.OutsideTop));
            hashtags.add(new HashTag(nextId++, "#개심심", HashtagStyle.Style_7, HashTagPosition.OutsideTop));
            hashtags.add(new HashTag(nextId++, "#운동이필요한나", HashtagStyle.Style_8, HashTagPosition.OutsideTop));
            hashtags.add(new HashTag(nextId++, "#설레임을주는여자", HashtagStyle.Style_9, HashTagPosition.OutsideTop));
        }

        hashtags.add(new HashTag(nextId++, "#thuglife", HashtagStyle.Style_10, HashTagPosition.OutsideTop));
        hashtags.add(new HashTag(nextId++, "#style", HashtagStyle.Style_11, HashTagPosition.OutsideTop));
        hashtags.add(new HashTag(nextId++, "#followme", HashtagStyle.Style_7, HashTagPosition.OutsideTop));
        hashtags.add(new HashTag(nextId++, "#dirty", HashtagStyle.Style_8, HashTagPosition.OutsideTop));
        hashtags.add(new HashTag(nextId++, "#padStacker", HashtagStyle.Style_9, HashTagPosition.OutsideTop));
        hashtags.add(new HashTag(nextId++, "#dailylook", HashtagStyle.Style_10, HashTagPosition.OutsideTop));
        hashtags.add(new HashTag(nextId++, "#single", HashtagStyle.Style_1, HashTagPosition.OutsideTop));
        hashtags.add(new HashTag(nextId++, "#angle", HashtagStyle.Style_11, HashTagPosition.OutsideTop));
        hashtags.add(new HashTag(nextId++, "#LoL", HashtagStyle.Style_1, HashTagPosition.OutsideTop));
        hashtags.add(new HashTag(nextId++, "#XoXo", HashtagStyle.Style_6, HashTagPosition.OutsideTop));

        return hashtags;
    }

    /**
     * Each position holds two eye x values and one eye y value, derived from a centre x through
     * leftEye and rightEye. Top and bottom share the centre 0.5, giving 0.3 and 0.7.
     */
    public enum HashTagPosition {
        OutsideLeft(
                leftEye(LEFT_POS_EYE_X), // left eye
                rightEye(LEFT_POS_EYE_X), // right eye
                EYE_Y_CENTER),
        OutsideRight(
                leftEye(RIGHT_POS_EYE_X), // left eye
                rightEye(RIGHT_POS_EYE_X), // right eye
                EYE_Y_CENTER),
        OutsideTop(
                leftEye(0.5f), // left eye
                rightEye(0.5f), // right eye
                EYE_Y_CENTER + 2.1f),
        OutsideBottom(
                leftEye(0.5f), // left eye
                rightEye(0.5f), // right eye
                EYE_Y_CENTER - 1.1f);

        float mLeftEyeX;
        float mRightEyeX;
        float mEyeY;

        HashTagPosition(float leftEyeX, float rightEyeX, float eyeY) {
            mLeftEyeX = leftEyeX;
            mRightEyeX = rightEyeX;
            mEyeY = eyeY;
        }

        public static HashTagPosition getDefault() {
            return OutsideTop;
        }
    }

    public static enum StyleType {
        COLOR,
        PATTERN_REPEAT,
        PATTERN_STRETCH
    }

    /**
     * COLOR styles keep an ARGB background colour. Pattern styles keep a drawable resource id in
     * the same field. Any style without an explicit font colour uses 0xff574759.
     */
    public enum HashtagStyle {
        Style_1(0xafffffff),
        Style_2(0xaff4f1ce),
        Style_3(0xaff7cdde),
        Style_4(0xaf9dd4ea),
        Style_5(0xafe0cce2),
        Style_6(0xaf494949, 0xffffffff),

        Style_7(StyleType.PATTERN_REPEAT, R.drawable.hashtag_pattern1, 0xff000000),
        Style_8(StyleType.PATTERN_STRETCH, R.drawable.hashtag_pattern2, 0xff000000),
        Style_9(StyleType.PATTERN_STRETCH, R.drawable.hashtag_pattern3, 0xffffffff),
        Style_10(StyleType.PATTERN_REPEAT, R.drawable.hashtag_pattern4),
        Style_11(StyleType.PATTERN_STRETCH, R.drawable.hashtag_pattern5, 0xffffffff),

        Style_None(0);

        public StyleType type = StyleType.COLOR;
        /**
         * Holds either a colour or a drawable id depending on type, so read it through getColor or
         * getPatternId.
         */
        private int background;
        public int fontColor;

        HashtagStyle(int background) {
            this(background, 0xff574759);
        }

        HashtagStyle(int background, int fontColor) {
            this.type = StyleType.COLOR;
            this.background = background;
            this.fontColor = fontColor;
        }

        HashtagStyle(StyleType type, int background) {
            this(type, background, 0xff574759);
        }

        HashtagStyle(StyleType type, int background, int fontColor) {
            this.type = type;
            this.background = background;
            this.fontColor = fontColor;
        }

        /**
         * Pattern styles all share one translucent white base colour. COLOR styles return their
         * own colour, which is 0 for Style_None.
         */
        public int getColor() {
            if (type != StyleType.COLOR) {
                return 0xafffffff;
            } else {
                return background;
            }
        }

        public int getPatternId() {
            return background;
        }

        public boolean isPattern() {
            return type != StyleType.COLOR;
        }

        public boolean isPatternRepeat() {
            return type == StyleType.PATTERN_REPEAT;
        }

        public static HashtagStyle getDefault() {
            return HashtagStyle.Style_1;
        }
    }
}
