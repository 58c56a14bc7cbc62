/*
 * Supplies one lazily created EmphasisWriter through getInstance; the private constructor keeps
 * callers from creating others.
 */
package com.velrevia.cockpit.docgen.writer.odt.docbook2odt;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOEmphasis;
import com.velrevia.cockpit.docgen.writer.odt.dom.IEmphasisParent;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

public class EmphasisWriter {
	private final static ILogger	logger		= Logger.getLogger(EmphasisWriter.class);
	private static EmphasisWriter	writer		= null;

	public static EmphasisWriter getInstance() {
		if (writer == null) {
			writer = new EmphasisWriter();
		}
		return writer;
	}

	private EmphasisWriter() {
	}

	public void write(EOEmphasis para, IEmphasisParent parent, DocBook2ODTGenerationContext context) {
	}
}
