package com.velrevia.lib.eclipse.file;

import java.io.File;

/**
 * Knows where an operating system keeps the user's usual directories.
 */
public interface IOSDependentDefaultPathsProvider {

	enum DirType {
		HOME, DESKTOP, DOCUMENTS
	}

	/**
	 * Null if the system has no such directory.
	 */
	File getPath(DirType dirType);
}
