package com.velrevia.lib.eclipse.file.tmp;

import com.velrevia.lib.file.tmp.ITempDirectoryProvider;
import com.velrevia.lib.file.tmp.ITempFileProvider;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.File;

/**
 * Provides files to check files out into: each directory is new, and its file has the original
 * name of the checked-out file, so programs opening it show that name.
 */
public class CheckOutTempFileProvider implements ITempDirectoryProvider {

	private final String originalFileName;


	public CheckOutTempFileProvider(String originalFileName) {
		this.originalFileName = originalFileName;
	}

	/**
	 * Null if the directory cannot be created.
	 */
	public ITempFileProvider createTemporaryDirectory() {
		final File directory;
		try {
			directory = SessionTempDirectoryManager.createSessionTempSubDirectory("checkout"); //$NON-NLS-1$
		}
		catch (JvmExternalResourceInteractionException e) {
			return null;
		}
		return new ITempFileProvider() {
			public File createTemporaryFile() {
				return new File(directory, CheckOutTempFileProvider.this.originalFileName);
			}
		};
	}
}
