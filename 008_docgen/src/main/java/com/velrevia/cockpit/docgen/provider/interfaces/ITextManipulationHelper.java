package com.velrevia.cockpit.docgen.provider.interfaces;

import com.velrevia.cockpit.docgen.provider.TextReplacementConfiguration;

import java.util.Map;

/**
 *
 * Interprets text which represents core documentation localization data (e.g. provided by PropertyDefinitionInfo) and 
 * performs translation (if supported), text scaling and simple text replacement (if supported) 
 * 
 * 
 */
public interface ITextManipulationHelper {

	/**
	 * Creates a configuration for the text interpretation.
	 * 
	 * @param replacements Map containing all strings which should be replaced by other strings. The order of the key-value-pairs determines the replacement order.
	 */
	public TextReplacementConfiguration getTextReplacementConfiguration(Map<String, String> replacements);

	/**
	 * Interprets a text according to a replacement configuration.
	 *
	 * @param text a text which should be interpreted
	 * @param textReplacementConfiguration the according configuration for the replacement
	 * @return the interpreted text
	 */
	public String executeReplacementInText(String text, TextReplacementConfiguration textReplacementConfiguration);

}
