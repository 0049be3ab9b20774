package com.symeno.note.widegt;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * Horizontal strip of column tabs. The left and right shades show only while there are tabs
 * hidden past that edge.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
    private View mItemLayout;
    private ImageView mLeftImage;
    private ImageView mRightImage;

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hands over the tab row and the two shades. The activity, screen width, "more" button and
     * column bar are accepted in the form the home screen passes them; the strip measures its
     * own visible width.
     */
    public void setParam(Activity activity, int screenWidth, View itemLayout, ImageView leftShade,
                         ImageView rightShade, View moreColumns, View columnBar) {
        mItemLayout = itemLayout;
        mLeftImage = leftShade;
        mRightImage = rightShade;
        updateShades();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateShades();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShades();
    }

    private void updateShades() {
        if (mItemLayout == null) {
            return;
        }
        int scrollX = getScrollX();
        mLeftImage.setVisibility(scrollX > 0 ? View.VISIBLE : View.INVISIBLE);
        mRightImage.setVisibility(scrollX + getWidth() < mItemLayout.getWidth() ? View.VISIBLE : View.INVISIBLE);
    }
}
