/*
 * Plain data holder for a step that combines a modality list with option choices: modality and
 * question text, an option item map, a child object map, sorted and mapping lists, a question flag
 * and a pathway name. Accessors store and return references as given, without copying or checks,
 * so the collections are shared with whoever set or reads them.
 */
package drareren.dip.models;

import java.util.HashMap;
import java.util.List;

public class IPModalityOption {
    private String modalityText;
    private List modalityList;
    /**
     * Raw HashMap and List types throughout; element types are not fixed here, so readers must
     * cast what they take out.
     */
    private HashMap optionItemDictionary;
    private String questionText;
    private String pathwayName;
    private HashMap childObjectDictionary;
    /**
     * Defaults to false; it is written through setIsQuestion and read through isQuestion().
     */
    private boolean isQuestion;
    private List sortedOptionList;
    private List dictionaryMappingList;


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

    public HashMap getOptionItemDictionary() {
        return optionItemDictionary;
    }

    public void setOptionItemDictionary(HashMap optionItemDictionary) {
        this.optionItemDictionary = optionItemDictionary;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public HashMap getChildObjectDictionary() {
        return childObjectDictionary;
    }

    public void setChildObjectDictionary(HashMap childObjectDictionary) {
        this.childObjectDictionary = childObjectDictionary;
    }

    public boolean isQuestion() {
        return isQuestion;
    }

    public void setIsQuestion(boolean isQuestion) {
        this.isQuestion = isQuestion;
    }

    public List getSortedOptionList() {
        return sortedOptionList;
    }

    public void setSortedOptionList(List sortedOptionList) {
        this.sortedOptionList = sortedOptionList;
    }

    public List getDictionaryMappingList() {
        return dictionaryMappingList;
    }

    public void setDictionaryMappingList(List dictionaryMappingList) {
        this.dictionaryMappingList = dictionaryMappingList;
    }

    public String getPathwayName() {
        return pathwayName;
    }

    public void setPathwayName(String pathwayName) {
        this.pathwayName = pathwayName;
    }
}
