/*
 * Extends ExpandableListView with a pinned header drawn over the rows for the group at the top,
 * plus paging footers. The list is its own scroll and group-click listener. On each scroll and
 * layout it maps the first visible row to a group and child, asks the adapter (which must
 * implement FlowHeaderAdapter) for a header state, lets the adapter fill the header, and positions
 * it, pushing it up as the next group arrives. Those cached positions go to an optional
 * FlowScrollHandler with scroll, touch and group-change events. Stopping at the last row fires
 * OnLoadNextPageListener once until a show method re-arms it.
 */
package net.dalsalor.leshifu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.vellaza.activity.R;

/**
 * 跟随头显的ExpandableListView<br>
 * 分区头会跟随Group条目而变动<br>
 */
public class FlowHeaderExpListView extends ExpandableListView implements AbsListView.OnScrollListener,
        ExpandableListView.OnGroupClickListener {

    /**
     * Full opacity, passed to configureFlowHeader when the header is not being pushed off.
     */
    private static final int MAX_ALPHA = 255;

    /**
     * The adapter given to setAdapter, cast so that header and click-status calls can be made. It
     * is null until setAdapter runs.
     */
    private FlowHeaderAdapter mAdapter;

    /**
     * 跟随头View
     */
    private View mHeaderView;

    /**
     * 是否可见该跟随头
     */
    private boolean mHeaderViewVisible;

    /**
     * Measured header size from onMeasure. It serves both as the header's layout box and as the
     * region onTouchEvent treats as the header.
     */
    private int mHeaderViewWidth;

    private int mHeaderViewHeight;

    private OnLoadNextPageListener onLoadNextPageListener;

    private FlowScrollHandler flowScrollHandler;

    /**
     * Last group reported through groupChanged, so each change of group is reported once; the
     * start value of -1 makes the first group count as a change. It is only updated while a
     * handler is set.
     */
    private int lastInvisibleGroupPosition = -1;

    /**
     * Group and child of the first visible row as cached by onScroll, -1 until the first scroll
     * callback. The child is -1 when that row is a group row.
     */
    private int mGroupPosition = -1;

    private int mChildPosition = -1;

    /**
     * Phase codes passed to FlowScrollHandler.scrollStateChanged.
     */
    public static final int SCROOL_START = 0;

    public static final int SCROOL_FLING = 1;

    public static final int SCROOL_END = 2;

    /**
     * Direction codes for pointerMove: DOWN when the finger moves toward larger y, UP toward
     * smaller y.
     */
    public static final int ACTION_MOVE_DOWN = 1;

    public static final int ACTION_MOVE_UP = 2;

    /**
     * Y of the last drag step that passed the touch slop, so small moves add up until together
     * they pass it.
     */
    private float mLastMotionY = 0;

    private boolean isTouch = false;

    public void setOnLoadNextPageListener(OnLoadNextPageListener onLoadNextPageListener) {
        this.onLoadNextPageListener = onLoadNextPageListener;
    }

    public void setFlowScrollHandler(FlowScrollHandler flowScrollHandler) {
        this.flowScrollHandler = flowScrollHandler;
    }

    /**
     * While true, reaching the end of the list on idle does not call onLoad. Each onLoad call, the
     * hide methods and onAllFootView set it, and the show methods clear it.
     */
    private Boolean stopFrequentRequst = false;

    private View mLoadingView;

    private View mRetryView;

    /**
     * The view registers itself as its own scroll and group-click listener. A later
     * setOnScrollListener or setOnGroupClickListener call replaces it and stops the header and
     * paging logic.
     */
    public FlowHeaderExpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        setOnScrollListener(this);
        setOnGroupClickListener(this);
    }

    public FlowHeaderExpListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
        setOnScrollListener(this);
        setOnGroupClickListener(this);
    }

    private int mTouchSlop;

    private float mDownY;

    private float mDownX;

    private boolean groupClickEnable = false;

    /**
     * Reads the touch slop for drag detection, and the first attribute of the
     * FlowHeaderExpListView styleable as the group-click switch, which defaults to off.
     */
    private void init(Context context, AttributeSet attrs) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FlowHeaderExpListView);
        groupClickEnable = array.getBoolean(0, false);
        array.recycle();
    }

    /**
     * 设置跟随头View
     */
    public void setHeaderView(View view) {
        mHeaderView = view;

        // Disable vertical fading when the pinned header is present

        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        view.setLayoutParams(lp);

        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        // Requests a layout so onMeasure sizes the new header and onLayout positions it.
        requestLayout();
    }

    /**
     * 折叠/展开我的头布局
     */
    private void headerViewClick() {

        // Toggles the group of the first visible row, which is the group shown in the header. The
        // adapter's click status (1 expanded, 0 collapsed) decides the direction, and the group is
        // then scrolled to the top.
        long packedPosition = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
        if (mAdapter.getGroupClickStatus(groupPosition) == 1) {

            collapseGroup(groupPosition);
            mAdapter.setGroupClickStatus(groupPosition, 0);
        } else {

            expandGroup(groupPosition);
            mAdapter.setGroupClickStatus(groupPosition, 1);
        }
        setSelectedGroup(groupPosition);
    }

    /**
     * While the header is shown, a down and an up that both fall inside the header box (origin at
     * top-left, measured width and height) are consumed here, so the row beneath does not react.
     * Drags past the touch slop report their direction along with the cached positions. All other
     * events, and these when the header is hidden, go to the normal list handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handle = false;
        if (mHeaderViewVisible) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isTouch = true;
                    mLastMotionY = ev.getY();
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    if (mDownX <= mHeaderViewWidth && mDownY <= mHeaderViewHeight)
                        return true;
                    break;
                case MotionEvent.ACTION_UP:
                    isTouch = false;
                    float eventX = ev.getX();
                    float eventY = ev.getY();
                    float xDiff = Math.abs(eventX - mDownX);
                    float yDiff = Math.abs(eventY - mDownY);

                    // Example: with a 720x96 header, a release at (300, 80) after a press at (310,
                    // 40) is consumed, while a release at y 150 falls through to the list.
                    if (eventX <= mHeaderViewWidth && eventY <= mHeaderViewHeight && xDiff <=
                            mHeaderViewWidth && yDiff <= mHeaderViewHeight) {
                        return true;
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    isTouch = true;
                    float y = ev.getY();
                    final int yDiff2 = (int) Math.abs(y - mLastMotionY);
                    boolean yMoved = yDiff2 > mTouchSlop;

                    if (yMoved) {
                        if (y > mLastMotionY) {
                            if (flowScrollHandler != null) {
                                flowScrollHandler.pointerMove(ACTION_MOVE_DOWN, mGroupPosition, mChildPosition);
                            }
                        } else if (y < mLastMotionY) {
                            if (flowScrollHandler != null) {
                                flowScrollHandler.pointerMove(ACTION_MOVE_UP, mGroupPosition, mChildPosition);
                            }
                        }
                        mLastMotionY = y;
                    }
                    break;
            }
        }

        if (!handle) {
            handle = super.onTouchEvent(ev);
        }

        return handle;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);

        // Throws ClassCastException unless the adapter implements FlowHeaderAdapter; every header
        // and click-status call relies on this field.
        this.mAdapter = (FlowHeaderAdapter) adapter;
    }

    /**
     * Always returns true, which stops the list from expanding or collapsing on its own. Groups
     * toggle here only when the styleable switch is on and their status is 0 or 1.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        if (groupClickEnable == true) {
            if (mAdapter.getGroupClickStatus(groupPosition) == 0) {
                mAdapter.setGroupClickStatus(groupPosition, 1);
                parent.expandGroup(groupPosition);
            } else if (mAdapter.getGroupClickStatus(groupPosition) == 1) {
                mAdapter.setGroupClickStatus(groupPosition, 0);
                parent.collapseGroup(groupPosition);
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // Measures the header with the list's own specs so its size is known before layout.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    /**
     * Header state seen at the last layout. The start value of -1 makes the first layout with an
     * adapter position the header.
     */
    private int mOldState = -1;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        long flatPostion = getExpandableListPosition(getFirstVisiblePosition());
        int groupPos = ExpandableListView.getPackedPositionGroup(flatPostion);
        int childPos = ExpandableListView.getPackedPositionChild(flatPostion);
        // Without an adapter the old state is reused, so the comparison below fails and the header
        // is not laid out.
        int state = mAdapter != null ? mAdapter.getFlowHeaderState(groupPos, childPos) : mOldState;
        if (mHeaderView != null && mAdapter != null
                && state != mOldState) {
            mOldState = state;

            // Resets the header to the top only when the state changes; configureHeaderView then
            // applies any push-up offset.
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
        }

        configureHeaderView(groupPos, childPos);

    }

    /**
     * Adapter接口 列表必须实现此接口
     *
     */
    public interface FlowHeaderAdapter {

        public static final int PINNED_HEADER_GONE = 0;

        public static final int PINNED_HEADER_VISIBLE = 1;

        public static final int PINNED_HEADER_PUSHED_UP = 2;

        void configureFlowHeader(View headerView, int groupPosition, int childPosition, int alpha);

        int getFlowHeaderState(int groupPosition, int childPosition);

        int getGroupClickStatus(int groupPosition);

        void setGroupClickStatus(int groupPosition, int status);
    }

    public static interface FlowScrollHandler {
        void scrollStateChanged(int state, int groupPosition, int childPosition);

        void groupChanged(int groupPosition);

        void pointerMove(int state, int groupPosition, int childPosition);

        void scroll(int groupPosition, int childPosition);
    }

    public static interface OnLoadNextPageListener {
        void onLoad();
    }

    /**
     * Sets the header's visibility and position for the given row. No header, no adapter or zero
     * groups hides it. GONE hides it. VISIBLE fills it at full opacity at the top. PUSHED_UP
     * slides it up by how far the first child's bottom lies above the header height, and fades it
     * in proportion. VISIBLE and PUSHED_UP also report a group change to the handler.
     */
    public void configureHeaderView(int groupPosition, int childPosition) {

        if (mHeaderView == null || mAdapter == null ||
                ((ExpandableListAdapter) mAdapter).getGroupCount() == 0) {
            mHeaderViewVisible = false;
            return;
        }

        int state = mAdapter.getFlowHeaderState(groupPosition, childPosition);

        switch (state) {
            case FlowHeaderAdapter.PINNED_HEADER_GONE: {
                mHeaderViewVisible = false;
                break;
            }

            case FlowHeaderAdapter.PINNED_HEADER_VISIBLE: {
                mAdapter.configureFlowHeader(mHeaderView, groupPosition, childPosition, MAX_ALPHA);
                if (lastInvisibleGroupPosition != groupPosition) {
                    if (this.flowScrollHandler != null) {
                        lastInvisibleGroupPosition = groupPosition;
                        flowScrollHandler.groupChanged(groupPosition);
                    }
                }

                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            }

            case FlowHeaderAdapter.PINNED_HEADER_PUSHED_UP: {
                // The first child's bottom edge is where the row pushing the header begins.
                View firstView = getChildAt(0);
                int bottom = firstView.getBottom();
                int headerHeight = mHeaderView.getHeight();
                int y;
                int alpha;
                // Example: a header height of 60 and a first-child bottom of 45 give y = -15 and
                // alpha = 255 * 45 / 60 = 191 in integer math. At a bottom of 0 the header is
                // fully above the top and alpha is 0.
                if (bottom < headerHeight) {
                    y = (bottom - headerHeight);
                    alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
                } else {
                    y = 0;
                    alpha = MAX_ALPHA;
                }

                mAdapter.configureFlowHeader(mHeaderView, groupPosition, childPosition, alpha);
                if (lastInvisibleGroupPosition != groupPosition) {
                    if (this.flowScrollHandler != null) {
                        lastInvisibleGroupPosition = groupPosition;
                        flowScrollHandler.groupChanged(groupPosition);
                    }
                }

                // Lays out again only when the offset has changed, rather than on every scroll
                // frame.
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y,
                            mHeaderViewWidth, y + mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            }
        }
    }

    /**
     * Draws the header after the rows so it sits on top of them.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // A negative first position has no row to map, so the header is hidden.
        if (firstVisibleItem < 0) {

            mHeaderViewVisible = false;
            return;
        }

        int groupPosition, childPosition;
        long flatPos;
        try {
            flatPos = getExpandableListPosition(firstVisibleItem);
            groupPosition = ExpandableListView.getPackedPositionGroup(flatPos);
            childPosition = ExpandableListView.getPackedPositionChild(flatPos);

            // Cached for the touch and scroll-state callbacks, which carry no position of their
            // own.
            mGroupPosition = groupPosition;
            mChildPosition = childPosition;

            configureHeaderView(groupPosition, childPosition);

            if (flowScrollHandler != null) {
                flowScrollHandler.scroll(mGroupPosition, mChildPosition);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE: {
                if (flowScrollHandler != null) {
                    flowScrollHandler.scrollStateChanged(SCROOL_END, mGroupPosition, mChildPosition);
                }
                synchronized (stopFrequentRequst) {
                    if (!stopFrequentRequst) {
                        if (onLoadNextPageListener != null
                                && getLastVisiblePosition() >= getCount() - 1) {
                            // Set before onLoad, so later stops at the end do nothing until a show
                            // method clears the flag.
                            stopFrequentRequst = true;
                            onLoadNextPageListener.onLoad();
                        }
                    }
                }
                break;
            }
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                if (flowScrollHandler != null) {
                    flowScrollHandler.scrollStateChanged(SCROOL_START, mGroupPosition, mChildPosition);
                }
                break;
            }
            case OnScrollListener.SCROLL_STATE_FLING:

                break;
        }
    }

    /**
     * Blocks further loads and removes both paging footers.
     */
    public void onAllFootView() {
        stopFrequentRequst = true;
        if (mLoadingView != null) {
            FlowHeaderExpListView.this.removeFooterView(mLoadingView);
        }
        if (mRetryView != null) {
            FlowHeaderExpListView.this.removeFooterView(mRetryView);
        }
    }

    /**
     * 隐藏FootView
     */
    public void onHideFootLoading() {
        stopFrequentRequst = true;
        if (mLoadingView != null) {
            FlowHeaderExpListView.this.removeFooterView(mLoadingView);
        }
    }

    /**
     * 显示加载更多FootView
     */
    public void onShowFootLoading() {
        // Re-arms paging. If any footer is present, both paging footers are removed first, so the
        // loading view is not added twice and the retry view goes away.
        stopFrequentRequst = false;
        if (mLoadingView != null) {
            if (FlowHeaderExpListView.this.getFooterViewsCount() > 0) {
                FlowHeaderExpListView.this.removeFooterView(mLoadingView);
                FlowHeaderExpListView.this.removeFooterView(mRetryView);
            }
            FlowHeaderExpListView.this.addFooterView(mLoadingView);
        }
    }

    /**
     * 隐藏Retry FootView
     */
    public void onHideFootRetry() {
        stopFrequentRequst = true;
        if (mRetryView != null) {
            FlowHeaderExpListView.this.removeFooterView(mRetryView);
        }
    }

    /**
     * 显示Retry FootView
     */
    public void onShowFootRetry() {
        // Works like onShowFootLoading, but the retry view is the one that stays.
        stopFrequentRequst = false;
        if (mRetryView != null) {
            if (FlowHeaderExpListView.this.getFooterViewsCount() > 0) {
                FlowHeaderExpListView.this.removeFooterView(mLoadingView);
                FlowHeaderExpListView.this.removeFooterView(mRetryView);
            }
            FlowHeaderExpListView.this.addFooterView(mRetryView);
        }
    }

    /**
     * 加载更多FootViw
     */
    public void addFootLoadingView(View v) {
        // Adds the loading footer at once and keeps it for the later show and hide calls.
        FlowHeaderExpListView.this.addFooterView(v);
        mLoadingView = v;
    }

    /**
     * 重试FotView
     */
    public void addFootRetryView(View v) {
        // Only stores the retry view; onShowFootRetry is what adds it to the list.
        mRetryView = v;
    }
}
