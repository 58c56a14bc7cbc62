/*
 * Loads a resource by name through the anchor class's getResourceAsStream, so a plain name
 * resolves in that class's package and a name starting with "/" from the class path root.
 */
package com.velrevia.lib.resource;

import java.io.InputStream;

/**
 * A file beside a class, loaded through the class.
 */
public class FileResourceInPackage implements IStreamResource {

	private final Class<?> anchorClass;
	private final String fileName;

	public FileResourceInPackage(Class<?> anchorClass, String fileName) {
		this.anchorClass = anchorClass;
		this.fileName = fileName;
	}

	public String getName() {
		return fileName;
	}

	public InputStream toInputStream() throws JvmExternalResourceInteractionException {
		InputStream inputStream = anchorClass.getResourceAsStream(fileName);
		// getResourceAsStream signals a missing resource with null, which is turned into an
		// exception here.
		if (inputStream == null) {
			throw new JvmExternalResourceInteractionException("Resource " + fileName + " not found beside " + anchorClass.getName());
		}
		return inputStream;
	}
}
