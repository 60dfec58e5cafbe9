/*
 * Holds the forum tree response: a String success flag and entity as a List of ChildList. Unlike
 * the knowledge responses, it has no sn field.
 */
package renlania.model.circle.forumlist;

import java.util.List;

public class AllForumAsTree {
	private String success;
	private List<ChildList> entity;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public List<ChildList> getEntity() {
		return entity;
	}

	public void setEntity(List<ChildList> entity) {
		this.entity = entity;
	}

	@Override
	public String toString() {
		return "AllForumAsTree [success=" + success + ", entity=" + entity
				+ "]";
	}

}
