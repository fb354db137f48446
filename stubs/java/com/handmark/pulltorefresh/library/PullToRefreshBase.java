// Stand-in for the handmark Android-PullToRefresh library's PullToRefreshBase (not served by any
// registry reachable here). Written from the app's callers: Mode, OnRefreshListener2, setMode,
// setOnRefreshListener, onRefreshComplete and getRefreshableView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout around a scrollable view, with a label above and one below it for pulls. A
 * drag that goes on past the top of the content and is let go PULL_DISTANCE_DP or more from where
 * it began calls onPullDownToRefresh; one past the bottom calls onPullUpToRefresh, as the mode
 * allows. The view stays refreshing, its label showing, until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	private static final int PULL_DISTANCE_DP = 60;

	/** Which pulls refresh; no mode set means no pull refreshes. */
	public enum Mode {
		/**
		 * The library's Mode has more values, such as PULL_FROM_START and DISABLED; only BOTH
		 * exists here.
		 */
		BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final TextView headerLabel;
	private final TextView footerLabel;
	private final T refreshableView;
	private final int touchSlop;
	private final float pullDistance;
	private Mode mode;
	private OnRefreshListener2<T> listener;
	private float downY;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
		headerLabel = newLabel(context);
		footerLabel = newLabel(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(headerLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView newLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		label.setPadding(pad, pad, pad, pad);
		label.setVisibility(GONE);
		return label;
	}

	/** Makes the wrapped view; called from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content shows its very top, so a drag down pulls. */
	protected abstract boolean isReadyForPullStart();

	/** True when the content shows its very bottom, so a drag up pulls. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	/**
	 * In the library the default mode is PULL_FROM_START, so a pull down refreshes without
	 * setMode; here nothing refreshes until BOTH is set.
	 */
	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/** Ends the refresh started by a pull: hides the labels and lets the next pull through. */
	public void onRefreshComplete() {
		refreshing = false;
		headerLabel.setVisibility(GONE);
		footerLabel.setVisibility(GONE);
	}

	/** 1 for a pull down that may start, -1 for a pull up, 0 for none, for a drag of dy. */
	private int pullDirection(float dy) {
		if (refreshing || mode != Mode.BOTH || listener == null || Math.abs(dy) <= touchSlop) {
			return 0;
		}
		if (dy > 0 && isReadyForPullStart()) {
			return 1;
		}
		if (dy < 0 && isReadyForPullEnd()) {
			return -1;
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			return false;
		}
		// Takes the drag from the wrapped view once it goes past an edge the content shows.
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullDirection(ev.getY() - downY) != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			return true;
		}
		if (refreshing) {
			// One refresh at a time: its label stays until onRefreshComplete.
			return true;
		}
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			showLabel(pullDirection(dy), Math.abs(dy) >= pullDistance ? "松开刷新" : dy > 0 ? "下拉刷新" : "上拉加载");
			return true;
		case MotionEvent.ACTION_UP:
			int direction = Math.abs(dy) >= pullDistance ? pullDirection(dy) : 0;
			showLabel(direction, "正在加载…");
			if (direction != 0) {
				refreshing = true;
				if (direction > 0) {
					listener.onPullDownToRefresh(this);
				} else {
					listener.onPullUpToRefresh(this);
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			showLabel(0, null);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Shows text in the label of the pull's edge (1 top, -1 bottom) and hides both for 0. */
	private void showLabel(int direction, String text) {
		headerLabel.setVisibility(direction > 0 ? VISIBLE : GONE);
		footerLabel.setVisibility(direction < 0 ? VISIBLE : GONE);
		(direction > 0 ? headerLabel : footerLabel).setText(text);
	}
}
