package com.velrevia.lib.file.tmp;

/**
 * Hands out new temporary directories; each comes as the provider of the files inside it.
 */
public interface ITempDirectoryProvider {

	/**
	 * Null if the directory could not be created.
	 */
	ITempFileProvider createTemporaryDirectory();
}
