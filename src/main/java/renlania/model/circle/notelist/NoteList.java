/*
 * Holds a note list response: a String success flag and entity as a List of NoChild entries, kept
 * in whatever order the list was set.
 */
package renlania.model.circle.notelist;

import java.util.List;

public class NoteList {
	private String success;
	private List<NoChild> entity;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public List<NoChild> getEntity() {
		return entity;
	}

	public void setEntity(List<NoChild> entity) {
		this.entity = entity;
	}

	@Override
	public String toString() {
		return "NoteList [success=" + success + ", entity=" + entity + "]";
	}

}
