/*
 * Plain data holder for the closing text of a pathway and a pathway name, read and written through
 * simple accessors.
 */
package drareren.dip.models;

public class IPEnd {
    private String endText;
    private String pathwayName;

    public String getEndText() {
        return endText;
    }

    public void setEndText(String endText) {
        this.endText = endText;
    }

    public String getPathwayName() {
        return pathwayName;
    }

    public void setPathwayName(String pathwayName) {
        this.pathwayName = pathwayName;
    }
}
