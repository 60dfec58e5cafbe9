/*
 * Builds a bottom-style popup menu from share_popwindow with delete, gallery, camera and cancel
 * buttons, on a translucent dark background. Callers attach one listener for the three action
 * buttons and show the popup either above an anchor view or at a fixed position. Cancel and
 * dismiss() close it only when it is showing.
 */
package renlania.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import renlania.ui.R;

public class SharePopMenu {
    
	private PopupWindow popupWindow;
	private View contentView;
	private Button gralleryBtn,cancelBtn,cameraBtn,delBtn;
	
	@SuppressWarnings("deprecation")
	public SharePopMenu(Context context) {
        // The layout is inflated without a parent, so the popup window sizes it: full width and
        // wrap-content height.
        contentView = LayoutInflater.from(context).inflate(R.layout.share_popwindow, null);
        delBtn = ((Button) contentView.findViewById(R.id.delBtn));
        gralleryBtn = ((Button) contentView.findViewById(R.id.gralleryBtn));
        cameraBtn = ((Button) contentView.findViewById(R.id.cameraBtn));
        cancelBtn = ((Button) contentView.findViewById(R.id.cancelBtn));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (popupWindow != null && popupWindow.isShowing())
					popupWindow.dismiss();
			}
		});
        popupWindow = new PopupWindow(contentView,
       		 ViewGroup.LayoutParams.FILL_PARENT,
       		 ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
	}

	/**
	 * One listener serves all three action buttons, so it has to tell them apart by the view
	 * passed in. Cancel keeps its own dismissing listener.
	 */
	public void setOnItemClickListener(View.OnClickListener listener) {
		delBtn.setOnClickListener(listener);
		gralleryBtn.setOnClickListener(listener);
		cameraBtn.setOnClickListener(listener);
	}

    public void showAsDropDown(View parent,boolean isLeft) {

   	    // An unspecified measure spec lets the content report its natural height before the popup
   	    // is on screen.
   	    int w = View.MeasureSpec.makeMeasureSpec(0,     
   	              View.MeasureSpec.UNSPECIFIED);     
   	    int h = View.MeasureSpec.makeMeasureSpec(0, 
   	  	               View.MeasureSpec.UNSPECIFIED);     
   	    contentView.measure(w, h);     
   	  	int height =contentView.getMeasuredHeight();     
   		int[] location = new int[2];    
   		parent.getLocationInWindow(location);
   		
   		if(isLeft){
   			// The y offset puts the popup's bottom at the anchor's top. Example: anchor 48 px tall
   			// and content 200 px gives yoff -248, which places the popup just above the anchor.
   			// With isLeft, xoff is minus the anchor's window x (say -120), which moves the popup
   			// to the window's left edge.
   			popupWindow.showAsDropDown(parent,-location[0],-parent.getHeight()-height); 
   		}else{
   			popupWindow.showAsDropDown(parent,0,-parent.getHeight()-height); 
   		}
   		  
        // These flags are set after showing, and update() applies them to the window that is
        // already open.
        popupWindow.setFocusable(true);  
        popupWindow.setOutsideTouchable(true);   
        popupWindow.update();  
        
        
    } 

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

	/**
	 * Shows the popup without an anchor.
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
		
	}
}
