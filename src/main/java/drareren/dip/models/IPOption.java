/*
 * Plain data holder for an option step: description text, a child object map, a question flag, an
 * option item map, sorted and mapping lists, a list of attributed option strings and a pathway
 * name. Accessors store and return references unchanged, so lists and maps set here are shared
 * with the caller.
 */
package drareren.dip.models;

import java.util.HashMap;
import java.util.List;

public class IPOption {
    private String descriptionText;
    private HashMap childObjectDictionary;
    /**
     * False until setIsQuestion is called; read through isQuestion().
     */
    private boolean isQuestion;
    /**
     * Every collection field is a raw type, so element types are not checked here and readers must
     * cast.
     */
    private HashMap optionItemDictionary;
    private List sortedOptionList;
    private List dictionaryMappingList;
    private List optionAttributedStringArray;
    private String pathwayName;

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

    public boolean isQuestion() {
        return isQuestion;
    }

    public void setIsQuestion(boolean isQuestion) {
        this.isQuestion = isQuestion;
    }

    public HashMap getOptionItemDictionary() {
        return optionItemDictionary;
    }

    public void setOptionItemDictionary(HashMap optionItemDictionary) {
        this.optionItemDictionary = optionItemDictionary;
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

    public List getOptionAttributedStringArray() {
        return optionAttributedStringArray;
    }

    public void setOptionAttributedStringArray(List optionAttributedStringArray) {
        this.optionAttributedStringArray = optionAttributedStringArray;
    }

    public String getPathwayName() {
        return pathwayName;
    }

    public void setPathwayName(String pathwayName) {
        this.pathwayName = pathwayName;
    }
}
