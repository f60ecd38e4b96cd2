/*
 * Holds a start title, an information string, a pathway name and a raw child list as plain mutable
 * fields. Each getter returns what its setter last stored, and each field is null until set.
 */
package drareren.dip.models;

import java.util.List;

public class IPStart {
	private String startTitle;
	private String informationString;
	private List childItemList;
	private String pathwayName;

	public String getStartTitle() {
		return startTitle;
	}
	public void setStartTitle(String startTitle) {
		this.startTitle = startTitle;
	}
	public String getInformationString() {
		return informationString;
	}
	public void setInformationString(String informationString) {
		this.informationString = informationString;
	}
	public List getChildItemList() {
		return childItemList;
	}
	public void setChildItemList(List childItemList) {
		this.childItemList = childItemList;
	}

	public String getPathwayName() {
		return pathwayName;
	}
	public void setPathwayName(String pathwayName) {
		this.pathwayName = pathwayName;
	}
}
