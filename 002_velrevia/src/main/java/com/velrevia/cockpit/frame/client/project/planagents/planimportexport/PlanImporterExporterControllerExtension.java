/*
 * Connects a launched plan agent's importer/exporter extension to the cockpit side. Imports,
 * plan-file lookups and closing are forwarded to the extension, and plan and plan structure
 * queries go to the abstract plan agent controller. Both delegates arrive through setters after
 * construction, so each forwarding method needs its setter to have run first; until then the field
 * is null. The two notification callbacks do nothing.
 */
package com.velrevia.cockpit.frame.client.project.planagents.planimportexport;

import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.planagents.IInternalAbstractPlanAgentController;
import com.velrevia.cockpit.frame.client.project.planagents.IInternalPlanAgentControllerExtension;
import com.velrevia.planagent.controllinginterface.planagent.EXSetupPlanException;
import com.velrevia.planagent.controllinginterface.planagent.EXWriteAccessDeniedException;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentExtension;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;
import com.velrevia.planagent.controllinginterface.planimporter.IPlanImporterExporterControllerExtension;
import com.velrevia.planagent.controllinginterface.planimporter.IPlanImporterExporterExtension;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.File;
import java.util.Collection;

public class PlanImporterExporterControllerExtension implements
		IPlanImporterExporterControllerExtension,
		IInternalPlanAgentControllerExtension,
		IExternalPlanImporterExporterControllerExtension {

	private IPlanImporterExporterExtension planImporterExporterExtension;
	private IInternalAbstractPlanAgentController abstractPlanAgentController;

	public PlanImporterExporterControllerExtension() {
	}

	public void setAbstractPlanAgentController(
			IInternalAbstractPlanAgentController abstractPlanAgentController) {
		this.abstractPlanAgentController = abstractPlanAgentController;

	}

	public void setPlanAgentExtension(IPlanAgentExtension planAgentExtension) {
		// The cast throws ClassCastException if the agent supplies an extension that is not an
		// importer/exporter extension.
		this.planImporterExporterExtension = (IPlanImporterExporterExtension) planAgentExtension;
	}

	public void closePlanAgent() {
		planImporterExporterExtension.close();
	}

	public void planAgentClosed() {
		// empty implementation
	}

	public void planStructureChanged() {
		// empty implementation
	}

	public void importPlan(File planFile, IProgressDisplay progressDisplay)
			throws EXWriteAccessDeniedException, EXSetupPlanException {
		planImporterExporterExtension.importPlan(planFile, progressDisplay);
	}

	public File getPlanFile() {
		return planImporterExporterExtension.getPlanFile();
	}

	/**
	 * close and closePlanAgent both end in the extension's close, so either entry point has the
	 * same effect.
	 */
	public void close() {
		closePlanAgent();
	}

	public IPlan getPlan() {
		// Reads the plan from the controller's currently opened plan; what getOpenedPlan returns
		// when no plan is open is up to the controller.
		return abstractPlanAgentController.getOpenedPlan().getPlan();
	}

	public Collection<? extends IPlanAgentStructuredPlanElement> getPlanStructure() {
		return abstractPlanAgentController.getPlanStructure();
	}
}
