package renlania.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import renlania.ui.R;

/**
 * Popup over a chat bubble with the buttons 复制 (copy), 删除 (delete) and 取消 (cancel); the
 * listener tells them apart by their text.
 */
public class MsgPopMenu {

	private PopupWindow popupWindow;
	private View contentView;
	private Button copyBtn, deleteBtn, cancelBtn;

	public MsgPopMenu(Context context) {
		contentView = LayoutInflater.from(context).inflate(R.layout.msg_popmenu, null);
		copyBtn = (Button) contentView.findViewById(R.id.PopMenu_Btn1);
		deleteBtn = (Button) contentView.findViewById(R.id.PopMenu_Btn2);
		cancelBtn = (Button) contentView.findViewById(R.id.PopMenu_Btn3);
		popupWindow = new PopupWindow(contentView,
				context.getResources().getDimensionPixelSize(R.dimen.popmenu_width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// A background must be set before touches outside can dismiss a PopupWindow.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOutsideTouchable(true);
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		copyBtn.setOnClickListener(listener);
		deleteBtn.setOnClickListener(listener);
		cancelBtn.setOnClickListener(listener);
	}

	/**
	 * Shows the menu just above the bubble, at its left edge for a received message (isLeft) and
	 * at its right edge for a sent one.
	 */
	public void showAsDropDown(View parent, boolean isLeft) {
		// UNSPECIFIED lets the content report its natural height before the popup is shown.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		contentView.measure(spec, spec);
		int height = contentView.getMeasuredHeight();
		// showAsDropDown places the menu below the anchor, and subtracting bubble height, menu
		// height and gap lifts it above. A 100 px bubble, 60 px menu and 10 px gap give -170.
		int yoff = -parent.getHeight() - height
				- parent.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff);
		// Right edges line up for a sent message. A 400 px bubble and 300 px menu give xoff 100.
		int xoff = isLeft ? 0 : parent.getWidth() - popupWindow.getWidth();
		popupWindow.showAsDropDown(parent, xoff, yoff);
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
