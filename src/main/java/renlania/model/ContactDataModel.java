/*
 * Pairs a contact's display name with the key used to sort it; both are plain strings set by
 * callers.
 */
package renlania.model;

public class ContactDataModel {
	private String contactName;
	private String nameSort;
	
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public String getNameSort() {
		return nameSort;
	}
	public void setNameSort(String nameSort) {
		this.nameSort = nameSort;
	}
	
	
}
