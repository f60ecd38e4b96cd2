/*
 * Plain data holder for a modality step: its text, a list of modalities and a pathway name, with
 * accessors that store and return values unchanged.
 */
package drareren.dip.models;

import java.util.List;

public class IPModality {
    private String modalityText;
    /**
     * Raw List, so the element type is not checked; readers cast each element.
     */
    private List modalityList;
    private String pathwayName;

    public String getModalityText() {
        return modalityText;
    }

    public void setModalityText(String modalityText) {
        this.modalityText = modalityText;
    }

    public List getModalityList() {
        return modalityList;
    }

    public void setModalityList(List modalityList) {
        this.modalityList = modalityList;
    }

    public String getPathwayName() {
        return pathwayName;
    }

    public void setPathwayName(String pathwayName) {
        this.pathwayName = pathwayName;
    }
}
