package com.velrevia.lib.ui.file;

import com.velrevia.lib.ui.IModificationProblem;

import java.io.File;

/**
 * Checks whether a file the user chose can be used.
 */
public abstract class UIFileValidator {

	/**
	 * Null if the file can be used, otherwise the problem with it.
	 */
	public abstract IModificationProblem getInvalidityReason(File file);
}
