package com.velrevia.planagent.controllinginterface.planfilefactory;

import java.io.File;

/**
 * Writes the content of a new plan into its plan file.
 */
public interface IPlanFileFactory {

	/**
	 * The plan file could not be created.
	 */
	public static class EXCreatePlanException extends Exception {

		public EXCreatePlanException(String message) {
			super(message);
		}

		public EXCreatePlanException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	/**
	 * @param planFile the existing, empty file to write to
	 */
	void createPlan(File planFile, String planName, String planUID) throws EXCreatePlanException;
}
