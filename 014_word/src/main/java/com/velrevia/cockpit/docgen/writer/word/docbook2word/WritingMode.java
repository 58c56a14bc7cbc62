/*
 * Chooses whether WriterUtil adds paragraphs at the document end or at the selection.
 */
package com.velrevia.cockpit.docgen.writer.word.docbook2word;

enum WritingMode {
	APPEND_AT_END,
	INSERT_AT_CURSOR
}
