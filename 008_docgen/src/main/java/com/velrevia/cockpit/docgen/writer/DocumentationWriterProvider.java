/*
 * Static lookup of documentation writers, delegating to ExtensionMgr for the full list or for the
 * writer matching a report type ID, which must not be null.
 */
package com.velrevia.cockpit.docgen.writer;

import com.velrevia.cockpit.docgen.ExtensionMgr;

import java.util.List;

public class DocumentationWriterProvider {

	public static List<IDocumentationWriter> getAllSupportedDocumentationWriter() {
		return ExtensionMgr.getDocumentationWriters();
	}

	public static IDocumentationWriter getDocumentationWriter(String reportTypeID) {
		assert reportTypeID != null : "report type id is null";		//$NON-NLS-1$
		return ExtensionMgr.getDocumentationWriter(reportTypeID);
	}

}
