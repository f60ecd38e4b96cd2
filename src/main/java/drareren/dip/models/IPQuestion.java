/*
 * Holds a question's text, its pathway name and two raw child lists, one named for yes and one for
 * no. Nothing here picks between the two lists, and each setter stores its reference unchecked.
 */
package drareren.dip.models;

import java.util.List;

public class IPQuestion {

	private String questionText;
	private List childItemListYes;
	private List childItemListNo;
	private String pathwayName;
	
	public String getQuestionText() {
		return questionText;
	}
	public void setQuestionText(String questionText) {
		this.questionText = questionText;
	}
	public List getChildItemListYes() {
		return childItemListYes;
	}
	public void setChildItemListYes(List childItemListYes) {
		this.childItemListYes = childItemListYes;
	}
	public List getChildItemListNo() {
		return childItemListNo;
	}
	public void setChildItemListNo(List childItemListNo) {
		this.childItemListNo = childItemListNo;
	}
	public String getPathwayName() {
		return pathwayName;
	}
	public void setPathwayName(String pathwayName) {
		this.pathwayName = pathwayName;
	}
	
	
	
}
