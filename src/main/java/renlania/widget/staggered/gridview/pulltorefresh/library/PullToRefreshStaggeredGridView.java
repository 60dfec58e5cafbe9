/*
 * Builds a StaggeredGridView from the same attributes, forwards the adapter and the load-more
 * listener to it, and judges readiness by its scroll position against its content height.
 */
package renlania.widget.staggered.gridview.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import renlania.widget.staggered.gridview.StaggeredGridView;

/**
 * Pull-to-refresh around a StaggeredGridView (its columns come from numColumns in the layout).
 */
public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

	public PullToRefreshStaggeredGridView(Context context) {
		super(context);
	}

	public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
		// Passing attrs lets the grid read numColumns from the layout.
		return new StaggeredGridView(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnLoadmoreListener(StaggeredGridView.OnLoadmoreListener listener) {
		getRefreshableView().setOnLoadmoreListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		StaggeredGridView grid = getRefreshableView();
		// The grid's only child is its content layout of columns and footer, so its height is the
		// total scrollable height.
		View child = grid.getChildAt(0);
		return child != null && grid.getScrollY() >= child.getHeight() - grid.getHeight();
	}
}
