/*
 * Input extension that carries the frame's controller of a plan importer-exporter along with the
 * inherited plan agent input; the controller is set once by the constructor and handed out
 * unchanged.
 */
package com.velrevia.planagent.controllinginterface.planimporter;

import com.velrevia.planagent.controllinginterface.planagent.PlanAgentInputExtension;

public class PlanImporterExporterInputExtension extends PlanAgentInputExtension {

	private final IPlanImporterExporterControllerExtension controllerExtension;

	public PlanImporterExporterInputExtension(IPlanImporterExporterControllerExtension controllerExtension) {
		this.controllerExtension = controllerExtension;
	}

	public IPlanImporterExporterControllerExtension getControllerExtension() {
		return this.controllerExtension;
	}
}
