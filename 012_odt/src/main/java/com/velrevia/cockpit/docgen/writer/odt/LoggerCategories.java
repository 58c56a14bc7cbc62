/*
 * Holds logger category numbers; postprocessing adds zero to the group, so both equal 185.
 */
package com.velrevia.cockpit.docgen.writer.odt;

public class LoggerCategories {
	
	public static final int LOGGER_CATEGORY_GROUP_ODT_DOC_GENERATOR = 185;
	public static final int LOGGER_CATEGORY_GROUP_ODT_DOC_GENERATOR_POSTPROCESSING = LOGGER_CATEGORY_GROUP_ODT_DOC_GENERATOR + 0;
	
}
