/*
 * A ScrollView that leaves touches inside a chosen inner view to that view. The inner view is set
 * with setPriorView. For each event, dispatchTouchEvent records whether the point falls inside
 * that view while it is shown, and onInterceptTouchEvent then returns false, so the inner view
 * keeps the gesture instead of the outer scroll taking it.
 */
package renlania.activity.circle.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ParentScrollView extends ScrollView {

	
	public ParentScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ParentScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParentScrollView(Context context) {
		super(context);
	}
	
	public View prior = null;
	public void setPriorView(View view){
		prior = view;
	}
	private boolean dispatchToPrior=false;

	/**
	 * The flag is set for each event before normal dispatch, and onInterceptTouchEvent reads it
	 * during that dispatch.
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
	 * Compares the touch, moved by the scroll offset into the content, with the view's bounds in
	 * this view's content.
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
		// Outside the prior view, or when it is hidden or unset, the normal ScrollView
		// interception applies.
		return dispatchToPrior?false:super.onInterceptTouchEvent(ev);
	}
}
