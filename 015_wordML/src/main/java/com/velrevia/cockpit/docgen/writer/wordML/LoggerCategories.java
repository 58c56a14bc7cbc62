package com.velrevia.cockpit.docgen.writer.wordML;

/**
 * Postprocessing reuses the core writer category 180, so both toggle together.
 */
public class LoggerCategories {

	/**
	 * 
	 * Category for Core Writer
	 */
	public static final int LOGGER_CATEGORY_GROUP_WORDXML_DOC_GENERATOR = 180;


	/**
	 * 
	 * Category for postprocessing logging
	 */
	public static final int LOGGER_CATEGORY_GROUP_WORDXML_DOC_GENERATOR_POSTPROCESSING = LOGGER_CATEGORY_GROUP_WORDXML_DOC_GENERATOR;

}
