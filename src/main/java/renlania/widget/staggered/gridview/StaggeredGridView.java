/*
 * Lays adapter views out in a ScrollView: a vertical content layout holds one horizontal row of
 * equal-weight column layouts, and an optional footer goes below that row. populate rebuilds every
 * cell when the adapter is set, when it reports a change, and when the width changes. It measures
 * each cell at the column's inner width and appends it to the column with the lowest running
 * height. Views from the previous pass are handed back to getView by position. When the visible
 * area reaches the end of the content, onScrollChanged calls the load-more listener, and populate
 * re-arms it.
 */
package renlania.widget.staggered.gridview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import renlania.ui.R;

/**
 * Scrolling grid of numColumns columns in which each cell keeps its own height: every cell goes
 * under the column that is shortest so far. A footer view may follow the columns. Scrolling to
 * the end calls the load-more listener once, until the data changes.
 */
public class StaggeredGridView extends ScrollView {

	public interface OnLoadmoreListener {
		public void onLoadmore();
	}

	private LinearLayout mContent;
	private LinearLayout[] mColumns;
	private View mFooterView;
	private ListAdapter mAdapter;
	private OnLoadmoreListener mLoadmoreListener;
	/**
	 * Set when load-more fires and cleared only by populate, even before its early return, so the
	 * listener runs once per data change.
	 */
	private boolean mLoadmoreCalled = false;
	/**
	 * Cells from the last populate in adapter order; the view at index i is offered back as the
	 * convert view for position i.
	 */
	private List<View> mCells = new ArrayList<View>();

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int columns = 2;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StaggeredGridView);
			// Without the attribute there are 2 columns; a value below 1 becomes 1.
			columns = Math.max(a.getInteger(R.styleable.StaggeredGridView_numColumns, 2), 1);
			a.recycle();
		}
		int margin = context.getResources().getDimensionPixelSize(R.dimen.stgv_margin);
		mContent = new LinearLayout(context);
		mContent.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = new LinearLayout(context);
		// Row padding and column padding are each half the margin, so outer edges and the gaps
		// between columns both get a full margin: with a margin of 8, that is 4 + 4 at each edge
		// and between neighbours.
		row.setPadding(margin / 2, 0, margin / 2, 0);
		mColumns = new LinearLayout[columns];
		for (int i = 0; i < columns; i++) {
			mColumns[i] = new LinearLayout(context);
			mColumns[i].setOrientation(LinearLayout.VERTICAL);
			mColumns[i].setPadding(margin / 2, 0, margin / 2, 0);
			row.addView(mColumns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
		mContent.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		populate();
	}

	public void setOnLoadmoreListener(OnLoadmoreListener listener) {
		mLoadmoreListener = listener;
	}

	public void setFooterView(View footerView) {
		if (mFooterView != null) {
			mContent.removeView(mFooterView);
		}
		mFooterView = footerView;
		// The footer is added after the row, so it sits below all the columns.
		mContent.addView(footerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public View getFoorerView() {
		return mFooterView;
	}

	/**
	 * setFooterView must have been called first, or mFooterView is null.
	 */
	public void showFooterView() {
		mFooterView.setVisibility(View.VISIBLE);
	}

	public void hideFooterView() {
		mFooterView.setVisibility(View.GONE);
	}

	/**
	 * Lays the adapter's cells out again, reusing the views it built the last time.
	 */
	private void populate() {
		mLoadmoreCalled = false;
		// The columns share the row with equal weights, so the first column's inner width is used
		// for every cell.
		int columnWidth = mColumns[0].getWidth() - mColumns[0].getPaddingLeft() - mColumns[0].getPaddingRight();
		if (columnWidth <= 0) {
			// Not laid out yet: onSizeChanged comes back here.
			return;
		}
		// The old list is kept so its views can be reused as convert views below.
		List<View> old = mCells;
		mCells = new ArrayList<View>();
		for (LinearLayout column : mColumns) {
			column.removeAllViews();
		}
		int[] heights = new int[mColumns.length];
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// Ties go to the lowest index: heights {250, 250} pick column 0, and {300, 250} pick
			// column 1.
			int shortest = 0;
			for (int c = 1; c < heights.length; c++) {
				if (heights[c] < heights[shortest]) {
					shortest = c;
				}
			}
			View cell = mAdapter.getView(i, i < old.size() ? old.get(i) : null, mColumns[shortest]);
			// Exact width and unspecified height make the cell report its natural height at the
			// column width, and that height is added to the column's total.
			cell.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			heights[shortest] += cell.getMeasuredHeight();
			mColumns[shortest].addView(cell, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			mCells.add(cell);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only a width change matters, since the width sets the cell measures; the rebuild is
		// posted so it runs after the columns have their new width.
		if (w != oldw) {
			post(new Runnable() {
				@Override
				public void run() {
					populate();
				}
			});
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// t + getHeight() is the bottom of the visible area: with content 2000 high and a view 800
		// high, scrolling to t = 1200 reaches 2000 and fires.
		if (!mLoadmoreCalled && mLoadmoreListener != null && t + getHeight() >= mContent.getHeight()) {
			mLoadmoreCalled = true;
			mLoadmoreListener.onLoadmore();
		}
	}
}
