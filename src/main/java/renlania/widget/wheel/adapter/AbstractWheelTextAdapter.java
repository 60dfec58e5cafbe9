/*
 * Supplies wheel rows that each show one item's text in the text_value_name view of
 * text_value_layout; subclasses give only the item count and the text for an index. Data-change
 * observers are held in a DataSetObservable that this class owns.
 */
package renlania.widget.wheel.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import renlania.ui.R;

/**
 * Wheel adapter whose rows are the text of each item in text_value_layout.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	private Context context;
	private DataSetObservable observable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = row(convertView, parent);
		((TextView) view.findViewById(R.id.text_value_name)).setText(getItemText(index));
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Clears the text so that a recycled row never shows a stale value in the empty slots.
		View view = row(convertView, parent);
		((TextView) view.findViewById(R.id.text_value_name)).setText("");
		return view;
	}

	/**
	 * A non-null convertView is returned as is, so it must be a row of this same layout. Otherwise
	 * a new row is inflated with attachToRoot false, which leaves it to the wheel to add the row
	 * to parent.
	 */
	private View row(View convertView, ViewGroup parent) {
		if (convertView != null) {
			return convertView;
		}
		return LayoutInflater.from(context).inflate(R.layout.text_value_layout, parent, false);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
