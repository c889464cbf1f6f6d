/*
 * Extends ListView with a pull-down refresh header and a load-more footer. Touch moves drive a
 * four-state header machine through setState, which also sets the header's top padding. Releasing
 * after pulling past the header height calls the refresh listener, and the caller must answer with
 * onRefreshComplete. Loading more starts from a footer tap or, with auto load, from onScroll, and
 * stays locked until onLoadMoreComplete. Refresh stays off until setCanRefresh(true), and the
 * footer is absent until setCanLoadMore(true).
 */
package net.dalsalor.leshifu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellaza.activity.R;

import net.dalsalor.leshifu.util.DateUtil;

/**
 * ListView with a pull-down refresh header (pull_to_refresh_head) and a load-more footer
 * (listview_footer), started by a tap on the footer or, with auto load, by scrolling to the end.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener,
		View.OnClickListener {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	/**
	 * Header states; mState changes only through setState.
	 */
	private static final int DONE = 0, PULL_TO_REFRESH = 1, RELEASE_TO_REFRESH = 2, REFRESHING = 3;
	/** Finger travel per pixel of header travel. */
	private static final int RATIO = 3;

	private View mHeadView, mArrow, mHeadProgress, mFooterView, mFooterProgress;
	private TextView mTips, mLastUpdated, mFooterText;
	private int mHeadHeight;
	private int mState = DONE;
	/**
	 * True while the current gesture is pulling from the top of the list; only then do moves
	 * change the header.
	 */
	private boolean mRecording;
	private float mStartY;
	private boolean mCanRefresh, mCanLoadMore, mAutoLoadMore, mMoveToFirstItemAfterRefresh,
			mDoRefreshOnUIChanged, mLoadingMore;
	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeadView = inflater.inflate(R.layout.pull_to_refresh_head, null);
		mArrow = mHeadView.findViewById(R.id.head_arrowImageView);
		mHeadProgress = mHeadView.findViewById(R.id.head_progressBar);
		mTips = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdated = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		mLastUpdated.setText(R.string.not_updated_yet);
		// Measured unconstrained because the header has no parent yet. The height is the header's
		// full travel, and padding -mHeadHeight pushes it out of view.
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		setHeadPadding(-mHeadHeight);
		addHeaderView(mHeadView, null, false);

		mFooterView = inflater.inflate(R.layout.listview_footer, null);
		mFooterProgress = mFooterView.findViewById(R.id.footer_processbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.text_more);
		mFooterView.setOnClickListener(this);
		showFooterIdle();
		setOnScrollListener(this);
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		// The footer is added or removed only when the value changes, so repeated calls with the
		// same value never add it twice.
		if (canLoadMore && !mCanLoadMore) {
			addFooterView(mFooterView, null, false);
		} else if (!canLoadMore && mCanLoadMore) {
			removeFooterView(mFooterView);
		}
		mCanLoadMore = canLoadMore;
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
	}

	public void setMoveToFirstItemAfterRefresh(boolean move) {
		mMoveToFirstItemAfterRefresh = move;
	}

	public void setDoRefreshOnUIChanged(boolean doRefresh) {
		mDoRefreshOnUIChanged = doRefresh;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	/** Closes the header; success also stamps the last-updated time. */
	public void onRefreshComplete(boolean success) {
		if (success) {
			mLastUpdated.setText(getContext().getString(R.string.updated_at,
					DateUtil.time2string(System.currentTimeMillis())));
		}
		setState(DONE);
		if (mMoveToFirstItemAfterRefresh) {
			setSelection(0);
		}
	}

	public void onLoadMoreComplete() {
		mLoadingMore = false;
		showFooterIdle();
	}

	private void showFooterIdle() {
		mFooterProgress.setVisibility(View.GONE);
		mFooterText.setText(R.string.load_click);
	}

	private void loadMore() {
		// onScroll fires repeatedly while the end is visible, so mLoadingMore allows only one load
		// until onLoadMoreComplete clears it.
		if (!mCanLoadMore || mLoadingMore || mLoadMoreListener == null) {
			return;
		}
		mLoadingMore = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterText.setText(R.string.loading);
		mLoadMoreListener.onLoadMore();
	}

	private void refresh() {
		setState(REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		} else {
			onRefreshComplete(false);
		}
	}

	@Override
	public void onClick(View v) {
		loadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last item is visible; for example, first 10 plus visible 5 reaches a
		// total of 15.
		if (mAutoLoadMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadMore();
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Refreshes whenever the window becomes visible again, if both flags are on and no refresh
		// is running.
		if (visibility == View.VISIBLE && mDoRefreshOnUIChanged && mCanRefresh && mState != REFRESHING) {
			refresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCanRefresh && mState != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mRecording = getFirstVisiblePosition() == 0;
				mStartY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A gesture that began lower down starts recording once the list reaches its top;
				// mStartY is reset there so the pull starts from zero.
				if (!mRecording && getFirstVisiblePosition() == 0) {
					mRecording = true;
					mStartY = ev.getY();
				}
				if (mRecording) {
					// For example, a finger 300px down with an 80px header gives pull 100, so
					// RELEASE_TO_REFRESH and padding 20.
					int pull = (int) (ev.getY() - mStartY) / RATIO;
					if (pull > 0) {
						setState(pull >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						setHeadPadding(pull - mHeadHeight);
						setSelection(0);
						// Consuming the move keeps the list from scrolling while the header is
						// being pulled.
						return true;
					} else if (mState != DONE) {
						// Dragging back above the starting point hides the header again.
						setState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mRecording = false;
				// Only a pull past the header height refreshes; a shorter pull snaps back.
				if (mState == RELEASE_TO_REFRESH) {
					refresh();
				} else if (mState == PULL_TO_REFRESH) {
					setState(DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setHeadPadding(int top) {
		mHeadView.setPadding(0, top, 0, 0);
	}

	private void setState(int state) {
		mState = state;
		switch (state) {
		case PULL_TO_REFRESH:
		case RELEASE_TO_REFRESH:
			mArrow.setVisibility(View.VISIBLE);
			mArrow.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
			mHeadProgress.setVisibility(View.GONE);
			mTips.setText(state == RELEASE_TO_REFRESH ? R.string.release_to_refresh : R.string.pull_to_refresh);
			break;
		case REFRESHING:
			// Padding 0 keeps the whole header in view while refreshing.
			setHeadPadding(0);
			mArrow.setVisibility(View.GONE);
			mHeadProgress.setVisibility(View.VISIBLE);
			mTips.setText(R.string.refreshing);
			break;
		default:
			// DONE hides the header again by its full height.
			setHeadPadding(-mHeadHeight);
			mArrow.setVisibility(View.VISIBLE);
			mArrow.setRotation(0);
			mHeadProgress.setVisibility(View.GONE);
			mTips.setText(R.string.pull_to_refresh);
			break;
		}
	}
}
