/*
 * Adds a pull-down header and a load-more footer to a ListView. onTouchEvent tracks the finger to
 * resize the header and, on release, collapses it and may call onRefresh. The footer starts a load
 * on tap or when scrolling stops with the last row visible. mPullLoading blocks new loads until
 * stopLoadMore or setPullLoadEnable clears it. The view registers itself as its own scroll
 * listener and forwards every scroll callback to the listener set by callers.
 */
package com.symeno.note.widegt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.symeno.note.R;

/**
 * A ListView with pull-to-refresh and load-more. Pulling down at the top opens a header; letting
 * go once it is past the threshold calls {@link IXListViewListener#onRefresh()}. The footer calls
 * {@link IXListViewListener#onLoadMore()} when it is tapped or when scrolling stops with it in
 * view, and shows "loading" until {@link #stopLoadMore()}.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * The header grows slower than the finger: a 90 px pull adds 50 px.
     */
    private static final float OFFSET_RATIO = 1.8f;

    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    private final View mHeaderContent;
    private final TextView mHeaderHint;
    /**
     * The refresh threshold is 60 dp in pixels, for example 120 px at density 2.
     */
    private final int mRefreshHeight;
    /**
     * -1 means no touch is being tracked.
     */
    private float mLastY = -1;

    private final View mFooterContent;
    private final TextView mFooterHint;

    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = true;
    private boolean mPullLoading;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super is called because the overridden setOnScrollListener only stores the caller's
        // listener; this keeps the view itself attached for the load-more check.
        super.setOnScrollListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);

        View header = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        addHeaderView(header, null, false);
        mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Enabling or disabling loading also clears any load in progress and resets the footer
        // text.
        mPullLoading = false;
        mFooterHint.setText(R.string.xlistview_footer_hint_normal);
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Ends a load started by the footer, so the next one can start.
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private void startLoadMore() {
        // A second tap or idle scroll during a load does nothing until the loading flag is
        // cleared.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setText(R.string.xlistview_footer_hint_loading);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Negative heights are clamped to 0. An unchanged height returns early, which skips the
        // relayout, the hint update and the onXScrolling call.
        height = Math.max(height, 0);
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        if (lp.height == height) {
            return;
        }
        lp.height = height;
        mHeaderContent.setLayoutParams(lp);
        // The hint switches to "ready" once the header is taller than the threshold, matching the
        // refresh test on release.
        mHeaderHint.setText(height > mRefreshHeight ? R.string.xlistview_header_hint_ready
                : R.string.xlistview_header_hint_normal);
        if (mScrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) mScrollListener).onXScrolling(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE with no recorded DOWN only sets the baseline here, so its delta is 0.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Pulling applies only while the first row is at the top. An open header also
                // follows upward moves, so it can be pushed closed again.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RATIO));
                    // This keeps the list pinned to its top while the header changes height.
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (getHeaderHeight() > 0) {
                    // The decision is taken before the collapse, because setHeaderHeight(0)
                    // changes the height read here. A header at 130 px with a 120 px threshold
                    // triggers onRefresh; at 100 px it just closes.
                    boolean refresh = getHeaderHeight() > mRefreshHeight;
                    setHeaderHeight(0);
                    if (refresh && mListViewListener != null) {
                        mListViewListener.onRefresh();
                    }
                }
                break;
        }
        // The event still reaches ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so this holds when the footer row is the last
        // one on screen.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * A scroll listener that is also told whenever the pull header changes height.
     */
    public interface OnXScrollListener extends OnScrollListener {
        /**
         * Called from setHeaderHeight each time the header height actually changes.
         */
        void onXScrolling(View view);
    }

    /**
     * Receives the pull-to-refresh and load-more requests.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
