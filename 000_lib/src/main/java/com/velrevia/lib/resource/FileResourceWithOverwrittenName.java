package com.velrevia.lib.resource;

import java.io.File;

/**
 * A file as a stream resource that goes by another name than the file's, e.g. the original name
 * of a temporary copy.
 */
public class FileResourceWithOverwrittenName extends FileResource {

	private final String name;

	public FileResourceWithOverwrittenName(File file, String name) {
		super(file);
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
