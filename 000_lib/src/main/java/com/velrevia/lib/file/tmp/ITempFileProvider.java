package com.velrevia.lib.file.tmp;

import java.io.File;

/**
 * Hands out new temporary files in one directory.
 */
public interface ITempFileProvider {

	/**
	 * Null if the file could not be created.
	 */
	File createTemporaryFile();
}
