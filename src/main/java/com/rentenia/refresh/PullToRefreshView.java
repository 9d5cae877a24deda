/*
 * A vertical LinearLayout that hides a header above its first child and appends a footer after the
 * inflated children. It turns vertical drags into pull-to-refresh at the top and load-more at the
 * bottom. onInterceptTouchEvent takes a drag over only when the content list or ScrollView is
 * already at that edge. onTouchEvent then shifts every child by changing the header's top margin.
 * Releasing past the threshold enters REFRESHING, pins the header or footer in view and calls the
 * matching listener. Drags are ignored until the owner calls onHeaderRefreshComplete or
 * onFooterRefreshComplete, which reset the layout.
 */
package com.rentenia.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.com.baomihuawang.androidclient.R;

/**
 * 下拉刷新&上拉加载：包住一个列表(ListView/GridView)或ScrollView
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * mState goes PULL, then RELEASE once past the threshold, then REFRESHING after release, and
	 * reset() returns it to PULL.
	 */
	private static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
	/**
	 * Which edge the current gesture works on; chosen once per gesture and cleared on release or
	 * reset.
	 */
	private static final int DIRECTION_NONE = 0, DIRECTION_DOWN = 1, DIRECTION_UP = 2;

	private View mHeaderView;
	private View mFooterView;
	private View mContentView;
	private TextView mHeaderText, mFooterText;
	private ProgressBar mHeaderProgress, mFooterProgress;
	/**
	 * Natural heights measured at creation; they set the header margin's resting value and both
	 * release thresholds.
	 */
	private int mHeaderHeight, mFooterHeight;
	private int mState = PULL;
	private int mDirection = DIRECTION_NONE;
	/**
	 * Raw screen Y of the previous event, the reference for each move's delta.
	 */
	private int mLastY;
	private final int mTouchSlop;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		// measure(0, 0) passes UNSPECIFIED specs, so the measured height is the layout's own
		// natural height.
		mHeaderView.measure(0, 0);
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		// A negative top margin equal to its height keeps the header just above the visible area.
		params.topMargin = -mHeaderHeight;
		// Added before the XML children are inflated into this view, so the header is child 0 and
		// its margin shifts all the others.
		addView(mHeaderView, params);
	}

	/**
	 * The footer is appended last, so it shows only when the header margin drops below
	 * -mHeaderHeight. The content view is the last AdapterView or ScrollView child; with none it
	 * stays null and both edge tests return false.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterView.measure(0, 0);
		mFooterHeight = mFooterView.getMeasuredHeight();
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView || child instanceof ScrollView) {
				mContentView = child;
			}
		}
	}

	private boolean isContentAtTop() {
		if (mContentView instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContentView;
			// && binds tighter than ||: an empty list counts as at the top, otherwise the first
			// item must be showing with its top not above the padding.
			return list.getChildCount() == 0 || list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		return mContentView != null && mContentView.getScrollY() <= 0;
	}

	private boolean isContentAtBottom() {
		if (mContentView instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContentView;
			int count = list.getChildCount();
			// An empty list is at the bottom too; otherwise the last item must be visible with its
			// bottom inside the list's height.
			return count == 0 || list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(count - 1).getBottom() <= list.getHeight();
		}
		if (mContentView instanceof ScrollView) {
			ScrollView scroll = (ScrollView) mContentView;
			// E.g. child height 1200, view height 800, scrollY 400: 1200 <= 1200, so it is at the
			// bottom.
			return scroll.getChildCount() == 0 || scroll.getChildAt(0).getMeasuredHeight()
					<= scroll.getHeight() + scroll.getScrollY();
		}
		return false;
	}

	/**
	 * mLastY is not updated on MOVE here, so the delta is measured from the DOWN point and must
	 * reach mTouchSlop before a drag is taken from the children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastY;
			if (mState == REFRESHING || Math.abs(deltaY) < mTouchSlop) {
				return false;
			}
			if (deltaY > 0 && isContentAtTop()) {
				mDirection = DIRECTION_DOWN;
				return true;
			}
			if (deltaY < 0 && isContentAtBottom()) {
				mDirection = DIRECTION_UP;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Consumes and ignores every event while a refresh runs, so the pinned header or footer
		// cannot be dragged.
		if (mState == REFRESHING) {
			return true;
		}
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastY;
			// Updated on each MOVE, so each delta is the step since the previous event.
			mLastY = y;
			if (mDirection == DIRECTION_NONE) {
				if (deltaY > 0 && isContentAtTop()) {
					mDirection = DIRECTION_DOWN;
				} else if (deltaY < 0 && isContentAtBottom()) {
					mDirection = DIRECTION_UP;
				} else {
					// A drag the content can still scroll itself is consumed without moving
					// anything.
					return true;
				}
			}
			// The margin moves by half the finger's travel; integer division drops odd pixels,
			// e.g. a 7 px step moves it 3 px.
			int margin = getHeaderTopMargin() + deltaY / 2;
			if (mDirection == DIRECTION_DOWN) {
				// Pulling down cannot hide the header further; it reaches RELEASE at margin 0,
				// e.g. a 60 px header needs 120 px of travel.
				setHeaderTopMargin(Math.max(margin, -mHeaderHeight));
				mState = getHeaderTopMargin() >= 0 ? RELEASE : PULL;
				mHeaderText.setText(mState == RELEASE ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			} else {
				// Pulling up keeps the header hidden while the content and footer slide up. E.g.
				// with header 60 and footer 50, RELEASE needs margin -110, which takes 100 px of
				// travel.
				setHeaderTopMargin(Math.min(margin, -mHeaderHeight));
				mState = getHeaderTopMargin() <= -(mHeaderHeight + mFooterHeight) ? RELEASE : PULL;
				mFooterText.setText(mState == RELEASE ? R.string.pull_to_refresh_footer_release_label
						: R.string.pull_to_refresh_footer_pull_label);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// UP and CANCEL are handled alike: short of the threshold the layout snaps back, past
			// it a refresh starts.
			if (mState != RELEASE) {
				reset();
			} else if (mDirection == DIRECTION_DOWN) {
				mState = REFRESHING;
				setHeaderTopMargin(0);
				mHeaderProgress.setVisibility(View.VISIBLE);
				mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
				if (mOnHeaderRefreshListener != null) {
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				}
			} else {
				mState = REFRESHING;
				// Keeps the children shifted up by the footer's height, so the footer stays in
				// view while loading.
				setHeaderTopMargin(-(mHeaderHeight + mFooterHeight));
				mFooterProgress.setVisibility(View.VISIBLE);
				mFooterText.setText(R.string.pull_to_refresh_footer_refreshing_label);
				if (mOnFooterRefreshListener != null) {
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			}
			// Cleared so the next gesture chooses its edge again.
			mDirection = DIRECTION_NONE;
			return true;
		}
		return false;
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		// setLayoutParams requests a new layout, which is what moves the children on screen.
		mHeaderView.setLayoutParams(params);
	}

	/**
	 * Hides the header, hides both spinners and restores both pull labels, whichever edge was
	 * active.
	 */
	private void reset() {
		mState = PULL;
		mDirection = DIRECTION_NONE;
		setHeaderTopMargin(-mHeaderHeight);
		mHeaderProgress.setVisibility(View.GONE);
		mFooterProgress.setVisibility(View.GONE);
		mHeaderText.setText(R.string.pull_to_refresh_pull_label);
		mFooterText.setText(R.string.pull_to_refresh_footer_pull_label);
	}

	public void onHeaderRefreshComplete() {
		reset();
	}

	public void onFooterRefreshComplete() {
		reset();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
