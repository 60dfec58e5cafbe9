/*
 * Shows a bottom popup menu with gallery, camera and cancel buttons and routes each button to an
 * abstract callback that a subclass implements. createView inflates the layout through viewPagewV,
 * which also wires the buttons, then shows it in a FacePopupWindow at the bottom center of parent.
 */
package renlania.activity.circle;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import renlania.activity.face.FacePopupWindow;
import renlania.ui.R;

public abstract class TakePhoto {

	private FacePopupWindow menuWindow;
	private Button topBtn,centerBtn,bottomBtn;
	private View parent;
	private Activity activity;
	public TakePhoto(Activity activity,View parent) {
		this.activity=activity;
		this.parent=parent;
	}
	/**
	 * Must be called before canceView, since menuWindow is set only here.
	 */
	public void createView()
	{
		menuWindow = new FacePopupWindow(activity, viewPagewV());
		menuWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	public void canceView()
	{
		menuWindow.dismiss();
	}
	/**
	 * The three setters work only after createView, because the buttons are found while viewPagewV
	 * inflates the menu.
	 */
	public void setTopBtnText(String txt)
	{
		topBtn.setText(txt);
	}
	
	public void setCenterBtnText(String txt)
	{
		centerBtn.setText(txt);
	}
	
	public void setBottomBtnText(String txt)
	{
		bottomBtn.setText(txt);
	}
	
	/**
	 * Inflates the menu each time it is called and rebinds the three button fields to the new
	 * view.
	 */
	public View viewPagewV() {
		View mMenuView = LayoutInflater.from(activity).inflate(
				R.layout.bottom_menu_popwindow, null);
		topBtn = (Button) mMenuView.findViewById(R.id.gralleryBtn);
		centerBtn = (Button) mMenuView.findViewById(R.id.cameraBtn);
		bottomBtn = (Button) mMenuView.findViewById(R.id.cancelBtn);
		topBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onGralleryClick(v);
			}
		});

		centerBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			  onCameraClick(v);
			}
		});

		bottomBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onCanceClick(v );
			}
		});
		return mMenuView;
	}
	
	public abstract void onGralleryClick(View v);
	public abstract void onCameraClick(View v );
	public abstract void onCanceClick(View v);
}
