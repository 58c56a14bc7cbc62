/*
 * Wraps a File as a stream resource named by the file's name; each toInputStream call opens a new
 * buffered stream, which the caller must close.
 */
package com.velrevia.lib.resource;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * A file as a stream resource.
 */
public class FileResource implements IStreamResource {

	private final File file;

	public FileResource(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public String getName() {
		return file.getName();
	}

	public InputStream toInputStream() throws JvmExternalResourceInteractionException {
		try {
			return new BufferedInputStream(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			// A missing or unreadable file is reported with its absolute path.
			throw new JvmExternalResourceInteractionException("Cannot read " + file.getAbsolutePath(), e);
		}
	}
}
