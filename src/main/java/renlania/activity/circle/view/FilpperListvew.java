package renlania.activity.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * List whose rows are deleted by a sideways fling: the listener gets the point where the fling
 * began, so it can find the row.
 */
public class FilpperListvew extends ListView {

	public interface FilpperDeleteListener {
		public void filpperDelete(float xPosition, float yPosition);
	}

	private FilpperDeleteListener filpperDeleteListener;
	private GestureDetector detector;

	public FilpperListvew(Context context) {
		super(context);
		init(context);
	}

	public FilpperListvew(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FilpperListvew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// This is 60 dp in pixels. On a density 2.0 screen, a fling must move more than 120 px
		// sideways.
		final int minDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// e1 is null when the detector never saw the down event. With no listener there is
				// nothing to delete, so the fling is left to the list.
				if (e1 == null || filpperDeleteListener == null) {
					return false;
				}
				// For example, dx 150 with dy 60 counts (150 > 120 and 150 > 120). With dy 80 it
				// does not count, since 150 < 160.
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// Only a mainly horizontal fling counts, so scrolling the list deletes nothing.
				if (Math.abs(dx) > minDistance && Math.abs(dx) > 2 * Math.abs(dy)) {
					filpperDeleteListener.filpperDelete(e1.getX(), e1.getY());
					return true;
				}
				return false;
			}
		});
	}

	public void setFilpperDeleteListener(FilpperDeleteListener filpperDeleteListener) {
		this.filpperDeleteListener = filpperDeleteListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every event passes through the detector first, so it sees the down event that later
		// becomes e1.
		if (detector.onTouchEvent(ev)) {
			// the fling deleted the row: the list gets a cancel, so it doesn't take the lift as a tap
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			// The copy comes from the event pool and must be recycled. ev itself belongs to the
			// caller.
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
