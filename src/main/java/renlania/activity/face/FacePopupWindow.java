/*
 * Popup window that shows a view supplied by the caller, stretched to full width at its content's
 * height. It slides in with the AnimBottom style and takes focus.
 */
package renlania.activity.face;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import renlania.ui.R;

public class FacePopupWindow extends PopupWindow{
	 private View mMenuView;
	@SuppressWarnings("deprecation")
	public FacePopupWindow(Activity context,View view)
	 {
	  super(context);
	  mMenuView = view;
	  setContentView(mMenuView);
	  setWidth(ViewGroup.LayoutParams.FILL_PARENT);
	  setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	  setFocusable(true);
	  setAnimationStyle(R.style.AnimBottom);
	  // ARGB value: black with alpha 0xb0, so whatever lies behind the popup shows through dimly.
	  ColorDrawable dw = new ColorDrawable(0xb0000000);
	  setBackgroundDrawable(dw);
	 }
}
