package com.velrevia.lib.io;

import java.io.File;

/**
 * Watches a file: each check compares its modification time and length with the last check's
 * and calls update() when they differ.
 */
public abstract class AbstractFileWatcher {

	private final File file;
	private long lastModified;
	private long length;

	public AbstractFileWatcher(File file) {
		this.file = file;
		this.lastModified = file.lastModified();
		this.length = file.length();
	}

	public File getFile() {
		return file;
	}

	public void check() {
		long newLastModified = file.lastModified();
		long newLength = file.length();
		if (newLastModified != lastModified || newLength != length) {
			lastModified = newLastModified;
			length = newLength;
			update();
		}
	}

	/**
	 * Called by check() when the file has changed.
	 */
	protected abstract void update();
}
