/*
 * Builds, from a sorted user list, a map from each sort key to the index where a run of that key
 * starts. When a letter bar reports a touched letter that is in the map, it passes the index to
 * the OnPosition listener and shows the key in a floating overlay for 1.5 seconds. The overlay is
 * added to the window manager, invisible, in the constructor, and run() hides it again.
 * setOnPosition must be called before the first matching touch, because the listener is used
 * without a null check.
 */
package renlania.activity.contacts;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import renlania.component.view.MyLetterListView;
import renlania.model.User;
import renlania.ui.R;

public class ShowView implements MyLetterListView.OnTouchingLetterChangedListener,
        Runnable {
	/**
	 * Created with the default constructor, so it is bound to the looper of the constructing
	 * thread; it only schedules run(), so handleMessage stays empty.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	private OnPosition onPosition;
	public void setOnPosition(OnPosition onPosition) {
		this.onPosition = onPosition;
	}

	private Context mContext;

	public ShowView(Context mContext, List<User> listDate) {
		this.mContext = mContext;
		// The index must be built before any touch is handled, because onTouchingLetterChanged
		// reads alphaIndexer without a null check.
		getPinyin(listDate);
		initOverlay();
	}

	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;

	// 给TextView控件布局指定大小
	private void initOverlay() {
		// Inflated with a null parent, so it is attached to nothing until addView below puts it in
		// its own window.
		overlay = (TextView) LayoutInflater.from(mContext).inflate(
				R.layout.overlay, null);

		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	@Override
	public void run() {
		// GONE rather than INVISIBLE, though onTouchingLetterChanged makes it VISIBLE again either
		// way.
		overlay.setVisibility(View.GONE);
	}

	/** 获取汉语拼音方法 */
	private void getPinyin(List<User> listDate) {
		// 创建对象

		alphaIndexer = new HashMap<String, Integer>();// 存放每个字母对应的位置
		// Same length as the list, so a list position indexes it directly; only positions where a
		// new key starts get a value, and the rest stay null.
		sections = new String[listDate.size()];
		for (int i = 0; i < listDate.size(); i++) {
			// 当前汉语拼音首字母
			String currentStr = listDate.get(i).getNameSort();
			// 上一个汉语拼音首字母，如果不存在为" "
			String previewStr = (i - 1) >= 0 ? listDate.get(i - 1).getNameSort()
					: " ";
			// A null key is skipped, and so is the entry right after it, because its previous key
			// is null.
			if (currentStr == null || previewStr == null)
				continue;
			// Example with keys A, A, B: index 0 differs from " " and index 2 differs from A,
			// giving {A:0, B:2} and sections [A, null, B]. If a key shows up again later in the
			// list, put overwrites its entry with the later index.
			if (!previewStr.equals(currentStr)) {
				String name = listDate.get(i).getNameSort();
				alphaIndexer.put(name, i);
				sections[i] = name;
			}
		}
	}

	private TextView overlay;

	@Override
	public void onTouchingLetterChanged(String s) {
if(alphaIndexer.get(s) != null) {
		int position = alphaIndexer.get(s);
		onPosition.setPo(position);
		// sections[position] was stored together with the map entry, so it equals s.
		overlay.setText(sections[position]);
		overlay.setVisibility(View.VISIBLE);
		// Removing the pending hide first means repeated touches restart the 1.5 second delay and
		// do not hide the overlay early.
		handler.removeCallbacks(this);
		handler.postDelayed(this, 1500);// 1.5秒后清除
}
	}

	public void setMyLetterListView(MyLetterListView myLetterListView) {
		myLetterListView.setOnTouchingLetterChangedListener(this);
	}
	public interface OnPosition
	{
		/**
		 * Receives the list position of the first user whose sort key matches the touched letter.
		 */
		public void setPo(int po);
	}
}
