package com.velrevia.lib.io;

import java.io.File;

/**
 * Tells which files an operation takes.
 */
public interface IFileValidator {

	boolean isValid(File file);
}
