package drareren.dip.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTMLConverter {

	/**
	 * Returns null for null input. Otherwise every match is rewritten: size 16 turns "font-size:
	 * 12pt;" into "font-size: 16px;".
	 */
	public static String changeFontSize(String inputHTML, int size){
		String resultString = null;
		String updatedFontSizeString = "font-size: " + size + "px;";
		
		if(inputHTML != null){
			// Matches both pt and px, within the one declaration up to its own ';'.
			String pat = "font-size:([^;]*)p[tx];";
	        
			Pattern p = Pattern.compile(pat);
	        Matcher m = p.matcher(inputHTML);
	        resultString = m.replaceAll(updatedFontSizeString);	       
		}

		return resultString;
	}
	
	public static String changeFontWeight(String inputHTML, String fontWeight){
		String resultString = null;
		String updatedFontTypeString = "font-weight: " + fontWeight + ";";
		
		if(inputHTML != null){
			// Matches only with a space after the colon. The group ends at the declaration's own
			// ';'.
			String pat = "font-weight: ([^;]*);";	        
			Pattern p = Pattern.compile(pat);
	        Matcher m = p.matcher(inputHTML);
	        resultString = m.replaceAll(updatedFontTypeString);	       
		}
		
		return resultString;
	}
	
	public static String changeFontFamily(String inputHTML, String fontFamily){
		String resultString = null;
		String updatedFontTypeString = "font-family: '" + fontFamily + "';";
		
		if(inputHTML != null){
			// Matches only single-quoted family names, each up to its own closing quote.
			String pat = "font-family: '([^']*)';";	        
			Pattern p = Pattern.compile(pat);
	        Matcher m = p.matcher(inputHTML);
	        resultString = m.replaceAll(updatedFontTypeString);	       
		}
		
		return resultString;
	}
	
	public static String extractStartTitle(String inputHTML){
		String result = null;
		
		// Input must not be null, because split runs before any check.
		String[] bodyParts = inputHTML.split("<body>");
		
		if(bodyParts != null && bodyParts.length > 1){
			Pattern pattern = Pattern.compile(">(.*)<");
		    Matcher matcher = pattern.matcher(bodyParts[1]);
		    
		    if(matcher.find()){
		    	// text between the first '>' and the last '<' on the body's first line
		    	result = matcher.group(1); 
		    	String[] bodyTexts = result.split(">/*<");
		    	
		    	if(bodyTexts != null && bodyTexts.length > 1){
		    		result = bodyTexts[0];
		    	}
		    }
		}
		    
		    // Falls back to the whole input when there is no <body> or no text between tags.
		    if(result == null){
		    	result = inputHTML;
		    }
		    
		    return result;

			}		

		
		
	
}
