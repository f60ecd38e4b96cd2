/*
 * Holds one pathway step as a plain mutable bean: a name, a title, a description, a step type of
 * Pathway or Action, a radiation level, a raw child list and a pathway name to go to. Each getter
 * returns the stored reference and each setter overwrites it with no checks, so every field stays
 * null until set.
 */
package drareren.dip.models;

import java.util.List;

public class IPPathwayItem {

	private String pathwayName;
	private String pathwayTitle;
	private String description;
	private StepType type;
	private RadiationLevel radiationLevel;
	/**
	 * This is a raw List with no fixed element type, so callers must cast each element they read
	 * out.
	 */
	private List childItemList;
    private String pathwayToGo;
	
	public enum StepType{
		Pathway, Action;
	}

	public enum RadiationLevel{
		NotAvailable, None, Minimal, Low, Medium, High;
	}


	public String getPathwayTitle() {
		return pathwayTitle;
	}

	public void setPathwayTitle(String pathwayTitle) {
		this.pathwayTitle = pathwayTitle;
	}

	public String getPathwayName() {
		return pathwayName;
	}
	public void setPathwayName(String pathwayName) {
		this.pathwayName = pathwayName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public StepType getType() {
		return type;
	}
	public void setType(StepType type) {
		this.type = type;
	}
	public RadiationLevel getRadiationLevel() {
		return radiationLevel;
	}
	public void setRadiationLevel(RadiationLevel radiationLevel) {
		this.radiationLevel = radiationLevel;
	}
	public List getChildItemList() {
		return childItemList;
	}
	public void setChildItemList(List childItemList) {
		this.childItemList = childItemList;
	}

    public String getPathwayToGo() {
        return pathwayToGo;
    }

    public void setPathwayToGo(String pathwayToGo) {
        this.pathwayToGo = pathwayToGo;
    }
}
