/*
 * Inflates the header layout into itself and picks the header or footer labels and arrow
 * direction. PullToRefreshBase calls pullToRefresh, releaseToRefresh, refreshing and reset as its
 * state changes, and each sets the label and shows either the arrow or the spinner. The label
 * setters only store text; it appears at the next state call.
 */
package renlania.widget.staggered.gridview.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import renlania.ui.R;
import renlania.widget.staggered.gridview.pulltorefresh.library.ILoadingLayout;

/**
 * Header (or footer) of a pull-to-refresh view: an arrow that turns when letting go would
 * refresh, a spinner while refreshing, and the label of the current state.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private ImageView mHeaderImage;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderText;
	private TextView mSubHeaderText;
	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mReleaseLabel;
	/** A footer's arrow points the other way. */
	private float mArrowRotation;

	public LoadingLayout(Context context, boolean footer) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
		mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
		mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
		if (footer) {
			// Starting at 180 makes the footer's arrow point the other way from the header's.
			mArrowRotation = 180;
			setPullLabel(context.getString(R.string.pull_to_refresh_from_bottom_pull_label));
			setRefreshingLabel(context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
			setReleaseLabel(context.getString(R.string.pull_to_refresh_from_bottom_release_label));
		} else {
			setPullLabel(context.getString(R.string.pull_to_refresh_pull_label));
			setRefreshingLabel(context.getString(R.string.pull_to_refresh_refreshing_label));
			setReleaseLabel(context.getString(R.string.pull_to_refresh_release_label));
		}
		// Starts in the reset look: pull label, arrow shown, spinner gone.
		reset();
	}

	public final void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
		// Visibility is not touched here; after refreshing, the arrow stays hidden until reset
		// shows it again.
		mHeaderImage.setRotation(mArrowRotation);
	}

	public final void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
		// Turns the arrow half a turn from its resting direction: 0 to 180 for the header, 180 to
		// 360 for the footer.
		mHeaderImage.setRotation(mArrowRotation + 180);
	}

	public final void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		mHeaderImage.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	public final void reset() {
		mHeaderText.setText(mPullLabel);
		mHeaderImage.setRotation(mArrowRotation);
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderProgress.setVisibility(View.GONE);
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		// Stored only; it shows the next time refreshing runs.
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mHeaderText.setTypeface(tf);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mHeaderImage.setImageDrawable(drawable);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubHeaderText.setText(label);
		// Empty or null text hides the sub-label, so it takes no space.
		mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}
}
