/*
 * Turns horizontal drags on DragDelItem rows into menu offsets by handling touches in
 * dispatchTouchEvent before ListView sees them. A down records the start point, the row under it
 * and that row's offset. A move past the touch slop that is more horizontal than vertical starts a
 * drag. From then on, moves only set the row's offset and never reach ListView, and up or cancel
 * snaps the row. mOpenItem remembers the open row, and mSwallowGesture marks a gesture whose down
 * only closed it.
 */
package com.symeno.note.zhy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list of {@link DragDelItem} rows. Dragging a row sideways slides its menu in or out, and on
 * release the row snaps open if more than half the menu shows, else closed. Only one row stays
 * open: a touch anywhere else closes it first. The list takes the full height of its rows, so it
 * sits inside a ScrollView.
 */
public class DragDelListView extends ListView {
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mStartOffset;
    private boolean mDragging;
    private boolean mSwallowGesture;
    private DragDelItem mTouchItem;
    private DragDelItem mOpenItem;

    public DragDelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size makes ListView measure every row and take their total
        // height. The value is shifted right by 2 because a MeasureSpec keeps its mode in the top
        // two bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // This may be null for a touch below the last row or on a child that is not a
                // DragDelItem.
                mTouchItem = findItem((int) mDownX, (int) mDownY);
                if (mOpenItem != null && mOpenItem != mTouchItem) {
                    mOpenItem.close();
                    mOpenItem = null;
                    // Returning true keeps this down from ListView, so no item click follows. The
                    // flag makes the later moves and the up of the same gesture be swallowed too.
                    mSwallowGesture = true;
                    return true;
                }
                mSwallowGesture = false;
                // Starting from the current offset lets a drag on an already open row continue
                // from where it sits.
                mStartOffset = mTouchItem == null ? 0 : mTouchItem.getOffset();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwallowGesture) {
                    return true;
                }
                float dx = ev.getX() - mDownX;
                // Example with a slop of 16: dx -20 and dy 5 start a drag, while dx -10 or dx -20
                // with dy 30 do not.
                if (!mDragging && mTouchItem != null && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    // Stops a parent ScrollView from taking the gesture as a vertical scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // ListView has already seen the down, so a synthetic cancel makes it drop the
                    // pressed state and any pending click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    // A leftward drag gives a negative dx, which raises the offset: a start of 0
                    // and dx -60 give 60, and setOffset clamps the result.
                    mTouchItem.setOffset(mStartOffset - (int) dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwallowGesture) {
                    mSwallowGesture = false;
                    return true;
                }
                if (mDragging) {
                    mDragging = false;
                    // Example with a 200-wide menu: an offset of 101 opens the row and 100 closes
                    // it.
                    if (mTouchItem.getOffset() > mTouchItem.getMenuWidth() / 2) {
                        mTouchItem.open();
                        mOpenItem = mTouchItem;
                    } else {
                        mTouchItem.close();
                        mOpenItem = null;
                    }
                    // Consuming the up keeps the drag from ending as a click on the row.
                    return true;
                }
                break;
        }
        // Every event not consumed above, including an ordinary down, reaches ListView unchanged.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Rows are rebound to other data when the adapter changes, so an open row is shut.
     */
    @Override
    protected void handleDataChanged() {
        // closeNow jumps straight to 0 without animating, because the row may already show other
        // data.
        super.handleDataChanged();
        if (mOpenItem != null) {
            mOpenItem.closeNow();
            mOpenItem = null;
        }
    }

    private DragDelItem findItem(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // pointToPosition returns an adapter position, while child indexes count from the first
        // visible row.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof DragDelItem ? (DragDelItem) child : null;
    }
}
