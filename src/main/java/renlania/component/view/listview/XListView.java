/*
 * Touch moves change two sizes directly: the header layout's height while the first row shows, and
 * the footer content's bottom margin while the last row shows. On release, onTouchEvent decides
 * whether to start a refresh or a load, and scrollBack then animates the pulled part back with a
 * Scroller, one frame per posted mScrollBack. mPullRefreshing and mPullLoading stay true until
 * stopRefresh and stopLoadMore, so the listener is not called again meanwhile.
 */
package renlania.component.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import renlania.ui.R;

/**
 * List with pull-down refresh and load-more. Its own header (xlistview_header) is row 0, so the
 * adapter's rows start at position 1. Pulling the header past its full height and letting go
 * calls onRefresh, until stopRefresh; pulling up at the end of the list, letting a scroll settle
 * on the footer, or tapping the footer calls onLoadMore, until stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * Shared by header and footer: NORMAL is idle, READY means releasing now would trigger,
	 * LOADING means the listener is working.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * Scroll-back animation length in milliseconds.
	 */
	private static final int SCROLL_DURATION = 400;
	/** Drag distance is divided by this, so the header follows the finger at a slower pace. */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	private Scroller mScroller;
	/**
	 * Picks what mScrollBack moves: header height when true, footer margin when false; set by
	 * scrollBack.
	 */
	private boolean mScrollBackHeader;
	/** Moves the header or footer back, frame by frame, as mScroller computes. */
	private final Runnable mScrollBack = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				if (mScrollBackHeader) {
					setHeaderVisibleHeight(mScroller.getCurrY());
				} else {
					setFooterPull(mScroller.getCurrY());
				}
				// Re-posts itself about every 16 ms until computeScrollOffset returns false at the
				// end of the scroll.
				postDelayed(this, 16);
			}
		}
	};
	/**
	 * -1 means no pointer position has been recorded yet.
	 */
	private float mLastY = -1;
	/**
	 * Copied from onScroll; the count includes the header row and the footer row when added.
	 */
	private int mTotalItemCount;

	private LinearLayout mHeaderView;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * The header must pass this height to be ready, and it rests at this height while refreshing.
	 */
	private int mHeaderHeight;
	private int mHeaderState = STATE_NORMAL;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private int mLoadMoreDelta;
	/**
	 * Mirrors whether the footer is in the list, so addFooterView and removeFooterView never run
	 * twice in a row.
	 */
	private boolean mFooterAdded = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		super.setOnScrollListener(this);
		float density = context.getResources().getDisplayMetrics().density;
		// e.g. density 2.0 gives mHeaderHeight 120 px and mLoadMoreDelta 100 px.
		mHeaderHeight = (int) (60 * density);
		mLoadMoreDelta = (int) (50 * density);
		LayoutInflater inflater = LayoutInflater.from(context);

		// The list measures a header of height 0 as wrap_content, so the part whose height changes
		// sits inside a plain layout.
		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		LinearLayout header = new LinearLayout(context);
		// Height starts at 0, so the header stays hidden until it is pulled.
		header.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// Added as not selectable, so taps on it are not item clicks.
		addHeaderView(header, null, false);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer row is there but empty until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap goes through the same guards as a pull.
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in before the first adapter, so it stays the last row.
		addFoot();
		super.setAdapter(adapter);
	}

	/**
	 * Puts the load-more footer back at the end of the list (after removeFoot).
	 */
	public void addFoot() {
		if (!mFooterAdded) {
			addFooterView(mFooterView, null, false);
			mFooterAdded = true;
		}
	}

	/**
	 * Takes the load-more footer away, when there is no more data to load.
	 */
	public void removeFoot() {
		if (mFooterAdded) {
			removeFooterView(mFooterView);
			mFooterAdded = false;
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		setFooterState(STATE_NORMAL);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void stopRefresh() {
		// Acts only during a refresh; with the flag now false, resetHeaderHeight closes the header
		// to 0.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Clamped at 0, because negative heights would be read as MATCH_PARENT or WRAP_CONTENT.
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		// Returns early for the same state, so the arrow does not replay its animation on every
		// move.
		if (state == mHeaderState) {
			return;
		}
		mHeaderArrow.clearAnimation();
		if (state == STATE_LOADING) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			if (state == STATE_READY) {
				mHeaderArrow.startAnimation(rotation(0, 180));
				mHeaderHint.setText(R.string.xlistview_header_hint_ready);
			} else {
				// The arrow turns back only when leaving READY, where it had been flipped.
				if (mHeaderState == STATE_READY) {
					mHeaderArrow.startAnimation(rotation(180, 0));
				}
				mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			}
		}
		mHeaderState = state;
	}

	private static RotateAnimation rotation(float from, float to) {
		RotateAnimation anim = new RotateAnimation(from, to, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(180);
		// Fill-after keeps the arrow at its end angle after the animation stops.
		anim.setFillAfter(true);
		return anim;
	}

	private void setFooterState(int state) {
		// LOADING shows the progress bar and hides the hint; the hint reads "ready" only in READY.
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private int getFooterPull() {
		// The pull distance is stored as the content's bottom margin, which makes the footer row
		// taller.
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterPull(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(height, 0);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// Adds the scaled drag to the current height; e.g. 60 px of finger travel adds 33 px (60 /
		// 1.8, truncated).
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		// While refreshing, the header stays LOADING whatever its height.
		if (!mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list at its top row while the header grows.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (!mPullRefreshing) {
			setHeaderState(STATE_NORMAL);
		} else if (height <= mHeaderHeight) {
			// While refreshing, the header stays open as far as it is.
			return;
		}
		// e.g. released at 200 px during a refresh with mHeaderHeight 120, the header animates
		// from 200 to 120; without a refresh it goes to 0.
		int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
		scrollBack(true, height, finalHeight);
	}

	private void scrollBack(boolean header, int from, int to) {
		// Stops any running scroll-back, so two loops never drive the same view.
		removeCallbacks(mScrollBack);
		mScrollBackHeader = header;
		// Only the Scroller's y is used, as a height or a margin, running from "from" to "to".
		mScroller.startScroll(0, from, 0, to - from, SCROLL_DURATION);
		post(mScrollBack);
	}

	private void updateFooterHeight(float delta) {
		setFooterPull(getFooterPull() + (int) delta);
		// The footer state changes only when loading is enabled and no load is running.
		if (mEnablePullLoad && !mPullLoading) {
			setFooterState(getFooterPull() > mLoadMoreDelta ? STATE_READY : STATE_NORMAL);
		}
	}

	private void resetFooterHeight() {
		int pull = getFooterPull();
		if (pull > 0) {
			scrollBack(false, pull, 0);
		}
	}

	private void startRefresh() {
		// The flag is set before the callback, so a listener that calls stopRefresh at once finds
		// it set.
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Does nothing when loading is disabled, when the footer was removed, or while a load is
		// running.
		if (!mEnablePullLoad || !mFooterAdded || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private boolean atEnd() {
		// mTotalItemCount is 0 before the first onScroll, so nothing counts as the end until then.
		return mTotalItemCount > 0 && getLastVisiblePosition() == mTotalItemCount - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds mLastY if no earlier event set it, so the first delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the drag when the top row shows and it is already open or the
			// finger moves down; otherwise the footer takes it when at the end and already pulled
			// or moving up.
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mFooterAdded && atEnd() && (getFooterPull() > 0 || deltaY < 0)) {
				// Sign flipped: an upward drag, a negative deltaY, lengthens the footer.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Up, cancel and any other action end the drag, and each can start a refresh or a load.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
				// A refresh starts only when released past mHeaderHeight and not already
				// refreshing; the reset then settles the header.
				if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			} else if (getFooterPull() > 0) {
				// A load starts only when the footer is pulled past mLoadMoreDelta.
				if (getFooterPull() > mLoadMoreDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The list still handles every event, so normal scrolling goes on alongside the pulls.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A scroll that comes to rest on the footer asks for the next page.
		if (scrollState == SCROLL_STATE_IDLE && atEnd()
				&& mTotalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Kept for atEnd, which onTouchEvent and onScrollStateChanged use.
		mTotalItemCount = totalItemCount;
	}
}
