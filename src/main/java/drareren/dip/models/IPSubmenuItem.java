/*
 * Holds a sub-item name and two int IDs. Both IDs read as 0 until set, and that default looks the
 * same as an ID that was set to 0.
 */
package drareren.dip.models;

public class IPSubmenuItem {

	private int subItemID;
	private String subItemName;
	private int itemID;

	public int getSubItemID() {
		return subItemID;
	}

	public void setSubItemID(int subItemID) {
		this.subItemID = subItemID;
	}

	public int getItemID() {
		return itemID;
	}

	public void setItemID(int itemID) {
		this.itemID = itemID;
	}

	public String getSubItemName() {
		return subItemName;
	}

	public void setSubItemName(String subItemName) {
		this.subItemName = subItemName;
	}

}
