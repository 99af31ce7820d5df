/*
 * Stand-in for the outside pull-to-refresh library (com.app.library), which can't be had.
 * A small working replacement: only the members the app calls, with readable names.
 */
package com.app.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical container holding one refreshable view (list, grid or scroll view). Pulling it down
 * at its top by more than the threshold and releasing starts a refresh: the header shows
 * "正在加载..." and the listener runs, until the caller calls {@link #onRefreshComplete()}. With an
 * {@link OnRefreshListener2} a pull up at the bottom runs onPullUpToRefresh the same way.
 */
public abstract class PullToRefreshBase extends LinearLayout {

	/** Called when the user pulled down far enough and released. */
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshBase refreshView);
	}

	/** Pull down and pull up, each with its own call. */
	public interface OnRefreshListener2 {
		void onPullDownToRefresh(PullToRefreshBase refreshView);

		void onPullUpToRefresh(PullToRefreshBase refreshView);
	}

	/** Called when the last item of a list or grid comes into view and scrolling stops. */
	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private static final int PULL_NONE = 0, PULL_START = 1, PULL_END = -1;

	private View refreshableView;
	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	private boolean built;
	private boolean refreshing;
	private int pullDirection = PULL_NONE;
	private float initialY;
	private final int touchSlop;
	private final int threshold;
	private OnRefreshListener onRefreshListener;
	private OnRefreshListener2 onRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		headerLayout = new LoadingLayout(context, true);
		footerLayout = new LoadingLayout(context, false);
		refreshableView = createRefreshableView(context, attrs);
		if (!addHeaderInside(headerLayout)) {
			super.addView(headerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(footerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		built = true;
	}

	/** Makes the view that scrolls inside this one. */
	protected abstract View createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content is at its top, so a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the content is at its end, so a pull up may start. */
	protected abstract boolean isReadyForPullEnd();

	/** A list puts the header in as its first row; the others keep it above the content. */
	protected boolean addHeaderInside(LoadingLayout header) {
		return false;
	}

	public View getRefreshableView() {
		return refreshableView;
	}

	/** The header row, whose last-updated label the callers set. */
	public LoadingLayout getLoadingLayoutProxy() {
		return headerLayout;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2 listener) {
		onRefreshListener2 = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Ends the refresh: the header and footer go back to idle. */
	public void onRefreshComplete() {
		refreshing = false;
		pullDirection = PULL_NONE;
		headerLayout.reset();
		footerLayout.reset();
	}

	/** Children written inside this view in XML go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (built && refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			pullDirection = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - initialY;
			if (dy > touchSlop && isReadyForPullStart()) {
				pullDirection = PULL_START;
			} else if (dy < -touchSlop && onRefreshListener2 != null && isReadyForPullEnd()) {
				pullDirection = PULL_END;
			}
			break;
		default:
			break;
		}
		return pullDirection != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			pullDirection = PULL_NONE;
			return isReadyForPullStart() || (onRefreshListener2 != null && isReadyForPullEnd());
		case MotionEvent.ACTION_MOVE:
			if (pullDirection == PULL_NONE) {
				float dy = event.getY() - initialY;
				if (dy > touchSlop && isReadyForPullStart()) {
					pullDirection = PULL_START;
				} else if (dy < -touchSlop && onRefreshListener2 != null && isReadyForPullEnd()) {
					pullDirection = PULL_END;
				}
			}
			if (pullDirection != PULL_NONE) {
				boolean far = (event.getY() - initialY) * pullDirection >= threshold;
				(pullDirection == PULL_START ? headerLayout : footerLayout).pulling(far);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pullDirection != PULL_NONE) {
				boolean far = event.getActionMasked() == MotionEvent.ACTION_UP
						&& (event.getY() - initialY) * pullDirection >= threshold;
				if (far) {
					startRefresh(pullDirection);
				} else {
					onRefreshComplete();
				}
				return true;
			}
			return false;
		default:
			return pullDirection != PULL_NONE;
		}
	}

	private void startRefresh(int direction) {
		refreshing = true;
		if (direction == PULL_START) {
			headerLayout.refreshing();
			if (onRefreshListener != null) {
				onRefreshListener.onRefresh(this);
			}
			if (onRefreshListener2 != null) {
				onRefreshListener2.onPullDownToRefresh(this);
			}
		} else {
			footerLayout.refreshing();
			if (onRefreshListener2 != null) {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
