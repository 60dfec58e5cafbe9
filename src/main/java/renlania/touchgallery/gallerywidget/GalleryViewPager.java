/*
 * A ViewPager that lets a page swipe through only when the current TouchImageView allows it. Both
 * onTouchEvent and onInterceptTouchEvent run the same gate. They record the down point through
 * handleMotionEvent and measure the horizontal drag from it. They pass the event to ViewPager only
 * if mCurrentView says it can scroll, or if the image sits at an edge and the drag moves away from
 * that edge. mCurrentView must be set before the first touch arrives.
 */
package renlania.touchgallery.gallerywidget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import renlania.touchgallery.touchview.TouchImageView;

/**
 * 手势滑动
 */
public class GalleryViewPager extends ViewPager{

	 /**
	  * The image on the current page, which both handlers read with no null check, so it must be
	  * assigned before any touch event arrives.
	  */
	 public TouchImageView mCurrentView;
	 
	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GalleryViewPager(Context context) {
		super(context);
	}
	
	 /**
	  * On ACTION_DOWN it stores the first pointer in last and returns null. On MOVE or UP it
	  * returns {dx, dy} from that point; for example, down at x=100 then a move to x=60 gives
	  * dx=-40. Any other action returns null.
	  */
	 private float[] handleMotionEvent(MotionEvent event) {
        float[] ret = null;
        switch(event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_MOVE:    
            PointF curr2 = new PointF(event.getX(0), event.getY(0));
            ret =  new float[] {curr2.x - last.x, curr2.y - last.y};
            break;
        case MotionEvent.ACTION_UP:        
            PointF curr1 = new PointF(event.getX(0), event.getY(0));
            ret =  new float[] {curr1.x - last.x, curr1.y - last.y};
            break;
        case MotionEvent.ACTION_DOWN:
            last = new PointF(event.getX(0), event.getY(0));
            break;
        }
        return ret;
    }
    /**
     * First-pointer position at the latest ACTION_DOWN, shared by both handlers, so each DOWN
     * overwrites it.
     */
    PointF last;



    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean consumed = false;

        // ViewPager always sees ACTION_UP here so it can settle a drag even when the gate below
        // refuses the event. When the gate accepts, UP reaches super a second time.
        if((event.getAction() & MotionEvent.ACTION_MASK)==MotionEvent.ACTION_UP)
            super.onTouchEvent(event);

        float[] difference = handleMotionEvent(event);

        // At the right edge only a leftward drag (dx<0) pages, and at the left edge only a
        // rightward one (dx>0). Events with no delta, such as DOWN, pass whenever the image
        // touches either edge.
        if(mCurrentView.pagerCanScroll()) {
            consumed = super.onTouchEvent(event);
        } else if(difference != null && mCurrentView.onRightSide && difference[0] < 0) {
            consumed = super.onTouchEvent(event);
        } else if(difference != null && mCurrentView.onLeftSide && difference[0] > 0) {
            consumed = super.onTouchEvent(event);
        } else if(difference == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
            consumed = super.onTouchEvent(event);
        }

        return consumed;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        boolean consumed = false;

        // This applies the same gate as onTouchEvent, but to interception. handleMotionEvent runs
        // here as well, so a DOWN seen by both handlers sets last twice to the same point.
        if((event.getAction() & MotionEvent.ACTION_MASK)==MotionEvent.ACTION_UP)
            super.onInterceptTouchEvent(event);

        float[] difference = handleMotionEvent(event);

        if(mCurrentView.pagerCanScroll()) {
            consumed = super.onInterceptTouchEvent(event);
        } else if(difference != null && mCurrentView.onRightSide && difference[0] < 0) {
            consumed = super.onInterceptTouchEvent(event);
        } else if(difference != null && mCurrentView.onLeftSide && difference[0] > 0) {
            consumed = super.onInterceptTouchEvent(event);
        } else if(difference == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
            consumed = super.onInterceptTouchEvent(event);
        }
        return consumed;
    }
	
}
