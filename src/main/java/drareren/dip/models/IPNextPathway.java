/*
 * Plain data holder for a link to another pathway: the next pathway name, a description, a child
 * object map and a pathway name.
 */
package drareren.dip.models;

import java.util.HashMap;

public class IPNextPathway {
    /**
     * Kept as a separate field from pathwayName, so the two names can differ.
     */
    private String nextPathwayName;
    private String descriptionText;
    private HashMap childObjectDictionary;
    private String pathwayName;

    public String getNextPathwayName() {
        return nextPathwayName;
    }

    public void setNextPathwayName(String nextPathwayName) {
        this.nextPathwayName = nextPathwayName;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public HashMap getChildObjectDictionary() {
        return childObjectDictionary;
    }

    public void setChildObjectDictionary(HashMap childObjectDictionary) {
        this.childObjectDictionary = childObjectDictionary;
    }

    public String getPathwayName() {
        return pathwayName;
    }

    public void setPathwayName(String pathwayName) {
        this.pathwayName = pathwayName;
    }
}
