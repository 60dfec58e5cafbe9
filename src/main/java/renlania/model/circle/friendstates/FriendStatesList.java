/*
 * Holds the friends' status feed response: a String success flag plus a List of FriendStates in
 * entity.
 */
package renlania.model.circle.friendstates;

import java.util.List;

public class FriendStatesList {
	private String success;
	private List<FriendStates> entity;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public List<FriendStates> getEntity() {
		return entity;
	}

	/**
	 * Stores the list reference itself, so later changes to the caller's list show up here. Null
	 * is accepted.
	 */
	public void setEntity(List<FriendStates> entity) {
		this.entity = entity;
	}

	@Override
	public String toString() {
		return "FriendStatesList [success=" + success + ", entity=" + entity
				+ "]";
	}

}
