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
	private boolean changed = false;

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
			changed = true;
			update();
		}
	}

	/**
	 * Whether a check has seen the file change since the watcher was made.
	 */
	public boolean isChanged() {
		return changed;
	}

	/**
	 * The file's modification time at the last check, 0 when it is not known.
	 */
	public long getLastModifiedTime() {
		return lastModified;
	}

	/**
	 * How many whole minutes ago the file was modified, as of the last check.
	 */
	public long getLastModifiedDifferenceInMinutes() {
		return (System.currentTimeMillis() - lastModified) / 60000;
	}

	/**
	 * Called by check() when the file has changed.
	 */
	protected abstract void update();
}
