/*
 * Feeds a wheel with the names of a list of Child forums, and counts a null list as zero items.
 */
package renlania.widget.wheel.adapter;

import android.content.Context;

import java.util.List;

import renlania.model.circle.forumlist.Child;

/**
 * Wheel of the forums of one group, by name.
 */
public class ChildValueAdapter extends AbstractWheelTextAdapter {

	private List<Child> values;

	public ChildValueAdapter(Context context, List<Child> values) {
		super(context);
		this.values = values;
	}

	@Override
	public int getItemsCount() {
		return values == null ? 0 : values.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return values.get(index).getName();
	}
}
