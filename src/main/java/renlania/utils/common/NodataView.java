/*
 * Inflates nodata_layout with no parent, puts msg into its nodataText view, and returns the view
 * for the caller to attach.
 */
package renlania.utils.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import renlania.ui.R;

public class NodataView {
	public static final View nodata (Activity activity,String msg){
		View headView = LayoutInflater.from(activity).inflate(R.layout.nodata_layout, null);
	    TextView tv = (TextView)headView.findViewById(R.id.nodataText);
	    tv.setText(msg);
	    
	    return headView;
	}
}
