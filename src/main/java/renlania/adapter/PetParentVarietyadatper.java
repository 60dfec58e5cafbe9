/*
 * Expandable-list adapter for pet varieties. Groups come from parentList, and each group's
 * children are the variety names that childMap holds under that group's name with surrounding
 * whitespace removed. Group rows show the name with an open or closed arrow on the right; child
 * rows show one variety name, and every child can be selected.
 */
package renlania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import renlania.model.PetKonwledge.PetVarietyBeanForOne;
import renlania.ui.R;

/**
 * 宠物品种的分组列表：组为宠物大类，子项为大类名下的品种名
 */
public class PetParentVarietyadatper extends BaseExpandableListAdapter {

	private Context context;
	private List<PetVarietyBeanForOne> parentList;
	// 大类名(去掉首尾空白) -> 品种名
	private Map<String, List<String>> childMap;

	public PetParentVarietyadatper(Context context, List<PetVarietyBeanForOne> parentList,
			Map<String, List<String>> childMap) {
		this.context = context;
		this.parentList = parentList;
		this.childMap = childMap;
	}

	@Override
	public int getGroupCount() {
		return parentList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every trimmed group name must be a key in childMap; for a missing key get returns null
		// and size() throws NullPointerException.
		return childMap.get(parentList.get(groupPosition).getName().trim()).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parentList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Uses the same trimmed-name lookup as getChildrenCount, so the count and the items always
		// come from one list.
		return childMap.get(parentList.get(groupPosition).getName().trim()).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups (the first child of every group is 0); hasStableIds
		// returns false, so the list does not treat them as unique.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pet_parent_type, parent, false);
		}
		// Looked up on every call, since no holder is kept in the row's tag.
		TextView name = (TextView) convertView.findViewById(R.id.tv_parent_name);
		name.setText(parentList.get(groupPosition).getName());
		// 分组图标由列表关掉了，展开与否用名字右边的箭头表示
		name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				isExpanded ? R.drawable.list_open_arrow : R.drawable.list_close_arrow, 0);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pet_child_type, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_child_name);
		// Text comes through getChild, so it follows the same childMap lookup and needs the same
		// key.
		name.setText((String) getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// 子项可点，点开品种的介绍
		return true;
	}
}
