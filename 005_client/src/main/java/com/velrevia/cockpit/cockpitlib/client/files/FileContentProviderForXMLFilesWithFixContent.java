/*
 * Hands out the one encodable object given at construction; every getFileContent call returns that
 * same reference, including null.
 */
package com.velrevia.cockpit.cockpitlib.client.files;

import de.welreren.lib.xml.encoding.EOEncodableObject;

public class FileContentProviderForXMLFilesWithFixContent<EO extends EOEncodableObject> implements IFileContentProviderForXMLFiles<EO> {
	private final EO fileContent;

	public FileContentProviderForXMLFilesWithFixContent(EO fileContent) {
		this.fileContent = fileContent;
	}

	public EO getFileContent() {
		return this.fileContent;
	}
}
