package com.velrevia.cockpit.docgen.provider.utils;

import de.welreren.lib.util.HTMLEncoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultilineTextOutputHelper {

	/**
	 * Encodes each line for HTML. An empty list, or one holding a single empty line, counts as no
	 * text and gives an empty list. Two or more lines are kept even if they are all empty.
	 */
	public static List<String> getHTMLEncodedNormalisedMultilineTextOutput(final List<String> multilineText){
		if(multilineText.size() > 1 || (multilineText.size() == 1 && multilineText.get(0).length()>0)){
			final List<String> output = new ArrayList<String>(multilineText.size());
			
			for(final String textLine:multilineText){
				output.add(HTMLEncoder.encode(textLine));
			}
			return output;
		}else{
			// Return an empty list, i.e. no line: don't print anything (not even the multiline delimiters).
			return Collections.emptyList();
		}
	}
	
}
