/*
 * Feeds a wheel with the names of ChildList groups and hands back the same list through getValues.
 * A null list counts as zero items.
 */
package renlania.widget.wheel.adapter;

import android.content.Context;

import java.util.List;

import renlania.model.circle.forumlist.ChildList;

/**
 * Wheel of the forum groups, by name.
 */
public class ParentValueAdapter extends AbstractWheelTextAdapter {

	private List<ChildList> values;

	public ParentValueAdapter(Context context, List<ChildList> values) {
		super(context);
		this.values = values;
	}

	public List<ChildList> getValues() {
		return values;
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
