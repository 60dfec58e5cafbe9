/*
 * Wraps a single note detail response, pairing a String success flag with one NoteDetail object
 * rather than a list.
 */
package renlania.model.circle.notedetail;

public class NoteDetailParent {
	private String success;
	private NoteDetail entity;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public NoteDetail getEntity() {
		return entity;
	}

	public void setEntity(NoteDetail entity) {
		this.entity = entity;
	}

	@Override
	public String toString() {
		return "NoteDetailParent [success=" + success + ", entity=" + entity
				+ "]";
	}

}
