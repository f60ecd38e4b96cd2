/*
 * Plain data holder for a classic pathway step: heading and description text, a start and end
 * radiation level, an information string, a pathway name and a map of child objects. Each setter
 * stores its argument as given and each getter returns the stored reference, with no validation or
 * copying, so a caller that changes the returned map changes this object's map too.
 */
package drareren.dip.models;

import java.util.HashMap;

public class IPClassic {
    private String headingText;
    private String descriptionText;
    /**
     * Levels are kept as strings, so no parsing or range check happens here.
     */
    private String radiationLevelStart;
    private String radiationLevelEnd;
    private String informationString;
    private String pathwayName;
    /**
     * Raw HashMap with no type parameters; readers must cast the keys and values they take out.
     */
    private HashMap childObjectDictionary;

    public String getHeadingText() {
        return headingText;
    }

    public void setHeadingText(String headingText) {
        this.headingText = headingText;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public String getRadiationLevelStart() {
        return radiationLevelStart;
    }

    public void setRadiationLevelStart(String radiationLevelStart) {
        this.radiationLevelStart = radiationLevelStart;
    }

    public String getRadiationLevelEnd() {
        return radiationLevelEnd;
    }

    public void setRadiationLevelEnd(String radiationLevelEnd) {
        this.radiationLevelEnd = radiationLevelEnd;
    }

    public String getInformationString() {
        return informationString;
    }

    public void setInformationString(String informationString) {
        this.informationString = informationString;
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
