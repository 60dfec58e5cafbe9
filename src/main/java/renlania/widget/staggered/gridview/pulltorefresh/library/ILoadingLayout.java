package renlania.widget.staggered.gridview.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that allows you to set the text that is shown during certain states
 * of the Pull-to-Refresh process.
 * 
 */
public interface ILoadingLayout {

    /**
     * Shown while a refresh is running.
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Shown while pulling, before the release point is reached.
	 */
	public void setPullLabel(CharSequence pullLabel);

    public void setReleaseLabel(CharSequence releaseLabel);

    public void setTextTypeface(Typeface tf);
    
    public void setLoadingDrawable(Drawable drawable);

	public void setLastUpdatedLabel(CharSequence label);
}
