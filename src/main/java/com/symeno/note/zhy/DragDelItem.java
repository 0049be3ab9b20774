/*
 * Puts a row's content and a swipe menu in one ViewGroup. Measuring sizes the content first and
 * forces the menu to the content's height, and layout places the menu just past the right edge.
 * Revealing the menu scrolls the whole group horizontally, so the offset is simply scrollX.
 * setOffset clamps it to between 0 and the menu width for finger drags. open and close animate it
 * with a Scroller that computeScroll advances each frame.
 */
package com.symeno.note.zhy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row made of a content view and a menu view laid out past its right edge. Scrolling the
 * row left by up to the menu's width reveals the menu; {@link DragDelListView} drives it.
 */
public class DragDelItem extends ViewGroup {
    private static final int ANIMATION_DURATION = 200;

    private final View mContentView;
    private final View mMenuView;
    private final Scroller mScroller;

    public DragDelItem(View contentView, View menuView) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenuView = menuView;
        mScroller = new Scroller(getContext());
        LayoutParams contentParams = contentView.getLayoutParams();
        // The content fills the row's width. It keeps its own height when it already had layout
        // params, else it wraps its content.
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT,
                contentParams == null ? LayoutParams.WRAP_CONTENT : contentParams.height));
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
        int height = mContentView.getMeasuredHeight();
        // An UNSPECIFIED width lets the menu take its natural width, and the EXACTLY height lines
        // it up with the content.
        mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // The row's height is the content's alone; the menu sits off-screen and adds nothing.
        setMeasuredDimension(resolveSize(mContentView.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        mContentView.layout(0, 0, width, height);
        // Example: a 1080-wide row with a 200-wide menu places the menu at x 1080 to 1280, fully
        // shown once scrollX reaches 200.
        mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
    }

    int getMenuWidth() {
        return mMenuView.getMeasuredWidth();
    }

    /**
     * How far the menu is revealed, from 0 (closed) to the menu's width (open).
     */
    int getOffset() {
        return getScrollX();
    }

    void setOffset(int offset) {
        // Stopping any running animation first keeps computeScroll from overwriting the dragged
        // position on the next frame.
        mScroller.forceFinished(true);
        // Example with a 200-wide menu: an offset of 250 becomes 200, and -30 becomes 0.
        scrollTo(Math.max(0, Math.min(offset, getMenuWidth())), 0);
    }

    void open() {
        smoothScrollTo(getMenuWidth());
    }

    void close() {
        smoothScrollTo(0);
    }

    void closeNow() {
        setOffset(0);
    }

    private void smoothScrollTo(int x) {
        mScroller.forceFinished(true);
        // startScroll takes a distance, not a target. Going from 50 to 200 gives dx 150 over 200
        // ms.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, ANIMATION_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation ends, which stops the chain of
        // invalidations.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
