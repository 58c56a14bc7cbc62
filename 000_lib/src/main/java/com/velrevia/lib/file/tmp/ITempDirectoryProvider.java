package com.velrevia.lib.file.tmp;

/**
 * Makes temporary directories.
 */
public interface ITempDirectoryProvider {

	/**
	 * @return the maker of files in a new temporary directory, or null if none could be made
	 */
	ITempFileProvider createTemporaryDirectory();
}
