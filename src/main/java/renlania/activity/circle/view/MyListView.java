package renlania.activity.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * List shown at its full height inside a scroll view (it does not scroll by itself).
 */
public class MyListView extends ListView {

	/**
	 * Starts false, so until it is set the list ignores all touches.
	 */
	private boolean dispatchTouchEvent = false;

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * true: the list takes its touches (rows can be tapped); false: touches go past it to the
	 * scroll view around it.
	 */
	public void setDispatchTouchEvent(boolean dispatchTouchEvent) {
		this.dispatchTouchEvent = dispatchTouchEvent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When false, the event is never dispatched to the list, and the parent handles it.
		return dispatchTouchEvent && super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size lets the list measure every row and take their full
		// height. The shift by 2 keeps the size out of the two top bits, which hold the
		// MeasureSpec mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
