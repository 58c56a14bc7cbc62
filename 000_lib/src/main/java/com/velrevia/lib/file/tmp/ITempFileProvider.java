package com.velrevia.lib.file.tmp;

import java.io.File;

/**
 * Makes temporary files.
 */
public interface ITempFileProvider {

	/**
	 * @return a new empty file, or null if none could be made
	 */
	File createTemporaryFile();
}
