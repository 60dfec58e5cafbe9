/*
 * Holds the user's own status list response: a String success flag and a List of MyStatus in
 * entity. Both stay null until set.
 */
package renlania.model.circle.mystates;

import java.util.List;

public class MyStatesList {
	private String success;
	private List<MyStatus> entity;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public List<MyStatus> getEntity() {
		return entity;
	}

	public void setEntity(List<MyStatus> entity) {
		this.entity = entity;
	}

	@Override
	public String toString() {
		return "MyStatesList [success=" + success + ", entity=" + entity + "]";
	}

}
