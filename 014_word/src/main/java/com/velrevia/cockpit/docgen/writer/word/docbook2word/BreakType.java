/*
 * Kinds of break placed before content; noBreak means none.
 */
package com.velrevia.cockpit.docgen.writer.word.docbook2word;

public enum BreakType {
	sectionBreakToOddPage,
	sectionBreakToEvenPage,
	sectionBreakToNextPage,
	sectionBreakContinuous,
	pageBreak,
	noBreak
}
