package renlania.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Layout that tells when the soft keyboard comes up or goes (the window must resize for the
 * keyboard): it shrinks by the keyboard's height when the keyboard shows and grows back when it
 * hides.
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	public interface IOnKeyboardStateChangedListener {
		public void onKeyboardStateChanged(int state);
	}

	private IOnKeyboardStateChangedListener listener;
	/**
	 * The largest height seen so far, taken as the height without the keyboard.
	 */
	private int maxHeight = 0;
	private boolean keyboardShown = false;

	public KeyboardListenRelativeLayout(Context context) {
		super(context);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		maxHeight = Math.max(maxHeight, h);
		// A drop of more than a fifth of the full height is taken as the keyboard.
		boolean shown = maxHeight - h > maxHeight / 5;
		// With a full height of 1000, shrinking to 600 drops 400 > 200, so the keyboard counts as
		// shown. oldh is 0 on the first layout, which never reports.
		if (oldh != 0 && shown != keyboardShown) {
			keyboardShown = shown;
			if (listener != null) {
				// Only changes are reported, never the same state twice in a row.
				listener.onKeyboardStateChanged(shown ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
			}
		}
	}
}
