/*
 * A circle category with its circles. open is the only field that can change.
 */
package renlania.model.circle.forumlist;

import java.util.List;

/**
 * 圈子分类：child为其下的圈子，open为列表是否展开
 */
public class ChildList {
	private String name;
	private List<Child> child;
	private boolean open;

	public String getName() {
		return name;
	}

	public List<Child> getChild() {
		return child;
	}

	public boolean isOpen() {
		return open;
	}

	/**
	 * Toggled by the list to expand or collapse the category. It defaults to false, collapsed.
	 */
	public void setOpen(boolean open) {
		this.open = open;
	}
}
