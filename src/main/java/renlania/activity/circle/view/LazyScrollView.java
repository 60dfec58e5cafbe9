/*
 * A ScrollView that gives touches to an inner "prior" view and reports where scrolling stopped.
 * dispatchTouchEvent checks each event against the prior view's bounds, and onInterceptTouchEvent
 * then refuses to take touches that land there. getView must be called once the first child
 * exists: it stores that child and calls init, which installs the touch listener and the handler.
 * After a finger lifts, the handler compares the scroll position with the child's height and calls
 * onBottom, onTop or onScroll.
 */
package renlania.activity.circle.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class LazyScrollView extends ScrollView {
	private OnScrollListener onScrollListener;
	private View view;

	public LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LazyScrollView(Context context) {
		super(context);
	}
	
	public View prior = null;
	public void setPriorView(View view){
		prior = view;
	}
	private boolean dispatchToPrior=false;

	/**
	 * The flag is recomputed for every event, so a gesture that starts inside the prior view can
	 * be intercepted once a later event falls outside it.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev){
		if(prior!=null&&prior.isShown()&&pointInView(prior, (int) ev.getX(),
				(int) ev.getY())){
			dispatchToPrior=true;
		}else{
			dispatchToPrior=false;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * The view's bounds in this view's content, however deep it lies, against the touch moved by
	 * the scroll offset into the content.
	 */
	private boolean pointInView(View v, int x, int y) {
		int LEFT = v.getScrollX();
		int TOP = v.getScrollY();
		int RIGHT = LEFT + v.getWidth();
		int BOTTOM = TOP + v.getHeight();
		Rect r = new Rect(LEFT, TOP, RIGHT, BOTTOM);
		offsetDescendantRectToMyCoords(v, r);
		return (r.contains(x + getScrollX(), y + getScrollY()));
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false keeps the ScrollView from taking the gesture away from the prior view.
		return dispatchToPrior?false:super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public int computeVerticalScrollRange() {
		return super.computeHorizontalScrollRange();
	}

	@Override
	public int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}

    OnTouchListener onTouchListener = new OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // 抬起后延迟判断滚动位置
                    if (view != null && onScrollListener != null) {
                        // The check runs once, 200 ms after the lift, so a fling still moving is
                        // judged by where it is at that moment.
                        handler.sendMessageDelayed(
                                handler.obtainMessage(1), 200);
                    }
                    break;
            }

            // Returning false lets the ScrollView still handle the event itself.
            return false;
        }

    };
	private Handler handler;

	private void init() {
		this.setOnTouchListener(onTouchListener);

		handler = new Handler() {
			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1:
						// Bottom is tested first: with a child 2000 high, a view 800 high and
						// scrollY 1200, 2000 <= 2000 gives onBottom. Content shorter than the view
						// therefore reports bottom even at scrollY 0.
						if (view.getMeasuredHeight() <= getScrollY()
								+ getHeight()) {
							if (onScrollListener != null) {
								onScrollListener.onBottom();
							}
						} else if (getScrollY() == 0) {
							if (onScrollListener != null) {
								onScrollListener.onTop();
							}
						} else {
							if (onScrollListener != null) {
								onScrollListener.onScroll();
							}
						}
						break;
				}
			}

		};
	}
	
    /**
     * Without this call view stays null and init never runs, so no listener callbacks fire. Each
     * call installs a new handler.
     */
    public void getView() {
        view = getChildAt(0);
        if (view != null) {
            init();
        }
    }
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	/**
	 * 滚动的回调接口
	 */
	public interface OnScrollListener {
		/**
		 * 当滚动到最上端
		 */
		void onTop();

		/** 当滚动到最底部
		 * 
		 */
		void onBottom();

		/**
		 * 当滚动时
		 */
		void onScroll();
	}

}
