/*
 * Turns a DocBook anchor into a bookmark on its parent ODT node, named "ID" plus the anchor id and
 * numbered from the shared context's anchor counter; getInstance hands out one lazily created
 * writer.
 */
package com.velrevia.cockpit.docgen.writer.odt.docbook2odt;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.cockpit.docgen.writer.odt.dom.IAnchorParent;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

public class AnchorWriter {
	private final static ILogger			logger		= Logger.getLogger(AnchorWriter.class);
	private static AnchorWriter	writer		= null;

	public static AnchorWriter getInstance() {
		if (writer == null) {
			writer = new AnchorWriter();
		}
		return writer;
	}

	private AnchorWriter() {
	}

	public void write(EOAnchor anchor, IAnchorParent parent, DocBook2ODTGenerationContext context) {
		String bookmarkName = new StringBuilder("ID") .append(anchor.getId()) .toString();
		// The context counter starts at -1, so the first anchor of a document gets index 0, the
		// next 1, and so on.
		int anchorCounter = context.getNextFreeAnchorIndex();

		parent.addAnchor(Integer.toString(anchorCounter), bookmarkName);

		if (logger.isDebugEnabled(185)) {
			logger.debug(185, "[write anchor] added bookmark ");
		}
	}
}
