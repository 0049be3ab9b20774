/*
 * Clips the normal ImageView drawing to a circle or a rounded rectangle. The clip path is rebuilt
 * on every draw from the current size, type and radius, so the setters only store a value and
 * invalidate.
 */
package com.symeno.note.widegt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle (type 0, the default) or as a rectangle with rounded corners
 * (type 1, corner radius set in dp by {@link #setBorderRadius}).
 */
public class RoundImageView extends ImageView {
    private static final int TYPE_CIRCLE = 0;
    private static final int TYPE_ROUND = 1;

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private int mType = TYPE_CIRCLE;
    /**
     * Field initializers run after the ImageView constructor, so resources are ready here; the
     * default radius is 10 dp.
     */
    private float mBorderRadius = dp(10);

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The value is taken in dp; on a density-2 screen, 8 gives 16 px.
     */
    public void setBorderRadius(int borderRadius) {
        mBorderRadius = dp(borderRadius);
        invalidate();
    }

    /**
     * Any value other than 1 draws the circle.
     */
    public void setType(int type) {
        mType = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The path object is reused for each draw and must be cleared first.
        mClipPath.reset();
        if (mType == TYPE_ROUND) {
            mRect.set(0, 0, width, height);
            mClipPath.addRoundRect(mRect, mBorderRadius, mBorderRadius, Path.Direction.CW);
        } else {
            // The circle is centred, with half the shorter side as radius; a 200×100 view gives
            // radius 50 at (100, 50), cutting off both sides.
            mClipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        }
        // Save and restore keep the clip for the image only, leaving the canvas unchanged for
        // later drawing.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
