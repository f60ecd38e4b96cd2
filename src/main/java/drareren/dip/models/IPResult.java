/*
 * Pairs a raw List with a raw HashMap, each stored and returned as the same reference with no
 * checks.
 */
package drareren.dip.models;

import java.util.HashMap;
import java.util.List;

public class IPResult {

	private List resultArray;
	private HashMap resultDictionary;
	
	
	public HashMap getResultDictionary() {
		return resultDictionary;
	}
	public void setResultDictionary(HashMap resultDictionary) {
		this.resultDictionary = resultDictionary;
	}
	public List getResultArray() {
		return resultArray;
	}
	public void setResultArray(List resultArray) {
		this.resultArray = resultArray;
	}
	
	
}
