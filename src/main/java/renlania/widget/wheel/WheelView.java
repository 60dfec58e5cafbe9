package renlania.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import renlania.widget.wheel.adapter.WheelViewAdapter;

/**
 * Vertical picker wheel: shows visibleItems rows of its adapter with the current item in the
 * middle. Dragging or flinging turns it; when it comes to rest the row nearest the middle is the
 * current item. Changing listeners hear every change of the current item, scrolling listeners
 * hear when a turn starts and when it has come to rest.
 */
public class WheelView extends View {

	/**
	 * Time in milliseconds to bring the current item back to the middle.
	 */
	private static final int SCROLL_DURATION = 400;
	/**
	 * Row height used until a row has been measured.
	 */
	private static final int DEF_ITEM_HEIGHT_DP = 40;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean isCyclic = false;
	/** How far (in pixels) the rows are moved down from where the current item is centred. */
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed = false;
	private boolean isFlinging = false;

	private Scroller scroller;
	private int lastScrollY;
	private VelocityTracker velocityTracker;
	private float lastTouchY;
	private float downY;
	private int touchSlop;
	private int minFlingVelocity;

	/** Holds the views of the rows being drawn; it is never attached to the window. */
	private LinearLayout itemsLayout;
	private int firstItem;
	private List<View> recycled = new ArrayList<View>();
	private Paint linePaint = new Paint();

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetItems();
		}

		@Override
		public void onInvalidated() {
			resetItems();
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		linePaint.setColor(Color.rgb(0xF5, 0xA6, 0x23));
		// The middle lines are 2 dp wide.
		linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// Rows built by the old adapter are not offered to the new one.
		recycled.clear();
		resetItems();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item (an index out of range is taken into range) and tells the
	 * changing listeners.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (isCyclic) {
			// A cyclic wheel wraps round. With 10 items, -3 becomes 7 and 12 becomes 2.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		// The new item is drawn centred, with no partial turn left over.
		scrollingOffset = 0;
		changeCurrentItem(index);
	}

	private void changeCurrentItem(int index) {
		// The same index tells no listener; it only redraws.
		if (index == currentItem) {
			invalidate();
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		// The running turn stops, since its scroller is replaced.
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	/**
	 * Background of the wheel, a drawable or colour resource.
	 */
	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void resetItems() {
		int count = getItemsCount();
		// When the data shrinks, the current item is kept in range. With no items it is 0.
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	private int getItemHeight() {
		// Every row is taken to be as high as the first one built.
		if (itemsLayout.getChildCount() > 0 && itemsLayout.getChildAt(0).getMeasuredHeight() > 0) {
			return itemsLayout.getChildAt(0).getMeasuredHeight();
		}
		return (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
	}

	/**
	 * Fills itemsLayout with the rows around the current item, one more than visible on each side.
	 */
	private void buildItems(int width) {
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			recycled.add(itemsLayout.getChildAt(i));
		}
		itemsLayout.removeAllViews();
		// With visibleItems 5, half is 3: rows current-3 to current+3, 7 in all. The extra row at
		// each side is already drawn when it slides in.
		int half = visibleItems / 2 + 1;
		firstItem = currentItem - half;
		int count = getItemsCount();
		for (int i = firstItem; i <= currentItem + half; i++) {
			View convert = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
			View view;
			// Outside the range of a non-cyclic wheel an empty row keeps the rows in place. A
			// cyclic wheel maps any index into range.
			if (count > 0 && (isCyclic || (i >= 0 && i < count))) {
				view = viewAdapter.getItem(((i % count) + count) % count, convert, itemsLayout);
			} else if (viewAdapter != null) {
				view = viewAdapter.getEmptyItem(convert, itemsLayout);
			} else {
				continue;
			}
			itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// itemsLayout is never attached, so it is measured and laid out here by hand.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		buildItems(width);
		// Wanted height is visibleItems rows plus padding: 5 rows of 40 dp make 200 dp.
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Rows are rebuilt on every draw, since the current item may have changed since measuring.
		buildItems(getWidth());
		int itemHeight = getItemHeight();
		int centerTop = (getHeight() - itemHeight) / 2;
		canvas.save();
		canvas.clipRect(0, 0, getWidth(), getHeight());
		// The current row lands at centerTop, moved by scrollingOffset. With 5 visible rows of 100
		// in a 500-pixel view, centerTop is 200 and current - firstItem is 3, so the shift is -100
		// + scrollingOffset.
		canvas.translate(0, centerTop - (currentItem - firstItem) * itemHeight + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		// The two lines frame the middle row.
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
	}

	/**
	 * Moves the rows by delta pixels; the row nearest the middle becomes the current item.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		// Rows moved down bring earlier items to the middle.
		int steps = Math.round((float) scrollingOffset / itemHeight);
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// A non-cyclic wheel stops at its first or last item; the rest of the offset stays in
			// scrollingOffset.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		int offset = scrollingOffset - steps * itemHeight;
		// Listeners hear the new item before the offset is finally set.
		changeCurrentItem(pos);
		// Past either end of a non-cyclic wheel the rows follow at most one height further.
		scrollingOffset = Math.max(-getHeight(), Math.min(offset, getHeight()));
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/**
	 * Brings the current item back to the middle.
	 */
	private void justify() {
		isFlinging = false;
		if (scrollingOffset == 0) {
			finishScrolling();
			return;
		}
		// The scroller runs from 0 to -scrollingOffset, and doScroll takes the offset back to 0
		// over SCROLL_DURATION.
		scroller.startScroll(0, 0, 0, -scrollingOffset, SCROLL_DURATION);
		startAnimation();
	}

	/**
	 * Turns the wheel frame by frame as the scroller computes; then brings the current item to
	 * the middle after a fling, or reports the end of the turn.
	 */
	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			// Nothing happens once the scroller has finished or been stopped.
			if (!scroller.computeScrollOffset()) {
				return;
			}
			int y = scroller.getCurrY();
			// The scroller gives positions, while doScroll takes the distance since the last
			// frame.
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (!scroller.isFinished()) {
				postDelayed(this, 16);
			} else if (isFlinging) {
				// A fling ends between rows, so the current item is brought back to the middle.
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	private void startAnimation() {
		removeCallbacks(animation);
		// Every new scroller run starts from position 0.
		lastScrollY = 0;
		post(animation);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are consumed even when the wheel cannot turn.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A finger coming down stops any fling or re-centring where it is.
			scroller.forceFinished(true);
			removeCallbacks(animation);
			isFlinging = false;
			lastTouchY = downY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the gesture away from the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A turn starts only once the finger has moved past the touch slop from where it came
			// down.
			if (!isScrollingPerformed && Math.abs(event.getY() - downY) > touchSlop) {
				startScrolling();
			}
			if (isScrollingPerformed) {
				doScroll((int) (event.getY() - lastTouchY));
				lastTouchY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (isScrollingPerformed && Math.abs(velocity) > minFlingVelocity) {
				isFlinging = true;
				// Very wide bounds mean the scroller never cuts a fling short. The ends of a
				// non-cyclic wheel are kept by doScroll.
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				startAnimation();
			} else if (isScrollingPerformed) {
				// A slow release only brings the current item back to the middle.
				justify();
			}
			break;
		}
		return true;
	}
}
