/*
 * Package-private holder with one public ImageView field.
 */
package renlania.activity.face;

import android.widget.ImageView;

class Viewholder {
	public ImageView imageView;
}
