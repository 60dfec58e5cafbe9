package renlania.widget.staggered.gridview.pulltorefresh.library.internal;

import android.view.View;

/**
 * Allows a call to internal set setEmptyView, which stops the InternalListView from checking if its
 * own internal Views are empty.
 * <p/>
 * Allows us to set the correct empty View in the event that the AdapterView is empty, and the
 * current Empty View is one of the Loading Views.
 * 
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls upto AdapterView.setEmptyView()
	 */
	void setEmptyViewInternal(View emptyView);

	/**
	 * Should call PullToRefreshBase.setEmptyView() which will then
	 * automatically call through to setEmptyViewInternal()
	 */
	void setEmptyView(View emptyView);
}
