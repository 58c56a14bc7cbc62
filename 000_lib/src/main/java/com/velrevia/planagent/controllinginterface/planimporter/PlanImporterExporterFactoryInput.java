/*
 * Factory input for a plan importer-exporter that adds the mode, export or import, in which the
 * plan file is used.
 */
package com.velrevia.planagent.controllinginterface.planimporter;

import com.velrevia.planagent.controllinginterface.planagent.FactoryInput;

public class PlanImporterExporterFactoryInput extends FactoryInput {

	/**
	 * Reads the plan file only.
	 */
	public static final int MODE_EXPORT = 1;
	/**
	 * Writes the plan file.
	 */
	public static final int MODE_IMPORT = 2;

	private final int mode;

	/**
	 * Stores any int as given, without checking it against the two modes.
	 */
	public PlanImporterExporterFactoryInput(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return this.mode;
	}
}
