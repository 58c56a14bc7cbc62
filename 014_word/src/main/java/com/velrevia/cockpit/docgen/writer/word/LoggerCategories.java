/*
 * Holds integer logger categories; StyleMap passes the first one to its debug logging.
 */
package com.velrevia.cockpit.docgen.writer.word;

public class LoggerCategories {

	public static final int LOGGER_CATEGORY_GROUP_WORD_DOC_GENERATOR = 150;
	public static final int LOGGER_CATEGORY_GROUP_WORD_DOC_GENERATOR_OLE = 150;

}
