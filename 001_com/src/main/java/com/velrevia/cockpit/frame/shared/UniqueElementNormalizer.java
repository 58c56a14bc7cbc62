/*
 * Lowercases a string and strips spaces, '*', '?', '%', quotes and underscores; null or empty
 * gives null.
 */
package com.velrevia.cockpit.frame.shared;

public class UniqueElementNormalizer {	
	public static String normalizeValue(String strg) {
		if(strg == null || strg.equals("")){ //$NON-NLS-1$
			return null;
		}
		
		StringBuilder returnedString = new StringBuilder(strg.toLowerCase());
		// Iterates backwards so deletions never shift unvisited indices.
		for(int i = returnedString.length()-1; i >= 0; i--){
			char charInString = returnedString.charAt(i);
			switch (charInString){
			case ' ' :
			case '*' :
			case '?' :
			case '%' :				
			case '\'':
			case '_':
				returnedString.deleteCharAt(i);
				break;
			}
		}
		return returnedString.toString();
	}
		
}
