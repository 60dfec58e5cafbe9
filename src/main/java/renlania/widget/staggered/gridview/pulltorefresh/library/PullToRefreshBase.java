/*
 * Adds pull-to-refresh to a view that a subclass builds. A header, that view and a footer are
 * stacked vertically, and onSizeChanged hides the header and footer in negative padding.
 * onInterceptTouchEvent starts a drag once a vertical move passes the touch slop while the
 * subclass reports that its view is at the start or the end. onTouchEvent then scrolls this layout
 * by half the finger's travel through pullEvent. setState moves between reset, pull, release and
 * refreshing; it updates the active LoadingLayout, animates the scroll back and calls the
 * listener, and onRefreshComplete returns to reset.
 */
package renlania.widget.staggered.gridview.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import renlania.ui.R;
import renlania.widget.staggered.gridview.pulltorefresh.library.internal.LoadingLayout;

/**
 * Wraps a scrolling view T between a header and a footer that are hidden above and below it.
 * Pulling T down at its top (or up at its end, as the mode allows) shows them; letting go after
 * pulling past the header's full height starts a refresh, which ends with onRefreshComplete.
 * Children written inside it in a layout go into T. The mode comes from ptrMode.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		/** ptrMode values: 0 disabled, 1 from start, 2 from end, 3 both, 4 manual only. */
		static Mode mapIntToValue(int value) {
			switch (value) {
			case 1:
				return PULL_FROM_START;
			case 2:
				return PULL_FROM_END;
			case 3:
				return BOTH;
			// Every other value, including 0 and 4, gives DISABLED.
			default:
				return DISABLED;
			}
		}

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * The content follows at half the finger's distance: a 120 px drag scrolls 60 px.
	 */
	private static final float FRICTION = 2.0f;
	private static final int SMOOTH_SCROLL_DURATION_MS = 200;

	/**
	 * States run in order of increasing strength; setState ignores a change to the state already
	 * held.
	 */
	private static final int STATE_RESET = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	private T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private Mode mMode = Mode.PULL_FROM_START;
	/** The direction of the pull in progress: PULL_FROM_START or PULL_FROM_END. */
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private int mState = STATE_RESET;
	private int mTouchSlop;
	/**
	 * mInitialMotionY is fixed at the down event and the pull distance is measured from it;
	 * mLastMotionY follows the finger.
	 */
	private float mLastMotionX, mLastMotionY, mInitialMotionY;
	private boolean mIsBeingDragged = false;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	/**
	 * Only the latest smooth scroll is kept, so starting a new one can cancel the pending one.
	 */
	private SmoothScrollRunnable mSmoothScrollRunnable;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
				// Without ptrMode the mode stays PULL_FROM_START.
				mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 1));
			}
			a.recycle();
		}
		// This runs inside the base constructor, so an override cannot rely on its own class's
		// fields being set yet.
		mRefreshableView = createRefreshableView(context, attrs);
		mHeaderLayout = new LoadingLayout(context, false);
		mFooterLayout = new LoadingLayout(context, true);
		// super.addView skips the override below, which would send these three views into T.
		super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Children given in a layout go into the refreshable view.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Children inflated from a layout come through here and go into T, not beside the header
		// and footer.
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final boolean isRefreshing() {
		return mState == STATE_REFRESHING;
	}

	/**
	 * Ends the refresh: the header or footer goes back out of sight.
	 */
	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(STATE_RESET);
		}
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when T shows its first content, so a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	/** True when T shows its last content, so a pull up may start. */
	protected abstract boolean isReadyForPullEnd();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The header and footer sit in negative padding, out of sight; T takes the whole height.
		int widthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		// Unspecified height lets the header and footer report their natural height even though
		// they are off screen.
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeaderLayout.measure(widthSpec, heightSpec);
		mFooterLayout.measure(widthSpec, heightSpec);
		setPadding(0, -mHeaderLayout.getMeasuredHeight(), 0, -mFooterLayout.getMeasuredHeight());
		LayoutParams lp = (LayoutParams) mRefreshableView.getLayoutParams();
		// T is given this view's full height so it fills the visible area; the layout request is
		// posted to run after the current pass.
		if (lp.height != h) {
			lp.height = h;
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	/**
	 * True if any direction the mode permits is ready.
	 */
	private boolean isReadyForPull() {
		return (mMode.permitsPullFromStart() && isReadyForPullStart())
				|| (mMode.permitsPullFromEnd() && isReadyForPullEnd());
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED) {
			return false;
		}
		// Masking strips the pointer index, so only the action kind is compared.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once a drag has started, every later event is taken here and T stops receiving them.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (isReadyForPull()) {
				float y = event.getY();
				float diff = y - mLastMotionY;
				// A move must exceed the slop and be more vertical than horizontal: with a slop of
				// 8, dy 12 and dx 5 qualify, while dy 12 and dx 20 do not.
				if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(event.getX() - mLastMotionX)) {
					// A positive diff means the finger moves down, which pulls from the start;
					// when both ends are ready, the sign picks the direction. mInitialMotionY
					// stays at the down point, so the distance moved within the slop still counts
					// toward the pull.
					if (diff >= 1f && mMode.permitsPullFromStart() && isReadyForPullStart()) {
						mLastMotionY = y;
						mIsBeingDragged = true;
						mCurrentMode = Mode.PULL_FROM_START;
					} else if (diff <= -1f && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
						mLastMotionY = y;
						mIsBeingDragged = true;
						mCurrentMode = Mode.PULL_FROM_END;
					}
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				mLastMotionY = mInitialMotionY = event.getY();
				mLastMotionX = event.getX();
				mIsBeingDragged = false;
			}
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Claiming the down event here lets this view receive the rest of the gesture when T
			// did not take it.
			if (isReadyForPull()) {
				mLastMotionY = mInitialMotionY = event.getY();
				mLastMotionX = event.getX();
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsBeingDragged) {
				mLastMotionY = event.getY();
				pullEvent();
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// Letting go past the threshold starts the refresh. During a refresh, the view
				// scrolls back to hold the whole header or footer in sight. Otherwise the reset
				// hides it again.
				if (mState == STATE_RELEASE_TO_REFRESH) {
					setState(STATE_REFRESHING);
				} else if (isRefreshing()) {
					smoothScrollTo(refreshingScroll());
				} else {
					setState(STATE_RESET);
				}
				return true;
			}
			break;
		}
		return false;
	}

	private void pullEvent() {
		int value;
		int itemDimension;
		if (mCurrentMode == Mode.PULL_FROM_END) {
			// A pull up gives a positive scroll, clamped at 0: down at 500 and now at 260 gives
			// 240 / 2 = 120. A pull down below gives a negative scroll: down at 200 and now at 440
			// gives -120, which brings the header into view.
			value = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			itemDimension = mFooterLayout.getHeight();
		} else {
			value = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			itemDimension = mHeaderLayout.getHeight();
		}
		scrollTo(0, value);
		// During a refresh the pull still moves the view, but the state stays as it is.
		if (value != 0 && !isRefreshing()) {
			// The threshold is the full height of the header or footer: with a 100 px header, -120
			// means release and -60 means pull.
			if (Math.abs(value) >= itemDimension) {
				setState(STATE_RELEASE_TO_REFRESH);
			} else {
				setState(STATE_PULL_TO_REFRESH);
			}
		}
	}

	private LoadingLayout currentLayout() {
		return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	/**
	 * The scroll that shows exactly the whole footer (positive) or the whole header (negative).
	 */
	private int refreshingScroll() {
		return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout.getHeight() : -mHeaderLayout.getHeight();
	}

	private void setState(int state) {
		// pullEvent calls setState on every move, so this check keeps labels and the listener from
		// being redone each time.
		if (state == mState) {
			return;
		}
		mState = state;
		switch (state) {
		case STATE_RESET:
			// Both layouts are reset because either one may have been in use.
			mIsBeingDragged = false;
			mHeaderLayout.reset();
			mFooterLayout.reset();
			smoothScrollTo(0);
			break;
		case STATE_PULL_TO_REFRESH:
			currentLayout().pullToRefresh();
			break;
		case STATE_RELEASE_TO_REFRESH:
			currentLayout().releaseToRefresh();
			break;
		case STATE_REFRESHING:
			currentLayout().refreshing();
			smoothScrollTo(refreshingScroll());
			// The listener comes last, so that it may end the refresh at once.
			if (mOnRefreshListener != null) {
				// OnRefreshListener is checked first; each setter clears the other listener, so at
				// most one is set.
				mOnRefreshListener.onRefresh(this);
			} else if (mOnRefreshListener2 != null) {
				if (mCurrentMode == Mode.PULL_FROM_END) {
					mOnRefreshListener2.onPullUpToRefresh(this);
				} else {
					mOnRefreshListener2.onPullDownToRefresh(this);
				}
			}
			break;
		}
	}

	private void smoothScrollTo(int scrollValue) {
		if (mSmoothScrollRunnable != null) {
			removeCallbacks(mSmoothScrollRunnable);
		}
		// The pending animation is still removed when the view is already at the target.
		if (getScrollY() != scrollValue) {
			mSmoothScrollRunnable = new SmoothScrollRunnable(getScrollY(), scrollValue);
			post(mSmoothScrollRunnable);
		}
	}

	final class SmoothScrollRunnable implements Runnable {
		private final DecelerateInterpolator mInterpolator = new DecelerateInterpolator();
		private final int mScrollFromY;
		private final int mScrollToY;
		private long mStartTime = -1;

		SmoothScrollRunnable(int fromY, int toY) {
			mScrollFromY = fromY;
			mScrollToY = toY;
		}

		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			// Timing starts at the first frame, not at construction, so the post delay does not
			// shorten the animation.
			if (mStartTime == -1) {
				mStartTime = now;
			}
			// At 100 ms the fraction is 0.5, which DecelerateInterpolator maps to 1 - (1 - 0.5)^2
			// = 0.75; going from -120 to 0 gives -120 + 90 = -30.
			float fraction = Math.min((now - mStartTime) / (float) SMOOTH_SCROLL_DURATION_MS, 1f);
			int y = mScrollFromY + Math.round((mScrollToY - mScrollFromY) * mInterpolator.getInterpolation(fraction));
			scrollTo(0, y);
			// The fraction is capped at 1, so the last frame lands exactly on the target and stops
			// reposting.
			if (fraction < 1f) {
				postDelayed(this, 16);
			}
		}
	}
}
